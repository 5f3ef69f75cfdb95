/*
 * Binds a list of devices to rows built from item_device. Each row shows the device's name, its
 * type name, and a "current" marker, but only on the row whose id matches the id passed in when
 * the adapter was built. Rows are recycled through a ViewHolder kept in the view's tag, so the
 * three TextView lookups run once per inflated row.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;

import java.util.List;

/**
 * 设备列表：每行显示设备的昵称和类型，当前设备标"当前"
 */
public class DeviceAdapter extends BaseAdapter {

    Context context;
    List<Device> datas;
    /**
     * Id of the device to mark as current. It is compared by equals against each device's mId.
     */
    String currentId;

    public DeviceAdapter(Context context, List<Device> datas, String currentId) {
        this.context = context;
        this.datas = datas;
        this.currentId = currentId;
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
        // Ids follow the row position, not the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_device, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.device_item_name_tv);
            holder.typeTv = (TextView) convertView.findViewById(R.id.device_item_type_tv);
            holder.currentTv = (TextView) convertView.findViewById(R.id.device_item_current_tv);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder that was attached when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        Device device = datas.get(position);
        // A null or empty name shows the fixed placeholder text instead of a blank row.
        holder.nameTv.setText(TextUtils.isEmpty(device.getName()) ? "无昵称" : device.getName());
        holder.typeTv.setText(device.getTypeName());
        // GONE takes the marker out of the layout on rows that are not current. A device whose mId
        // is null is never marked.
        holder.currentTv.setVisibility(device.mId != null && device.mId.equals(currentId) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameTv;
        public TextView typeTv;
        public TextView currentTv;
    }
}
