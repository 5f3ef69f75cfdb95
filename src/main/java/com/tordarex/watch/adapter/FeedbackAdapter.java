package com.tordarex.watch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.PageComment;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Feedback thread. Comments by mPerson go on the right with mPerson's avatar; all others go on the
 * left as text only.
 */
public class FeedbackAdapter extends BaseAdapter {

    Context context;
    List<PageComment> datas;
    Person mPerson;

    public FeedbackAdapter(Context context, List<PageComment> datas,
            Person person) {
        this.datas = datas;
        this.context = context;
        this.mPerson = person;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view with no ViewHolder tag is inflated again, so the holder always exists
        // before it is used.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.item_feedback, null);
            holder = new ViewHolder();

            holder.timeTv = (TextView) convertView
                    .findViewById(R.id.textViewTime);

            holder.leftLayout = (RelativeLayout) convertView
                    .findViewById(R.id.relativeLayoutLeft);

            holder.rightLayout = (RelativeLayout) convertView
                    .findViewById(R.id.relativeLayoutRight);

            holder.avatarImg = (CircleImageView) convertView
                    .findViewById(R.id.avatar_img);

            holder.leftTv = (TextView) convertView
                    .findViewById(R.id.chat_left_tv);

            holder.rightTv = (TextView) convertView
                    .findViewById(R.id.chat_riht_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // mPerson must not be null, and each comment needs a non-null mCreatedBy, because
        // mCreatedBy is compared with mPerson.mId via equals.
        final PageComment comment = datas.get(position);

        // mCreatedAt is read as milliseconds and moved back 8 hours (28,800,000 ms = 8 ×
        // 3,600,000) before formatting. "M" prints the month without a leading zero, giving text
        // such as "3-05 09:07".
        holder.timeTv.setText(TimeUtils.long2StrDate(
                StringUtils.string2Long(comment.mCreatedAt) - 28800000L,
                "M-dd HH:mm"));

        // 展示头像
        if (comment.mCreatedBy.equals(mPerson.mId)) {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightTv.setText(comment.getContent());
            if (!TextUtils.isEmpty(mPerson.getAvatar_url())) {
                String avatarUrl = mPerson.getAvatar_url();
                // A URL that does not contain "http" is treated as a server-relative path and
                // prefixed with the API host.
                if (!avatarUrl.contains("http"))
                    avatarUrl = "http://api.watch.example:8888"
                            + mPerson.getAvatar_url();
                ImageLoader.getInstance().displayImage(avatarUrl,
                        holder.avatarImg,
                        getOptions(R.drawable.user_avatar_default));
            }
        } else {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftTv.setText(comment.getContent());
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView timeTv;
        public RelativeLayout leftLayout;
        public RelativeLayout rightLayout;
        public TextView leftTv;
        public TextView rightTv;
        public CircleImageView avatarImg;
    }

    /**
     * The same drawable is used while loading, for an empty URI and on failure. The view is reset
     * before each load, and RGB_565 stores 2 bytes per pixel with no alpha.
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
}
