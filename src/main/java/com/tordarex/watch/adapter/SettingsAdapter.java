/*
 * Fills item_settings cells with each feature's icon and name, taken from SettingsItem entries. A
 * ViewHolder in the cell's tag caches the ImageView and the TextView, so recycled cells skip the
 * lookups.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.SettingsItem;

import java.util.List;

/**
 * 功能列表的格子：每格显示功能的图标和名称
 */
public class SettingsAdapter extends BaseAdapter {

    Context context;
    List<SettingsItem> datas;

    public SettingsAdapter(Context context, List<SettingsItem> datas) {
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
        // Ids are the cell position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_settings, null);
            holder = new ViewHolder();
            holder.iconImv = (ImageView) convertView.findViewById(R.id.settings_item_icon_imv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.settings_item_name_tv);
            convertView.setTag(holder);
        } else {
            // A recycled cell reuses its tagged holder.
            holder = (ViewHolder) convertView.getTag();
        }

        SettingsItem item = datas.get(position);
        // getIcon supplies a drawable resource id, which is set directly on the ImageView.
        holder.iconImv.setImageResource(item.getIcon());
        // Both the icon and the name are reset on every bind, so a reused cell never mixes two
        // features.
        holder.nameTv.setText(item.getName());
        return convertView;
    }

    public static class ViewHolder {
        public ImageView iconImv;
        public TextView nameTv;
    }
}
