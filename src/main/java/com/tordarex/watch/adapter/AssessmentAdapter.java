package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Subject;

import java.util.List;

/**
 * Lists yes/no questions. Each row writes the chosen answer back into its Subject in the shared
 * list, then reports the row position to the listener.
 */
public class AssessmentAdapter extends BaseAdapter {

    Context context;
    List<Subject> datas;
    OnSelectListener listener;

    public AssessmentAdapter(Context context, List<Subject> datas) {
        this.datas = datas;
        this.context = context;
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
            convertView = View.inflate(context, R.layout.item_assessment, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView
                    .findViewById(R.id.assessment_title_tv);
            holder.bottomLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_bottom_layout);
            holder.radioGroup = (RadioGroup) convertView
                    .findViewById(R.id.rg_answer);
            holder.yesRadioBtn = (RadioButton) convertView
                    .findViewById(R.id.rb_yes);
            holder.tempRadioBtn = (RadioButton) convertView
                    .findViewById(R.id.rb_temp);
            holder.noRadioBtn = (RadioButton) convertView
                    .findViewById(R.id.rb_no);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Subject item = datas.get(position);

        holder.titleTv.setText(item.getTitle());

        // "0" checks no and "1" checks yes. Null or any other value falls to the temp button.
        if ("0".equals(item.getAnswer())) {
            holder.noRadioBtn.setChecked(true);
        } else {
            if ("1".equals(item.getAnswer()))
                holder.yesRadioBtn.setChecked(true);
            else
                holder.tempRadioBtn.setChecked(true);
        }

        // Listeners are set on every bind because they capture this row's item and position. A
        // recycled row keeping old listeners would write into another Subject. The temp button
        // gets none, so only yes or no can change the answer.
        holder.yesRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setAnswer("1");
                if (listener != null) {
                    listener.onSelectListener(position);
                }
            }
        });
        holder.noRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setAnswer("0");
                if (listener != null) {
                    listener.onSelectListener(position);
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public TextView titleTv;
        public LinearLayout bottomLayout;
        public RadioGroup radioGroup;
        public RadioButton tempRadioBtn;
        public RadioButton yesRadioBtn;
        public RadioButton noRadioBtn;
    }

    public interface OnSelectListener {
        void onSelectListener(int position);
    }

    /**
     * Null is allowed; clicks then only update the Subject.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.listener = onSelectListener;
    }
}
