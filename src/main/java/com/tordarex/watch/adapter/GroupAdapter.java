/*
 * Binds family groups to item_group rows and shows only each group's name. Rows are recycled, with
 * the name TextView cached in a ViewHolder on the view's tag.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Group;

import java.util.List;

/**
 * 家庭组列表：每行显示一个家庭组的名称
 */
public class GroupAdapter extends BaseAdapter {

    Context context;
    List<Group> datas;

    public GroupAdapter(Context context, List<Group> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row position rather than any group identifier.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
            convertView.setTag(holder);
        } else {
            // A recycled view reuses the holder set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // The name is written on every bind, so a reused row never shows the previous group's
        // name.
        holder.nameTv.setText(datas.get(position).getName());
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameTv;
    }
}
