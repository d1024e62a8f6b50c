/*
 * Adapts OrderListBean orders into rows with picture, title, teacher, price, time and a status
 * label, plus one action button. The button's label and its click both depend on state and
 * comment_state. A button click goes to commentClick, confirmClick or buyClick on the Listener,
 * and a row tap goes to itemClick. The constructor keeps the caller's list as the backing list
 * itself, so changes the caller makes show up once the adapter is notified.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.OrderListBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.ui.activity.OrderCommentActivity;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.TimeHelper;
import base.cn.com.taojibao.view.SquareImageView;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	public List<OrderListBean> entities;

	public Context mContext;

	private Listener mListener;

	public LayoutInflater mInflater;

	public OrderListAdapter(Context context, List<OrderListBean> data, Listener listener) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		mListener = listener;
		// A null list is replaced by an empty one; otherwise the same list object is stored, not a
		// copy.
		if (data != null) {
			this.entities = data;
		} else {
			this.entities = new ArrayList<>();
		}
	}

	@Override
	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids follow position rather than the order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_order_list2, null);
		}
		Holder holder = getHolder(convertView);
		final OrderListBean bean = entities.get(position);
		holder.courseWay.setText(bean.detail.course_way);
		holder.title.setText(bean.title);
		// The picture is requested at 96dp converted to pixels and centre-cropped into the square
		// view.
		Glide.with(mContext)
				.load(FrescoHelper.getUriDiyWidth(bean.pic_url, (int) CommonUtil.convertDpToPixel(96, mContext)))
				.centerCrop()
				.into(holder.photo);
		holder.orderID.setText(bean.id);
		holder.orderTime.setText(TimeHelper.getCommentTimeShortFormat(bean.create_time));
		holder.itemArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.itemClick(position);
				}
			}
		});
		// The branch order mirrors how the button label is chosen below: a waiting comment wins
		// over any state, s_attending and t_arranged confirm completion, and anything else counts
		// as payment. Among the states the switch lists, created is the one that reaches buyClick
		// with the button visible.
		holder.submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bean.comment_state.equals("waiting")) {
					// commentClick is notified first, and then OrderCommentActivity opens here
					// with the order id, creation time and course id.
					mListener.commentClick(position);
					OrderCommentActivity.open(mContext, bean.id, bean.create_time, bean.course_id);
				} else {
					if (bean.state.equals("s_attending") || bean.state.equals("t_arranged")) {
						mListener.confirmClick(bean);
					} else {
						mListener.buyClick(position);
					}
				}

			}
		});
		holder.money.setText(String.format("￥%s", CommonHelper.getMoneyFromInt(bean.final_price)));
		holder.teacherName.setText("服务来自: "+bean.teacher_name);
		// Each listed state sets the status text and shows or hides the button; the three cases
		// that show it also set its label.
		switch (bean.state) {
			case "created":
				holder.status.setText("待支付");
				holder.submit.setText("付款");
				holder.submit.setVisibility(View.VISIBLE);
				break;
			case "paid":
				holder.status.setText("已支付");
				holder.submit.setVisibility(View.GONE);
				break;
			case "t_confirmed":
				holder.status.setText("达人已确认订单");
				holder.submit.setVisibility(View.GONE);
				break;
			case "t_arranged":
				holder.status.setText("达人已安排");
				holder.submit.setText("确认完成");
				holder.submit.setVisibility(View.VISIBLE);
				break;
			case "s_attending":
				holder.status.setText("进行中");
				holder.submit.setText("确认完成");
				holder.submit.setVisibility(View.VISIBLE);
				break;
			case "s_attended":
				holder.status.setText("已结束");
				holder.submit.setVisibility(View.GONE);
				break;
			case "s_canceled":
				holder.status.setText("取消订单");
				holder.submit.setVisibility(View.GONE);
				break;
			case "s_ask_refund":
				holder.status.setText("申请退款");
				holder.submit.setVisibility(View.GONE);
				break;
			case "t_confirm_refund":
				holder.status.setText("达人确认退款");
				holder.submit.setVisibility(View.GONE);
				break;
			case "sys_refunding":
				holder.status.setText("退款中");
				holder.submit.setVisibility(View.GONE);
				break;
			case "sys_refunded":
				holder.status.setText("退款成功");
				holder.submit.setVisibility(View.GONE);
				break;
			case "finished":
				holder.status.setText("订单已完成");
				holder.submit.setVisibility(View.GONE);
				break;
		}
		// Applied after the switch, so a waiting comment overrides the state's button. For
		// example, an order in state t_arranged with comment_state waiting first gets the confirm
		// label, then ends with the comment label and stays visible, and a click goes to
		// commentClick.
		if (bean.comment_state.equals("waiting")) {
			holder.submit.setText("评论");
			holder.submit.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private Holder getHolder(View view) {
		// Holder is cached in the view tag so lookups happen once per inflated row.
		Holder holder = (Holder) view.getTag();
		if (holder == null) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	private class Holder {

		private LinearLayout itemArea;

		private TextView teacherName;

		private SquareImageView photo;

		private TextView title;

		private TextView money;

		private TextView status;

		private Button submit;

		private TextView orderID;

		private TextView orderTime;

		private TextView courseWay;

		public Holder(View view) {
			itemArea = (LinearLayout) view.findViewById(R.id.itemArea);
			teacherName = (TextView) view.findViewById(R.id.teacherName);
			photo = (SquareImageView) view.findViewById(R.id.photo);
			title = (TextView) view.findViewById(R.id.title);
			money = (TextView) view.findViewById(R.id.money);
			status = (TextView) view.findViewById(R.id.status);
			submit = (Button) view.findViewById(R.id.submit);
			orderID = (TextView) view.findViewById(R.id.orderID);
			orderTime = (TextView) view.findViewById(R.id.orderTime);
			courseWay = (TextView) view.findViewById(R.id.courseWay);
		}

	}

	/**
	 * Callbacks for the row and its action button. confirmClick receives the bean itself, while
	 * the others receive the row position.
	 */
	public interface Listener {

		void confirmClick(OrderListBean bean);

		void buyClick(int position);

		void itemClick(int position);

		void commentClick(int position);
	}
}
