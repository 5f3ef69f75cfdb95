/*
 * Shows geofence alarm notifications in item_fence_data rows, one line of content per
 * Notification. Only the content field is bound; the title and read flag used by the general
 * message list are not shown here. A ViewHolder in the row's tag keeps the single TextView for
 * reuse.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Notification;

import java.util.List;

/**
 * 电子围栏报警记录：每行显示一条报警消息的内容
 */
public class FenceDataAdapter extends BaseAdapter {

    Context context;
    List<Notification> datas;

    public FenceDataAdapter(Context context, List<Notification> datas) {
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
        // Ids are the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_fence_data, null);
            holder = new ViewHolder();
            holder.contentTv = (TextView) convertView.findViewById(R.id.fence_data_content_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its tagged holder.
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is set on every bind, replacing whatever a recycled row showed before.
        holder.contentTv.setText(datas.get(position).getContent());
        return convertView;
    }

    public static class ViewHolder {
        public TextView contentTv;
    }
}
