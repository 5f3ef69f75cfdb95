/*
 * Binds group members to item_group_member rows with two lines each: a display name and the
 * username. The display name falls back to the username when no nickname is set. A ViewHolder in
 * the row's tag caches both TextViews for recycled rows.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Member4Show;

import java.util.List;

/**
 * 群组成员列表：每行显示成员的昵称（没有昵称时为用户名）及其用户名
 */
public class GroupMembersAdapter extends BaseAdapter {

    Context context;
    List<Member4Show> datas;

    public GroupMembersAdapter(Context context, List<Member4Show> datas) {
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
            convertView = View.inflate(context, R.layout.item_group_member, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.member_name_tv);
            holder.usernameTv = (TextView) convertView.findViewById(R.id.member_username_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its holder back from the tag.
            holder = (ViewHolder) convertView.getTag();
        }

        Member4Show member = datas.get(position);
        // A null or empty nickname falls back to the username. For example, a member with username
        // "lee" and no nickname shows "lee" on both lines.
        holder.nameTv.setText(TextUtils.isEmpty(member.getNickname()) ? member.getUsername() : member.getNickname());
        // The second line always shows the username, whatever the first line chose.
        holder.usernameTv.setText(member.getUsername());
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameTv;
        public TextView usernameTv;
    }
}
