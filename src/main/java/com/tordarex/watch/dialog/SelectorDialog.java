package com.tordarex.watch.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 单选对话框：列出各选项，getPosition为选中项的位置（默认第一项）
 */
public class SelectorDialog extends BaseDialog {

	private ListView mListView;

	public SelectorDialog(Context context, String[] items) {
		super(context);
		mListView = new ListView(context);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
		mListView.setItemChecked(0, true);
		setDialogContentView(mListView);
	}

	public void setPosition(int position) {
		mListView.setItemChecked(position, true);
	}

	public int getPosition() {
		return mListView.getCheckedItemPosition();
	}

	public void setButton(CharSequence text1, DialogInterface.OnClickListener listener1, CharSequence text2, DialogInterface.OnClickListener listener2) {
		super.setButton1(text1, listener1);
		super.setButton2(text2, listener2);
	}
}
