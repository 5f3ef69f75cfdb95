/*
 * Binds location history points to item_track rows, each showing the start time as hours and
 * minutes and the address. The time string is parsed with TimeUtils.jsonStr2StrDate and formatted
 * with date2Str. A ViewHolder on the row tag caches the two TextViews for reuse.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Locationdata;
import com.tordarex.watch.utils.TimeUtils;

import java.util.List;

/**
 * 轨迹列表：每行显示一个位置的时间和地址
 */
public class TrackAdapter extends BaseAdapter {

    Context context;
    List<Locationdata> datas;

    public TrackAdapter(Context context, List<Locationdata> datas) {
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
            convertView = View.inflate(context, R.layout.item_track, null);
            holder = new ViewHolder();
            holder.timeTv = (TextView) convertView.findViewById(R.id.track_time_tv);
            holder.addressTv = (TextView) convertView.findViewById(R.id.track_address_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its tagged holder.
            holder = (ViewHolder) convertView.getTag();
        }

        Locationdata locationdata = datas.get(position);
        // Only the clock time is shown. A point whose begin time parses to 08:42:10 shows "08:42",
        // with no date or seconds.
        holder.timeTv.setText(TimeUtils.date2Str(TimeUtils.jsonStr2StrDate(locationdata.getTime_begin()), "HH:mm"));
        holder.addressTv.setText(locationdata.getAddress());
        return convertView;
    }

    public static class ViewHolder {
        public TextView timeTv;
        public TextView addressTv;
    }
}
