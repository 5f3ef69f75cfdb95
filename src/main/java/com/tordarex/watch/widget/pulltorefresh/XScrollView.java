/*
 * Builds one vertical column as the scroll view's only child: the shared header, a content holder
 * that setView fills, and the shared footer. A PullToRefresh subclass answers top and bottom from
 * the scroll offset, scrolls to 0 to keep an opening header in view, and forwards refresh and
 * load-more to the listener. Touches go first to the pull code, which consumes a move that pulls
 * the header; computeScroll drives its fold-back animation, and each scroll change may start an
 * auto load when the bottom is in view.
 */
package com.tordarex.watch.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with the pull-down refresh header of XListView above the content the screen gives
 * with setView, and its load-more footer below. The listener is told onRefresh/onLoadMore; the
 * screen calls stopRefresh and stopLoadMore when its request is done.
 */
public class XScrollView extends ScrollView {

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXScrollViewListener mListener;
	private PullToRefresh mPull;

	private LinearLayout mLayout;
	private LinearLayout mContentLayout;

	public XScrollView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mPull = new PullToRefresh(this) {
			@Override
			boolean isTop() {
				// Top means no scroll offset; the <= also covers a negative one.
				return getScrollY() <= 0;
			}

			@Override
			boolean isBottom() {
				// Bottom when the visible window reaches the column's end; e.g. scroll 600 plus
				// height 400 against a 1000 px column.
				return getScrollY() + getHeight() >= mLayout.getHeight();
			}

			@Override
			void showTop() {
				scrollTo(0, 0);
			}

			@Override
			void release() {
				// Both are checked, so when the column is shorter than the view, top and bottom
				// hold at once and a release handles header and footer together.
				if (isTop()) {
					releaseHeader();
				}
				if (isBottom()) {
					releaseFooter();
				}
			}

			@Override
			void onRefresh() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}

			@Override
			void onLoadMore() {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		};
		// ScrollView takes a single direct child, so header, content and footer share this column,
		// in that order.
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mPull.mHeader);

		mContentLayout = new LinearLayout(context);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mLayout.addView(mPull.mFooterView);
		addView(mLayout);
	}

	/** The content shown between the header and the footer. */
	public void setView(View content) {
		// Replaces any earlier content; header and footer stay.
		mContentLayout.removeAllViews();
		mContentLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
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

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTime(String time) {
		mPull.mHeader.setRefreshTime(time);
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The pull code sees every event first; when it consumes a header pull, the ScrollView
		// does not scroll for that move.
		return mPull.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mPull.computeScroll();
		super.computeScroll();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Checked on every scroll change; startLoadMore refuses while a load runs or when
		// load-more is off, so repeated changes at the bottom start one load.
		if (mPull.mEnableAutoLoad && mPull.isBottom()) {
			mPull.startLoadMore();
		}
	}
}
