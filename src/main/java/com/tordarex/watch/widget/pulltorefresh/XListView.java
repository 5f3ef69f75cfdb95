package com.tordarex.watch.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with pull-down refresh (a header, always the first row, so item positions count it)
 * and load-more at the end (a footer, by pulling up, tapping it, or on reaching the end when auto
 * load is on). The listener is told onRefresh/onLoadMore; the screen calls stopRefresh and
 * stopLoadMore when its request is done.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private PullToRefresh mPull;
	private boolean mIsFooterReady = false;

	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		mPull = new PullToRefresh(this) {
			@Override
			boolean isTop() {
				return getFirstVisiblePosition() == 0;
			}

			@Override
			boolean isBottom() {
				return getLastVisiblePosition() == mTotalItemCount - 1;
			}

			@Override
			void showTop() {
				setSelection(0);
			}

			@Override
			void release() {
				if (isTop()) {
					releaseHeader();
				} else if (isBottom()) {
					releaseFooter();
				}
			}

			@Override
			void onRefresh() {
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}

			@Override
			void onLoadMore() {
				if (mListViewListener != null) {
					mListViewListener.onLoadMore();
				}
			}
		};
		addHeaderView(mPull.mHeader);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, here, so that it stays after any footers the screen added.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mPull.mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public void setAutoLoadEnable(boolean enable) {
		mPull.mEnableAutoLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setRefreshTime(String time) {
		mPull.mHeader.setRefreshTime(time);
	}

	/** Opens the header and refreshes as if the user had pulled it down. */
	public void autoRefresh() {
		mPull.autoRefresh();
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mPull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mPull.computeScroll();
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mPull.mEnableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
			mPull.startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
	}
}
