package com.tordarex.watch.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.tordarex.watch.bj.R;

/**
 * 输入框对话框：标题、一个输入框和两个按钮
 */
public class EditTextDialog extends BaseDialog {

	private EditText mEditText;

	public EditTextDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.include_dialog_edit_text);
		mEditText = (EditText) findViewById(R.id.dialog_edit_text);
	}

	public void setInputType(int type) {
		mEditText.setInputType(type);
	}

	public void setMaxLength(int maxLength) {
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public void setEditContent(String content) {
		mEditText.setText(content);
		mEditText.setSelection(mEditText.getText().length());
	}

	/**
	 * 输入的文字（去掉首尾空格），没有输入时为null
	 */
	public String getText() {
		String text = mEditText.getText().toString().trim();
		return TextUtils.isEmpty(text) ? null : text;
	}

	public void requestFocus() {
		mEditText.requestFocus();
	}

	public void setButton(CharSequence text1, DialogInterface.OnClickListener listener1, CharSequence text2, DialogInterface.OnClickListener listener2) {
		super.setButton1(text1, listener1);
		super.setButton2(text2, listener2);
	}
}
