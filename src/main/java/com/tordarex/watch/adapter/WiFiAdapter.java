/*
 * Binds the WiFi networks a device found to item_wifi rows, showing only each network's SSID. A
 * ViewHolder on the row tag keeps the single TextView, so recycled rows skip the lookup.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Wifi;

import java.util.List;

/**
 * 设备搜到的WiFi：每行显示一个WiFi的名称
 */
public class WiFiAdapter extends BaseAdapter {

    Context context;
    List<Wifi> datas;

    public WiFiAdapter(Context context, List<Wifi> datas) {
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
            convertView = View.inflate(context, R.layout.item_wifi, null);
            holder = new ViewHolder();
            holder.ssidTv = (TextView) convertView.findViewById(R.id.wifi_ssid_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its tagged holder.
            holder = (ViewHolder) convertView.getTag();
        }

        // The SSID is written on every bind, replacing a reused row's old text.
        holder.ssidTv.setText(datas.get(position).getSsid());
        return convertView;
    }

    public static class ViewHolder {
        public TextView ssidTv;
    }
}
