package com.tordarex.watch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.StringUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Shows one cell per position. Today gets the filled style, signed positions the highlighted
 * style, and the rest the plain style.
 */
public class CalendarAdapter extends
        RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

    Context context;
    private List<Integer> mDatas;
    private List<String> mSignedDatas;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.tv_calendar2);
        }
    }

    public CalendarAdapter(Context context, List<Integer> myDataset,
            List<String> signedDates) {
        this.context = context;
        mDatas = myDataset;
        mSignedDatas = signedDates;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_calendar2, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        int data = mDatas.get(position) + 1;

        // Stored values are zero-based and shown one-based with two digits, so 0 shows "01" and 9
        // shows "10".
        viewHolder.mTextView.setText(((data < 10 ? "0" : "")) + data);

        // Today is matched by position, not by the stored value: on the 5th of the month, position
        // 4 is marked. Today's style wins even if that position is also signed.
        if (position == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1) {
            viewHolder.mTextView.setTextColor(context.getResources().getColor(
                    R.color.white));
            viewHolder.mTextView
                    .setBackgroundResource(R.drawable.circle_calendar_bg3);

        } else {
            if (isContainDate(position, mSignedDatas)) {
                viewHolder.mTextView.setTextColor(context.getResources()
                        .getColor(R.color.theme_color));
                viewHolder.mTextView
                        .setBackgroundResource(R.drawable.circle_calendar_bg2);
            } else {
                viewHolder.mTextView.setTextColor(context.getResources()
                        .getColor(R.color.default_text_night));
                viewHolder.mTextView
                        .setBackgroundResource(R.drawable.circle_calendar_bg1);
            }
        }
    }

    /**
     * Reads everything from index 6 of each string as a day number and compares it with
     * position + 1, so "xxxxxx05" matches position 4. Any string that throws while being read is
     * skipped, and a null list gives false.
     */
    public boolean isContainDate(int position, List<String> signedList) {
        if (signedList != null) {
            for (String signedDate : signedList) {
                try {
                    if (position + 1 == StringUtils.string2Int(signedDate.substring(6))) {
                        return true;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
