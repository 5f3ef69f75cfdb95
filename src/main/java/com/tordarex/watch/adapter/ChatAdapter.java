package com.tordarex.watch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Page;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.utils.MediaPlayTools;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Message list. Messages created by person go on the right with person's avatar; all others go on
 * the left with the sender's nickname and avatar.
 */
public class ChatAdapter extends BaseAdapter {

    Context context;
    List<Page> datas;
    Person person;

    public ChatAdapter(Context context, List<Page> datas, Person person) {
        this.datas = datas;
        this.context = context;
        this.person = person;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view with no ViewHolder tag is inflated again, so the holder always exists
        // before it is used.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.item_chat, null);
            holder = new ViewHolder();

            holder.timeTv = (TextView) convertView
                    .findViewById(R.id.textViewTime);

            holder.leftLayout = (RelativeLayout) convertView
                    .findViewById(R.id.relativeLayoutLeft);

            holder.rightLayout = (RelativeLayout) convertView
                    .findViewById(R.id.relativeLayoutRight);

            holder.leftAvatarImg = (CircleImageView) convertView
                    .findViewById(R.id.left_avatar_img);

            holder.rightAvatarImg = (CircleImageView) convertView
                    .findViewById(R.id.right_avatar_img);

            holder.leftNameTv = (TextView) convertView
                    .findViewById(R.id.left_name_tv);

            holder.rightNameTv = (TextView) convertView
                    .findViewById(R.id.right_name_tv);

            holder.leftVoiceLayout = (LinearLayout) convertView
                    .findViewById(R.id.left_layout_voice);

            holder.rightVoiceLayout = (LinearLayout) convertView
                    .findViewById(R.id.right_layout_voice);

            holder.leftVoiceImg = (ImageView) convertView
                    .findViewById(R.id.left_iv_voice);

            holder.rightVoiceImg = (ImageView) convertView
                    .findViewById(R.id.right_iv_voice);

            holder.rightVoiceLengthTv = (TextView) convertView
                    .findViewById(R.id.right_tv_voice_length);

            holder.leftVoiceLengthTv = (TextView) convertView
                    .findViewById(R.id.left_tv_voice_length);

            holder.leftProgress = (ProgressBar) convertView
                    .findViewById(R.id.left_progress_load);

            holder.rightProgress = (ProgressBar) convertView
                    .findViewById(R.id.right_progress_load);

            holder.failResendImg = (ImageView) convertView
                    .findViewById(R.id.iv_fail_resend);

            holder.sendStatusTv = (TextView) convertView
                    .findViewById(R.id.tv_send_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Page page = datas.get(position);

        // created_at is parsed from its JSON string form and shown as month-day plus time to the
        // second.
        holder.timeTv.setText(TimeUtils.date2Str(
                TimeUtils.jsonStr2StrDate(page.getCreated_at()), "MM-dd HH:mm:ss"));

        // 展示头像
        if (person != null) {
            // mCreatedById must not be null, because equals is called on it. A match with person's
            // id marks the message as person's own.
            if (page.mCreatedById.equals(person.mId)) {
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(person.getAvatar_url())) {
                    String avatarUrl = person.getAvatar_url();
                    // A URL that does not contain "http" is treated as a server-relative path and
                    // prefixed with the API host.
                    if (!avatarUrl.contains("http"))
                        avatarUrl = "http://api.watch.example:8888"
                                + person.getAvatar_url();
                    ImageLoader.getInstance().displayImage(avatarUrl,
                            holder.rightAvatarImg,
                            getOptions(R.drawable.default_user_avatar));
                }
            } else {
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.GONE);
                if (page.mCreatedBy != null) {
                    holder.leftNameTv.setText(page.mCreatedBy.getNickname());
                    if (!TextUtils.isEmpty(page.mCreatedBy.getAvatar_url())) {
                        String avatarUrl = page.mCreatedBy.getAvatar_url();
                        // Same rule as for the own avatar: a value without "http" gets the API
                        // host prepended.
                        if (!avatarUrl.contains("http"))
                            avatarUrl = "http://api.watch.example:8888"
                                    + page.mCreatedBy.getAvatar_url();
                        ImageLoader.getInstance().displayImage(avatarUrl,
                                holder.leftAvatarImg,
                                getOptions(R.drawable.ic_launcher));
                    } else {
                        ImageLoader.getInstance().displayImage(null, holder.leftAvatarImg,
                                getOptions(R.drawable.ic_launcher));
                    }
                } else {
                    holder.leftNameTv.setText("");
                    ImageLoader.getInstance().displayImage(null, holder.leftAvatarImg,
                            getOptions(R.drawable.ic_launcher));
                }
            }

            // Both sides get a player bound to the same page. Only the side left visible above can
            // receive the tap.
            holder.leftVoiceLayout.setOnClickListener(new RecordPlayClickListener2(
                    context, page, holder.leftVoiceImg, person));

            holder.rightVoiceLayout.setOnClickListener(new RecordPlayClickListener2(
                    context, page, holder.rightVoiceImg, person));

            // Returning false leaves the long press unconsumed, so nothing is done with it here.
            holder.leftVoiceLayout
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });

            holder.rightVoiceLayout
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
        } else {
            // Without a person, neither side is shown; only the time text remains.
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView timeTv;
        public RelativeLayout leftLayout;
        public RelativeLayout rightLayout;
        public LinearLayout leftVoiceLayout;
        public LinearLayout rightVoiceLayout;
        public CircleImageView leftAvatarImg;
        public CircleImageView rightAvatarImg;
        public TextView leftNameTv;
        public TextView rightNameTv;
        public ImageView leftVoiceImg;
        public ImageView rightVoiceImg;
        public TextView leftVoiceLengthTv;
        public TextView rightVoiceLengthTv;
        public ProgressBar leftProgress;
        public ProgressBar rightProgress;
        public ImageView failResendImg;
        public TextView sendStatusTv;
    }

    /**
     * The same drawable is used while loading, for an empty URI and on failure. Resetting the view
     * first keeps a recycled row's old image from showing during the load. RGB_565 uses 2 bytes
     * per pixel instead of 4 and has no alpha channel.
     */
    private DisplayImageOptions getOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId).resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Stops the shared MediaPlayTools player so playback does not go on after the screen pauses.
     */
    public void onPause() {
        MediaPlayTools.getInstance().stop();
    }

    /**
     * Rebinds every visible row when the screen comes back.
     */
    public void onResume() {
        super.notifyDataSetChanged();
    }
}
