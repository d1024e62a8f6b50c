/*
 * Adapts PointBean score records into rows with a title, a signed score and a time, with the sign
 * and colour set by the record type. Row taps are forwarded to the Listener passed in. Rows are
 * recycled with a Holder cached in each view's tag.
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

import base.cn.com.taojibao.bean.PointBean;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends BaseAdapter {
	public List<PointBean> entities;

	public Context mContext;

	private Listener mListener;

	public LayoutInflater mInflater;

	public PointAdapter(Context context, Listener listener) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		mListener = listener;
		this.entities = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// Zero rows for a null list.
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
			convertView = mInflater.inflate(R.layout.item_list_point, null);
		}
		Holder holder = getHolder(convertView);
		PointBean bean = entities.get(position);
		// An empty or null title falls back to the type string.
		if (TextUtils.isEmpty(bean.title)) {
			holder.title.setText(bean.type);
		} else {
			holder.title.setText(bean.title);
		}
		// Only type spend is shown as a deduction. A score of 50 renders as -50 in font_red, while
		// any other type, including an unknown one, renders +50 in font_black2.
		if (bean.type.equals("spend")) {
			holder.score.setText("-" + bean.score);
			holder.score.setTextColor(ContextCompat.getColor(mContext, R.color.font_red));
		} else {
			holder.score.setText("+" + bean.score);
			holder.score.setTextColor(ContextCompat.getColor(mContext, R.color.font_black2));
		}
		holder.time.setText(bean.create_time);
		// Re-attached on each bind so the tap reports the current position; with no Listener, taps
		// do nothing.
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
		// Looking up the Holder by tag avoids repeated findViewById calls on recycled rows.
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

		public Holder(View view) {
			itemArea = (LinearLayout) view.findViewById(R.id.itemArea);
			title = (TextView) view.findViewById(R.id.title);
			score = (TextView) view.findViewById(R.id.score);
			time = (TextView) view.findViewById(R.id.time);
		}

	}

	public interface Listener {

		void itemClick(int position);
	}
}
