/*
 * Binds FAQ entries to item_faq rows, each showing the question and the answer taken directly from
 * the entry. A ViewHolder stored in the row's tag holds both TextViews, so recycled rows skip the
 * findViewById lookups.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.FAQ;

import java.util.List;

/**
 * 常见问题列表：每行显示一条问题及其解答
 */
public class FAQAdapter extends BaseAdapter {

    Context context;
    /**
     * The adapter keeps the caller's list reference rather than a copy, so what it shows is
     * whatever that list holds at the next redraw.
     */
    List<FAQ> datas;

    public FAQAdapter(Context context, List<FAQ> datas) {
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
        // Ids are simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_faq, null);
            holder = new ViewHolder();
            holder.questionTv = (TextView) convertView.findViewById(R.id.faq_question_tv);
            holder.answerTv = (TextView) convertView.findViewById(R.id.faq_answer_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder attached when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        FAQ faq = datas.get(position);
        // Both fields are set on every bind, so a recycled row never keeps the previous entry's
        // text.
        holder.questionTv.setText(faq.getQuestion());
        holder.answerTv.setText(faq.getAnswer());
        return convertView;
    }

    public static class ViewHolder {
        public TextView questionTv;
        public TextView answerTv;
    }
}
