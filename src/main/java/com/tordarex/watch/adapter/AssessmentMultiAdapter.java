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
import com.tordarex.watch.model.SubjectMulti;

import java.util.List;

/**
 * Works like AssessmentAdapter but with up to four labelled options. The stored answer is the
 * zero-based index of the chosen option, kept as a string.
 */
public class AssessmentMultiAdapter extends BaseAdapter {

    Context context;
    List<SubjectMulti> datas;
    OnSelectListener listener;

    public AssessmentMultiAdapter(Context context, List<SubjectMulti> datas) {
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
            convertView = View.inflate(context, R.layout.item_assessment_multi,
                    null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView
                    .findViewById(R.id.assessment_title_tv);
            holder.bottomLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_bottom_layout);
            holder.radioGroup = (RadioGroup) convertView
                    .findViewById(R.id.rg_answer);
            holder.radioBtn1 = (RadioButton) convertView
                    .findViewById(R.id.rb_1);
            holder.radioBtn2 = (RadioButton) convertView
                    .findViewById(R.id.rb_2);
            holder.radioBtn3 = (RadioButton) convertView
                    .findViewById(R.id.rb_3);
            holder.radioBtn4 = (RadioButton) convertView
                    .findViewById(R.id.rb_4);
            holder.tempRadioBtn = (RadioButton) convertView
                    .findViewById(R.id.rb_temp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SubjectMulti item = datas.get(position);
        // Options must not be null, since size() is called on them. An empty list leaves all four
        // option buttons hidden.
        List<String> options = item.getOptions();
        holder.titleTv.setText(item.getTitle());

        // All four are hidden first so that a recycled row that had more options does not keep
        // showing the extra buttons.
        holder.radioBtn1.setVisibility(View.GONE);
        holder.radioBtn2.setVisibility(View.GONE);
        holder.radioBtn3.setVisibility(View.GONE);
        holder.radioBtn4.setVisibility(View.GONE);

        // Only indexes 0 to 3 get a button; a fifth option and any after it are never shown.
        for (int i = 0; i < options.size(); i++) {
            String option = options.get(i);

            if (i == 0) {
                holder.radioBtn1.setVisibility(View.VISIBLE);
                holder.radioBtn1.setText(option);
            } else if (i == 1) {
                holder.radioBtn2.setVisibility(View.VISIBLE);
                holder.radioBtn2.setText(option);
            } else if (i == 2) {
                holder.radioBtn3.setVisibility(View.VISIBLE);
                holder.radioBtn3.setText(option);
            } else if (i == 3) {
                holder.radioBtn4.setVisibility(View.VISIBLE);
                holder.radioBtn4.setText(option);
            }
        }

        // "0" to "3" check buttons 1 to 4. Null or any other value checks the temp button.
        if ("0".equals(item.getAnswer())) {
            holder.radioBtn1.setChecked(true);
        } else {
            if ("1".equals(item.getAnswer()))
                holder.radioBtn2.setChecked(true);
            else if ("2".equals(item.getAnswer()))
                holder.radioBtn3.setChecked(true);
            else if ("3".equals(item.getAnswer()))
                holder.radioBtn4.setChecked(true);
            else
                holder.tempRadioBtn.setChecked(true);
        }

        // Rebound on every bind for the same reason as in AssessmentAdapter. Button n stores index
        // n − 1, so radioBtn3 stores "2".
        holder.radioBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setAnswer("0");
                if (listener != null) {
                    listener.onSelectListener(position);
                }
            }
        });
        holder.radioBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setAnswer("1");
                if (listener != null) {
                    listener.onSelectListener(position);
                }
            }
        });
        holder.radioBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setAnswer("2");
                if (listener != null) {
                    listener.onSelectListener(position);
                }
            }
        });

        holder.radioBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setAnswer("3");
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
        public RadioButton radioBtn1;
        public RadioButton radioBtn2;
        public RadioButton radioBtn3;
        public RadioButton radioBtn4;
    }

    public interface OnSelectListener {
        void onSelectListener(int position);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.listener = onSelectListener;
    }
}
