/*
 * Checks that the pull-to-refresh list calls onRefresh only when the header is pulled far enough.
 * A 60-pixel drag leaves the count at zero, while a 300-pixel drag raises it to one and leaves the
 * header showing its loading text. The pull helper sends a made-up down, move, up gesture straight
 * to onTouchEvent and then calls stopRefresh after every gesture.
 */
package com.tordarex.watch.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	/**
	 * A field rather than a local variable, so the anonymous listener can increment it.
	 */
	private int refreshes;

	@Test
	public void pullingHeaderDownRefreshes() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		XListView list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
			}
		});
		activity.setContentView(list);
		pull(list, 60);
		assertEquals(0, refreshes);
		pull(list, 300);
		assertEquals(1, refreshes);
		// The header hint is read after stopRefresh has returned and still shows the loading text.
		assertEquals("正在加载...", ((TextView) list.findViewById(R.id.xlistview_header_hint_text)).getText().toString());
	}

	private void pull(XListView list, float distance) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The move ends at y = 10 + distance, so the drag length in pixels equals the argument,
		// for example 300 from y 10 to 310.
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
		// The up event is at the same point as the move, so it adds no further distance before the
		// list decides whether to refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
		list.stopRefresh();
	}
}
