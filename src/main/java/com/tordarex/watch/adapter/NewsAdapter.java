/*
 * Binds news items to item_news rows, showing only each item's title. A ViewHolder on the row's
 * tag keeps the single TextView, so recycled rows skip the lookup.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.News;

import java.util.List;

/**
 * 资讯列表：每行显示一条资讯的标题
 */
public class NewsAdapter extends BaseAdapter {

    Context context;
    List<News> datas;

    public NewsAdapter(Context context, List<News> datas) {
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
            convertView = View.inflate(context, R.layout.item_news, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.news_title_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder attached at inflation.
            holder = (ViewHolder) convertView.getTag();
        }

        // The title is set on every bind, so reused rows do not keep stale titles.
        holder.titleTv.setText(datas.get(position).getTitle());
        return convertView;
    }

    public static class ViewHolder {
        public TextView titleTv;
    }
}
