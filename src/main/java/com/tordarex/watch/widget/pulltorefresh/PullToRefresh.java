package com.tordarex.watch.widget.pulltorefresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.tordarex.watch.bj.R;

/**
 * The pull-down refresh header and load-more footer that XListView and XScrollView share: their
 * states, how they follow the finger and fold back. The view says whether it stands at its top or
 * bottom, shows its top while the header opens, decides what a release does, and tells its listener.
 */
abstract class PullToRefresh {
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** How far (px) the footer must be pulled up to load more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** A pull moves the header or footer by the finger's move divided by this. */
	private static final float OFFSET_RATIO = 1.8f;

	private final View mView;
	private float mLastY = -1;
	private final Scroller mScroller;
	private int mScrollBack;

	final XHeaderView mHeader;
	private final int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	final XFooterView mFooterView;
	private boolean mEnablePullLoad;
	boolean mEnableAutoLoad;
	private boolean mPullLoading;

	PullToRefresh(View view) {
		Context context = view.getContext();
		mView = view;
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeader = new XHeaderView(context);
		mHeaderHeight = view.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		mFooterView = new XFooterView(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	abstract boolean isTop();

	abstract boolean isBottom();

	/** Keeps the opening header in sight. */
	abstract void showTop();

	/** The finger is lifted: releaseHeader and/or releaseFooter, where the view stands. */
	abstract void release();

	abstract void onRefresh();

	abstract void onLoadMore();

	void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeader.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XFooterView.STATE_NORMAL);
		} else {
			mFooterView.setBottomMargin(0);
			mFooterView.hide();
		}
	}

	/** Opens the header and refreshes as if the user had pulled it down. */
	void autoRefresh() {
		mHeader.setVisibleHeight(mHeaderHeight);
		startRefresh();
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeader.setState(XHeaderView.STATE_REFRESHING);
		if (mEnablePullRefresh) {
			onRefresh();
		}
	}

	void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XFooterView.STATE_NORMAL);
		}
	}

	void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterView.setState(XFooterView.STATE_LOADING);
			onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeader.setState(mHeader.getVisibleHeight() > mHeaderHeight ? XHeaderView.STATE_READY
					: XHeaderView.STATE_NORMAL);
		}
		showTop();
	}

	/** Folds the header away, or back to its own height while still refreshing. */
	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		mView.invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? XFooterView.STATE_READY
					: XFooterView.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			mView.invalidate();
		}
	}

	/** Refreshes if the header was pulled open past its height, then folds it back. */
	void releaseHeader() {
		if (mEnablePullRefresh && mHeader.getVisibleHeight() > mHeaderHeight) {
			startRefresh();
		}
		resetHeaderHeight();
	}

	/** Loads more if the footer was pulled up far enough, then folds it back. */
	void releaseFooter() {
		if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
			startLoadMore();
		}
		resetFooterHeight();
	}

	/** Follows the finger; returns true when the move pulled the header. */
	boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (isTop() && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
				return true;
			} else if (isBottom() && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		default:
			mLastY = -1;
			release();
			break;
		}
		return false;
	}

	void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeader.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			mView.postInvalidate();
		}
	}
}
