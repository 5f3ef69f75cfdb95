/*
 * Binds AMap POI search results to item_poi rows, showing the place's title, its snippet as the
 * address, the distance in metres and the phone number. A ViewHolder in the row tag caches the
 * four TextViews so recycled rows skip the lookups.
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
 * 周边列表：每行显示地点名称、地址、距离和电话
 */
public class PoisAdapter extends BaseAdapter {

    Context context;
    List<PoiItem> datas;

    public PoisAdapter(Context context, List<PoiItem> datas) {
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
            convertView = View.inflate(context, R.layout.item_poi, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.poi_title_tv);
            holder.addressTv = (TextView) convertView.findViewById(R.id.poi_address_tv);
            holder.distanceTv = (TextView) convertView.findViewById(R.id.poi_distance_tv);
            holder.telTv = (TextView) convertView.findViewById(R.id.poi_tel_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its tagged holder.
            holder = (ViewHolder) convertView.getTag();
        }

        PoiItem poiItem = datas.get(position);
        holder.titleTv.setText(poiItem.getTitle());
        // The POI snippet is the text shown in the address slot.
        holder.addressTv.setText(poiItem.getSnippet());
        // The metre unit is appended to the distance number, so a POI at 350 shows "350米".
        holder.distanceTv.setText(poiItem.getDistance() + "米");
        // The phone is shown exactly as the POI returns it.
        holder.telTv.setText(poiItem.getTel());
        return convertView;
    }

    public static class ViewHolder {
        public TextView titleTv;
        public TextView addressTv;
        public TextView distanceTv;
        public TextView telTv;
    }
}
