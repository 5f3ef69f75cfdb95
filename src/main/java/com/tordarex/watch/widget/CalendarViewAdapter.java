/*
 * Feeds the cells of a one-month calendar grid. Each cell is either a leading blank or a day; the
 * number of leading blanks is the month-start value from TimeUtils, except that a value of 7 adds
 * none. booleans keeps one marked flag per cell and must always be as long as getCount, because
 * getView and onRefresh index it by position. The constructor and both setDate overloads rebuild
 * the month fields and flags; the overload taking a list marks days found in it, and onRefresh
 * turns single flags on. getView shows zero-padded day numbers and gives today's cell priority
 * over marked cells, then plain days.
 */
package com.tordarex.watch.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class CalendarViewAdapter extends BaseAdapter {

	private Context mContext;
	
	/**
	 * Number of days in the shown month.
	 */
	private int mCurrent_month_Countday;// 当前天数
	/**
	 * Leading blank cells before day 1; a value of 7 means none.
	 */
	private int mCurrent_Week;// 当前星期数
	private int year;		// 当前年份
	private int month;		// 当前月份

	/**
	 * Holder for the row most recently bound; getView reassigns it on every call, so it is only
	 * valid within that call.
	 */
	private ViewHolder mViewHolder;

	// 点击日历条目的时候，需要进行重绘制，所以要设置一个数组，标记点击事件的不同
	private List<Boolean> booleans;

	public CalendarViewAdapter(Context context, int year,int month) {
		mContext = context;
		// Passing 0 for both year and month selects the current month. Calendar.MONTH counts from
		// 0, so 1 is added to match the 1-based month used elsewhere.
		if (year == 0 && month == 0) {//没有设置当前的日期，默认是当前的月份
			Calendar calendar = Calendar.getInstance();
			this.year = calendar.get(Calendar.YEAR);
			this.month = calendar.get(Calendar.MONTH) + 1;
		} else {
			this.year = year;
			this.month = month;
		}
		mCurrent_month_Countday = TimeUtils.getCurrentMonthDay(this.year,this.month);
		mCurrent_Week = TimeUtils.getCurrentMonthStart(this.year,this.month);
		booleans = new ArrayList<>();
		// A 30-day month with a start value of 3 gets 33 flags, and cell 3 holds day 1.
		if (mCurrent_Week == 7) {//进行设置当前的年份月份的布局
			for (int i = 0; i < mCurrent_month_Countday; i++) {
				booleans.add(i, false);
			}
		} else {
			for (int i = 0; i < mCurrent_month_Countday + mCurrent_Week; i++) {
				booleans.add(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		// This count must match the size of booleans, because other methods read flags by
		// position.
		return mCurrent_Week == 7 ? mCurrent_month_Countday : mCurrent_month_Countday + mCurrent_Week;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflated without a parent, so the item layout is not attached here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sign_in_calendar, null);
			mViewHolder.mTv_calendar_day = (TextView) convertView.findViewById(R.id.tv_calendar_day);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mCurrent_Week == 7) {
			if (position <= mCurrent_month_Countday) {
				// Without leading blanks, cell n shows day n + 1, zero-padded so the fifth cell
				// reads 05.
				mViewHolder.mTv_calendar_day.setText((position + 1 < 10 ? "0" : "") + (position + 1) + "");
			} else {
				mViewHolder.mTv_calendar_day.setText("");
			}
		} else {
			if (position >= mCurrent_Week && position - mCurrent_Week < mCurrent_month_Countday) {
				// With a start value of 3, cells 0 to 2 stay blank and cell 3 reads 01.
				mViewHolder.mTv_calendar_day.setText((position - mCurrent_Week + 1 < 10 ? "0" : "") + (position - mCurrent_Week + 1) + "");
			} else {
				mViewHolder.mTv_calendar_day.setText("");
			}
		}
		
		//设置当前的日期的颜色
		if (year == Calendar.getInstance().get(Calendar.YEAR) && month == Calendar.getInstance().get(Calendar.MONTH) + 1 && position == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1 + (mCurrent_Week == 7 ? 0 : mCurrent_Week)) {
			// Today's cell is today's day of month minus 1 plus the leading blank count; this
			// style wins over a marked flag.
			mViewHolder.mTv_calendar_day.setTextColor(mContext.getResources().getColor(R.color.white));
			mViewHolder.mTv_calendar_day.setBackgroundResource(R.drawable.circle_calendar_bg3);
		} else if (booleans.get(position)) {
			// Marked cells come either from signedDatas in setDate or from onRefresh.
			mViewHolder.mTv_calendar_day.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			mViewHolder.mTv_calendar_day.setBackgroundResource(R.drawable.circle_calendar_bg2);
		} else {
			if (TextUtils.isEmpty(mViewHolder.mTv_calendar_day.getText())) {
				// Blank cells drop their background; their text color is left as it was.
				mViewHolder.mTv_calendar_day.setBackground(null);
			} else {
				mViewHolder.mTv_calendar_day.setTextColor(mContext.getResources().getColor(R.color.default_text_night));
				mViewHolder.mTv_calendar_day.setBackgroundResource(R.drawable.circle_calendar_bg1);
			}
		}

		return convertView;
	}

	/**
	 * Stored in each row's tag so recycled rows reuse the day TextView without another
	 * findViewById.
	 */
	public class ViewHolder {
		TextView mTv_calendar_day;
	}

	/**
	 * Flags can only be turned on here: a flag that is already true is never set back, so passing
	 * false has no effect. In the layout with leading blanks, blank cells are ignored. The adapter
	 * refreshes after every call, whether or not a flag changed.
	 */
	public void onRefresh(int position, Boolean isClick) {
		if (mCurrent_Week == 7) {
			if (position <= mCurrent_month_Countday) {//当前的点击的激活状态下的所有
				if (!booleans.get(position)) {
					booleans.set(position, isClick);
				}
			}
		} else {
			if (position >= mCurrent_Week && position - mCurrent_Week < mCurrent_month_Countday) {
				if (!booleans.get(position)) {
					booleans.set(position, isClick);
				}
			}
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * 设置当前的日历中的日期以及星期
	 * @param year
	 * @param month
	 */
	public void setDate(int year,int month){
		// All flags are rebuilt as false so marks from the previous month do not carry over.
		this.year = year;
		this.month = month;
		mCurrent_month_Countday = TimeUtils.getCurrentMonthDay(year,month);
		mCurrent_Week = TimeUtils.getCurrentMonthStart(year,month);
		
		booleans = new ArrayList<>();
		if (mCurrent_Week == 7) {
			for (int i = 0; i < mCurrent_month_Countday; i++) {
				booleans.add(i, false);
			}
		} else {
			for (int i = 0; i < mCurrent_month_Countday + mCurrent_Week; i++) {
				booleans.add(i, false);
			}
		}
		
		notifyDataSetChanged();
	}

	public void setDate(int year, int month, List<String> signedDatas) {
		this.year = year;
		this.month = month;
		mCurrent_month_Countday = TimeUtils.getCurrentMonthDay(year, month);//获取当前的年月的所在月份的天数
		mCurrent_Week = TimeUtils.getCurrentMonthStart(year, month);
		
		booleans = new ArrayList<>();

		if (mCurrent_Week == 7) {
			for (int i = 0; i < mCurrent_month_Countday; i++) {
				if (isContainDate(i, signedDatas)) {
					booleans.add(i, true);
				} else {
					booleans.add(i, false);
				}
			}
		} else {
			for (int i = 0; i < mCurrent_month_Countday + mCurrent_Week; i++) {
				// Each cell passes its day index, so blank cells pass negative indices and can
				// only match day numbers of zero or below.
				if (isContainDate(i-mCurrent_Week, signedDatas)) {
					booleans.add(i, true);
				} else {
					booleans.add(i, false);
				}
			}
		}

		notifyDataSetChanged();
	}
	
	/**
	 * 根据签到日期集合判断日历的天数是否需要进行标示
	 * @param i
	 * @param signedDatas
	 * @return
	 */
	public boolean isContainDate(int i, List<String> signedDatas) {
		// The text from index 6 onward is parsed as a day number, and cell index i matches day i +
		// 1. Strings shorter than six characters make substring throw, and the empty catch skips
		// that entry. A null list gives false.
		boolean flag = false;
		if (signedDatas != null) {
			for(String string : signedDatas){
				try {
					String day = string.substring(6);
					if ((i + 1) == StringUtils.string2Int(day)) {
						flag = true;
						break;
					}
				} catch (Exception e) {}
			}
		}
		return flag;
	}

	public String getCurrentDate(){
		// Year and month are joined with Chinese year and month markers, with the month not
		// padded.
		return year + "年" + month + "月";
	}
}
