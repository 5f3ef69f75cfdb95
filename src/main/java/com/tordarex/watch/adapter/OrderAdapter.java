/*
 * Binds orders to item_order rows and turns button taps into calls on a listener supplied through
 * setOnClickListener. An order whose state is "unpaid" shows the cancel and pay buttons; every
 * other state shows only delete. Each callback receives the row position, so the listener has to
 * look the order up in the same list the adapter was given.
 */
package com.tordarex.watch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Order;

import java.util.List;

/**
 * 订单列表：待支付（unpaid）的订单可取消、支付，其余的可删除
 */
public class OrderAdapter extends BaseAdapter {

	private Context context;
	private List<Order> datas;
	/**
	 * May be null, in which case taps do nothing. Click handlers read this field when tapped, so
	 * it can be set before or after rows are built.
	 */
	private OnClickListener mListener;

	public OrderAdapter(Context context, List<Order> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void setOnClickListener(OnClickListener listener) {
		mListener = listener;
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_order, null);
			holder = new ViewHolder();
			holder.orderNoTv = (TextView) convertView.findViewById(R.id.order_no_tv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.order_title_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.order_price_tv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.order_state_tv);
			holder.deleteBtn = (Button) convertView.findViewById(R.id.order_delete_btn);
			holder.cancelBtn = (Button) convertView.findViewById(R.id.order_cancel_btn);
			holder.payBtn = (Button) convertView.findViewById(R.id.order_pay_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The order is read by position from the shared list on each bind.
		Order order = datas.get(position);
		holder.orderNoTv.setText("订单号：" + order.getOrder_no());
		holder.titleTv.setText(order.getTitle());
		// The price is shown as returned, with only the currency sign in front.
		holder.priceTv.setText("￥" + order.getPrice());
		// The match is exact and case-sensitive, so a null or differently cased state is not
		// treated as unpaid.
		boolean unpaid = "unpaid".equals(order.getState());
		if (unpaid) {
			holder.stateTv.setText("待支付");
		} else if ("cancel".equals(order.getState())) {
			holder.stateTv.setText("已取消");
		} else {
			holder.stateTv.setText("已支付");
		}
		// All three buttons get their visibility set on every bind, because a recycled row may
		// still carry the button layout of an order in a different state.
		holder.deleteBtn.setVisibility(unpaid ? View.GONE : View.VISIBLE);
		holder.cancelBtn.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		holder.payBtn.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		// New click handlers replace the old ones on each bind, so a recycled row reports its
		// current position rather than the one it was first built for.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDeleteListener(position);
				}
			}
		});
		holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancelListener(position);
				}
			}
		});
		holder.payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPayListener(position);
				}
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public TextView orderNoTv;
		public TextView titleTv;
		public TextView priceTv;
		public TextView stateTv;
		public Button deleteBtn;
		public Button cancelBtn;
		public Button payBtn;
	}

	/**
	 * Each method receives the adapter position of the tapped row.
	 */
	public interface OnClickListener {
		public void onDeleteListener(int position);

		public void onCancelListener(int position);

		public void onPayListener(int position);
	}
}
