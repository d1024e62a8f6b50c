/*
 * Adapts a list of MoneyDrawBean withdrawal records into list rows. getView reuses recycled rows
 * through a Holder cached in each row's tag, fills amount, time, payout details and status from
 * the bean, and forwards row taps to the Listener passed at construction. The list starts empty
 * and is public, so the owning screen fills it and then notifies the adapter.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.MoneyDrawBean;
import base.cn.com.taojibao.helper.CommonHelper;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawListAdapter extends BaseAdapter {
	public List<MoneyDrawBean> entities;

	public Context mContext;

	private Listener mListener;

	public LayoutInflater mInflater;

	public DrawListAdapter(Context context, Listener listener) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		mListener = listener;
		this.entities = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_draw_record, null);
		}
		Holder holder = getHolder(convertView);
		MoneyDrawBean bean = entities.get(position);
		holder.time.setText(bean.create_time);
		// pay_channel decides how pay_info is read: for the two wallet channels it is printed as
		// the account next to the channel's display name, while for bank it holds a JSON object.
		if (bean.pay_channel.equals("alipay")) {
			String channel = "支付宝";
			holder.info.setText(String.format("到账账号：%s\n到账平台：%s", bean.pay_info, channel));
		} else if (bean.pay_channel.equals("weixin")) {
			String channel = "微信";
			holder.info.setText(String.format("到账账号：%s\n到账平台：%s", bean.pay_info, channel));
		} else if (bean.pay_channel.equals("bank")) {
			try {
				// getString throws when a key is absent, so a missing account, open_bank or name
				// lands in the catch and all three fields are shown blank.
				JSONObject jsonObject = new JSONObject(bean.pay_info);
				holder.info.setText(String.format("银行卡号：%s\n开户行：%s\n开户姓名：%s", jsonObject.getString("account"), jsonObject.getString("open_bank"), jsonObject.getString("name")));
			} catch (JSONException e) {
				e.printStackTrace();
				holder.info.setText(String.format("银行卡号：%s\n开户行：%s\n开户姓名：%s", "", "", ""));
			}
		}
		String money = CommonHelper.getMoneyFromInt(bean.money);
		holder.title.setText("金额：￥" + money);
		// Only these three states set a status label.
		if (bean.state.equals("canceled")) {
			holder.status.setText("已取消");
		} else if (bean.state.equals("created")) {
			holder.status.setText("已申请");
		} else if (bean.state.equals("paid")) {
			holder.status.setText("已提现");
		}
		// A new listener is attached on every bind so the captured position matches the row's
		// current item; with a null Listener, taps do nothing.
		holder.itemArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.itemClick(position);
				}
			}
		});
		return convertView;
	}

	private Holder getHolder(View view) {
		// The Holder is cached in the view tag, so findViewById runs once per inflated row and
		// recycled rows reuse it.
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

		private TextView status;

		private TextView time;

		private TextView info;

		public Holder(View view) {
			itemArea = (LinearLayout) view.findViewById(R.id.itemArea);
			title = (TextView) view.findViewById(R.id.title);
			status = (TextView) view.findViewById(R.id.status);
			time = (TextView) view.findViewById(R.id.time);
			info = (TextView) view.findViewById(R.id.info);
		}

	}

	public interface Listener {

		void itemClick(int position);
	}
}
