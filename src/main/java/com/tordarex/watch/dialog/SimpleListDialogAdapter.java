package com.tordarex.watch.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.tordarex.watch.bj.R;

/**
 * SimpleListDialog的选项，每项一行文字
 */
public class SimpleListDialogAdapter extends ArrayAdapter<String> {

	public SimpleListDialogAdapter(Context context, String... items) {
		super(context, R.layout.item_simple_list_dialog, items);
	}
}
