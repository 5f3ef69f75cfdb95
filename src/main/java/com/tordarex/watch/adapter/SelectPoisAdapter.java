/*
 * Binds AMap POI results to item_select_poi rows, showing each place's title and phone number. A
 * ViewHolder in the row tag caches both TextViews for recycled rows.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.tordarex.watch.bj.R;

import java.util.List;

/**
 * 选择周边列表：每行显示地点名称和电话，点选后作为号码使用
 */
public class SelectPoisAdapter extends BaseAdapter {

    Context context;
    List<PoiItem> datas;

    public SelectPoisAdapter(Context context, List<PoiItem> datas) {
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
            convertView = View.inflate(context, R.layout.item_select_poi, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.select_poi_title_tv);
            holder.telTv = (TextView) convertView.findViewById(R.id.select_poi_tel_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its tagged holder.
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns the same PoiItem, so a click handler can read the phone from the chosen
        // row.
        PoiItem poiItem = datas.get(position);
        holder.titleTv.setText(poiItem.getTitle());
        // The phone is shown exactly as the POI returns it.
        holder.telTv.setText(poiItem.getTel());
        return convertView;
    }

    public static class ViewHolder {
        public TextView titleTv;
        public TextView telTv;
    }
}
