/*
 * A compound calendar widget that inflates its layout into itself, shows one month in a grid
 * through a CalendarViewAdapter, and steps one month back or forward when the arrow views are
 * clicked. The month is kept in two forms that must agree: mCurrentYear/mCurrentMonth, with months
 * counted from 1, and mCalendar, with Calendar's months counted from 0. Every path that changes
 * the month sets both forms, hands the new month to the adapter and copies the adapter's date text
 * into the title. Only the arrow steps notify the optional OnChangeDateCallBack.
 */
package com.tordarex.watch.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi") 
public class CwsCalendarView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private TextView mTv_Current_Time;
    private TextView mPre;
    private TextView mNext;
    private GridView mGv_Calendar;

    private CalendarViewAdapter mCalendarViewAdapter;

    private int mCurrentYear = 0;
    private int mCurrentMonth = 0;

    /**
     * Used only to step between months. It starts at the current time, so it has to be set along
     * with mCurrentYear/mCurrentMonth, or the next step starts from the wrong month. Setting it
     * moves it to the 1st, so a day such as the 31st can't roll it into the following month.
     */
    private Calendar mCalendar = Calendar.getInstance();
    
    private OnChangeDateCallBack mOnChangeDateCallBack;

    public CwsCalendarView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initData();
    }

    
    
    /**
     * Takes a month counted from 1 and stores month minus 1 in Calendar.MONTH, so month 3 becomes
     * Calendar.MONTH 2.
     */
    public CwsCalendarView(Context context,int year, int month) {
        super(context);
        this.mContext = context;
        this.mCurrentYear = year;
        this.mCurrentMonth = month;
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.YEAR, mCurrentYear);
        mCalendar.set(Calendar.MONTH, mCurrentMonth - 1);
        initView();
        initData();
    }

    public CwsCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initData();
    }

    public CwsCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
        initData();
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view, so the
     * findViewById calls below find them. Each constructor runs this before initData, which uses
     * these views.
     */
    public void initView() {
        mLayoutInflater = LayoutInflater.from(mContext);

        mLayoutInflater.inflate(R.layout.view_calendar, this);

        mTv_Current_Time = (TextView) this.findViewById(R.id.tv_current_time);

        mPre = (TextView) this.findViewById(R.id.pre_month);

        mNext = (TextView) this.findViewById(R.id.next_month);

        mGv_Calendar = (GridView) this.findViewById(R.id.gv_calendar);
       
    }

    /**
     * Builds the adapter from whatever year and month are set at this point. The constructors
     * without a year or month leave both fields at their initial 0.
     */
    public void initData() {
        mCalendarViewAdapter = new CalendarViewAdapter(mContext,mCurrentYear,mCurrentMonth);

        mTv_Current_Time.setText(mCalendarViewAdapter.getCurrentDate());

        mGv_Calendar.setAdapter(mCalendarViewAdapter);
        
        mPre.setOnClickListener(this);
        
        mNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) 
        {
            case R.id.pre_month:
            
                preMonth();
                break;

            case R.id.next_month:
            
                nextMonth();
                break;
        }

    }

    /**
     * Calendar.add carries across year ends, so month 12 of a year becomes month 1 of the next
     * year. The fields are then read back from mCalendar rather than incremented by hand.
     */
    private void nextMonth() 
    {
        mCalendar.add(Calendar.MONTH, 1);
        
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        
        mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
        
        mCalendarViewAdapter.setDate(mCurrentYear,mCurrentMonth);
        
        mTv_Current_Time.setText(mCalendarViewAdapter.getCurrentDate());
        
        if(mOnChangeDateCallBack != null){
            // The callback string is the year followed by a two-digit month. Month 3 gives the
            // year followed by "03", and month 11 gives the year followed by "11".
            mOnChangeDateCallBack.onDateChange(mCurrentYear + "" + (mCurrentMonth < 10 ? "0"+mCurrentMonth: ""+mCurrentMonth));
        }
        
        
    }

    /**
     * This mirrors nextMonth. Month 1 of a year steps back to month 12 of the previous year.
     */
    private void preMonth() 
    {
        mCalendar.add(Calendar.MONTH, -1);
        
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        
        mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
        
        mCalendarViewAdapter.setDate(mCurrentYear,mCurrentMonth);
        
        mTv_Current_Time.setText(mCalendarViewAdapter.getCurrentDate());
        
        if(mOnChangeDateCallBack != null){
            mOnChangeDateCallBack.onDateChange(mCurrentYear + "" + (mCurrentMonth < 10 ? "0"+mCurrentMonth: ""+mCurrentMonth));
        }
    }

    /**
     * Takes a month counted from 1. Unlike the arrow steps, it does not fire the date-change
     * callback.
     */
    public void setDate(int year, int month) {
        this.mCurrentYear = year;
        this.mCurrentMonth = month;
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.YEAR, mCurrentYear);
        mCalendar.set(Calendar.MONTH, mCurrentMonth - 1);
        mCalendarViewAdapter.setDate(mCurrentYear,mCurrentMonth);
        mTv_Current_Time.setText(mCalendarViewAdapter.getCurrentDate());
    }
    
    /**
     * Same steps as setDate, except that signedDatas is passed to the adapter's three-argument
     * setDate along with the year and month.
     */
    public void setData(int year, int month, List<String> signedDatas) {
        this.mCurrentYear = year;
        this.mCurrentMonth = month;
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.YEAR, mCurrentYear);
        mCalendar.set(Calendar.MONTH, mCurrentMonth - 1);
        mCalendarViewAdapter.setDate(mCurrentYear,mCurrentMonth,signedDatas);
        mTv_Current_Time.setText(mCalendarViewAdapter.getCurrentDate());
    }
    
    /**
     * Passes the tapped grid position to the adapter's onRefresh with true.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCalendarViewAdapter.onRefresh(position, true);
    }



    /**
     * Receives the new year and month as one string each time an arrow changes the month.
     */
    public interface OnChangeDateCallBack {
        public void onDateChange(String yearMonth);
    }



    public void setOnChangeDateCallBack(OnChangeDateCallBack onChangeDateCallBack) {
        this.mOnChangeDateCallBack = onChangeDateCallBack;
    }
    
    /**
     * Returns the same adapter text that is shown in the title view.
     */
    public String getCurrentDate(){
        return mCalendarViewAdapter.getCurrentDate();   
    }

}
