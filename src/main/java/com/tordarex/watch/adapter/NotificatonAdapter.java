/*
 * Binds notifications to item_notification rows, showing the title, the content, and an unread
 * dot. Whether the dot shows depends on the string value of is_cleared. A ViewHolder in the row
 * tag caches the dot view and both TextViews, so recycled rows reuse them.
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
 * 消息列表：每行显示标题和内容，未读的消息标题前有红点（is_cleared为"1"或"true"即已读）
 */
public class NotificatonAdapter extends BaseAdapter {

    Context context;
    List<Notification> datas;

    public NotificatonAdapter(Context context, List<Notification> datas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_notification, null);
            holder = new ViewHolder();
            // The dot is kept as a plain View because only its visibility changes.
            holder.unreadView = convertView.findViewById(R.id.notification_unread_view);
            holder.titleTv = (TextView) convertView.findViewById(R.id.notification_title_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.notification_content_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its tagged holder.
            holder = (ViewHolder) convertView.getTag();
        }

        Notification notification = datas.get(position);
        holder.titleTv.setText(notification.getTitle());
        holder.contentTv.setText(notification.getContent());
        // A message counts as read only when is_cleared is exactly "1" or "true". Any other value,
        // such as null, "0" or "TRUE", counts as unread. Calling equals on the literal keeps a
        // null value from throwing.
        boolean read = "1".equals(notification.getIs_cleared()) || "true".equals(notification.getIs_cleared());
        // INVISIBLE keeps the dot's space in the layout, so the title sits in the same place on
        // read and unread rows.
        holder.unreadView.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    public static class ViewHolder {
        public View unreadView;
        public TextView titleTv;
        public TextView contentTv;
    }
}
