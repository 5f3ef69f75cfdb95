/*
 * Binds topic replies to item_reply rows, each showing the reply text and the replier's avatar.
 * Avatar URLs without "http" get the API host prepended before they are handed to the shared
 * ImageLoader. A ViewHolder on the row tag caches the avatar view and the text view.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Reply;
import com.tordarex.watch.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 话题的回复列表：每行显示回复人头像和回复内容
 */
public class ReplyAdapter extends BaseAdapter {

    Context context;
    List<Reply> datas;

    public ReplyAdapter(Context context, List<Reply> datas) {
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
            convertView = View.inflate(context, R.layout.item_reply, null);
            holder = new ViewHolder();
            holder.avatarImg = (CircleImageView) convertView.findViewById(R.id.reply_user_img);
            holder.contentTv = (TextView) convertView.findViewById(R.id.reply_content_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its tagged holder.
            holder = (ViewHolder) convertView.getTag();
        }

        Reply reply = datas.get(position);
        holder.contentTv.setText(reply.getReplyContent());
        String avatarUrl = reply.getUserImageUrl();
        // Same as the topic header: a path without "http" is served by the API host.
        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.contains("http")) {
            // For example, "/upload/a.png" becomes the host followed by "/upload/a.png". Any URL
            // containing "http" anywhere, and any null or empty value, is passed on unchanged.
            avatarUrl = "http://api.example:8888" + avatarUrl;
        }
        // The image is loaded by the shared ImageLoader with display options from MyApplication
        // built around the default user avatar drawable.
        ImageLoader.getInstance().displayImage(avatarUrl, holder.avatarImg,
                MyApplication.getInstance().getOptions(R.drawable.default_user_avatar));
        return convertView;
    }

    public static class ViewHolder {
        public CircleImageView avatarImg;
        public TextView contentTv;
    }
}
