/*
 * Lists posture-anomaly records in item_fall rows, each showing the start time as hours and
 * minutes and the address. The start time string is parsed by TimeUtils.jsonStr2StrDate and then
 * formatted by date2Str. A ViewHolder in the row tag caches the two TextViews for recycled rows.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Falldata;
import com.tordarex.watch.utils.TimeUtils;

import java.util.List;

/**
 * 姿态异常记录：每行显示发生时间和地点
 */
public class FallAdapter extends BaseAdapter {

    Context context;
    List<Falldata> datas;

    public FallAdapter(Context context, List<Falldata> datas) {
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
            convertView = View.inflate(context, R.layout.item_fall, null);
            holder = new ViewHolder();
            holder.timeTv = (TextView) convertView.findViewById(R.id.fall_time_tv);
            holder.addressTv = (TextView) convertView.findViewById(R.id.fall_address_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row brings back its holder from the tag.
            holder = (ViewHolder) convertView.getTag();
        }

        Falldata falldata = datas.get(position);
        // Only the clock time is kept. A start that parses to 14:05:33 on any date shows as
        // "14:05", so records from different days can look the same.
        holder.timeTv.setText(TimeUtils.date2Str(TimeUtils.jsonStr2StrDate(falldata.getTime_begin()), "HH:mm"));
        holder.addressTv.setText(falldata.getAddress());
        return convertView;
    }

    public static class ViewHolder {
        public TextView timeTv;
        public TextView addressTv;
    }
}
