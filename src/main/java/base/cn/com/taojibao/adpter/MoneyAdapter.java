/*
 * Adapts MoneyBean balance records into rows with a title, time, amount and order number. The
 * amount's colour separates incoming record types from all others, and row taps go to the Listener
 * given at construction. Rows are recycled through a Holder cached in each view's tag.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.MoneyBean;
import base.cn.com.taojibao.helper.CommonHelper;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

public class MoneyAdapter extends BaseAdapter {
	public List<MoneyBean> entities;

	public Context mContext;

	private Listener mListener;

	public LayoutInflater mInflater;

	public MoneyAdapter(Context context, Listener listener) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		mListener = listener;
		this.entities = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// A null entities list yields zero rows.
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_money2, null);
		}
		Holder holder = getHolder(convertView);
		MoneyBean bean = entities.get(position);
		// TextUtils.isEmpty also treats null as empty, so a record without a title shows its raw
		// type string instead.
		if (TextUtils.isEmpty(bean.title)) {
			holder.title.setText(bean.type);
		} else {
			holder.title.setText(bean.title);
		}
		holder.time.setText(bean.create_time);
		// deposit, refund and withdraw_cancel are drawn in btn_green_noraml and every other type
		// in font_black1. Both branches print the same unsigned amount from
		// CommonHelper.getMoneyFromInt, so colour is the only difference.
		if(bean.type.equals("deposit") || bean.type.equals("refund") || bean.type.equals("withdraw_cancel")){
			holder.score.setText(String.format("%s", CommonHelper.getMoneyFromInt(bean.money)));
			holder.score.setTextColor(ContextCompat.getColor(mContext, R.color.btn_green_noraml));
		}else {
			holder.score.setTextColor(ContextCompat.getColor(mContext, R.color.font_black1));
			holder.score.setText(String.format("%s", CommonHelper.getMoneyFromInt(bean.money)));
		}
		// Re-attached on each getView so the captured position matches the row; taps are ignored
		// when no Listener was given.
		holder.itemArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.itemClick(position);
				}
			}
		});
		// Set on every bind, so a recycled row never keeps a previous order number.
		holder.orderID.setText("订单号:"+bean.order_id);
		return convertView;
	}

	private Holder getHolder(View view) {
		// Caches the Holder in the tag so findViewById runs once per inflated view.
		Holder holder = (Holder) view.getTag();
		if (holder == null) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	private class Holder {

		private LinearLayout itemArea;

		private TextView title;

		private TextView score;

		private TextView time;

		private TextView orderID;

		public Holder(View view) {
			itemArea = (LinearLayout) view.findViewById(R.id.itemArea);
			title = (TextView) view.findViewById(R.id.title);
			score = (TextView) view.findViewById(R.id.score);
			time = (TextView) view.findViewById(R.id.time);
			orderID = (TextView) view.findViewById(R.id.orderID);
		}

	}

	public interface Listener {

		void itemClick(int position);
	}
}
