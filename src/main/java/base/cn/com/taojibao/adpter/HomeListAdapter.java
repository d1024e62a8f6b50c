/*
 * Adapts HomeListBean entries into picture cards with a title and a price description. Each bound
 * row loads the bean's picture through Glide at a size from FrescoHelper.getUriDiyWidth and the
 * screen width. Tapping the picture opens TopicCourseListActivity for that bean's id.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.HomeListBean;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.ui.activity.TopicCourseListActivity;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {
	public List<HomeListBean> entities;

	public Context mContext;

	public LayoutInflater mInflater;

	public HomeListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.entities = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// Returns 0 when entities is null.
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
			convertView = mInflater.inflate(R.layout.item_list_topic_service, null);
		}
		Holder holder = getHolder(convertView);
		final HomeListBean bean = entities.get(position);
		// The image is requested at full screen width and fit-centred, with ic_banner_hold shown
		// until it arrives.
		Glide.with(mContext)
				.load(FrescoHelper.getUriDiyWidth(bean.pic_url, MyApplication.getInstance().getScreenWidth()))
				.placeholder(R.drawable.ic_banner_hold)
				.fitCenter()
				.into(holder.photo);
		holder.title.setText(bean.title);
		holder.summary.setText(bean.price_desc);
		// Only the picture is clickable. Rebinding a recycled row replaces this listener, so a tap
		// opens the entry the row now shows, passing the bean along with its id.
		holder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TopicCourseListActivity.open(mContext, bean.id, bean);
			}
		});
		return convertView;
	}

	private Holder getHolder(View view) {
		// The Holder is cached in the view's tag, so the view lookups run once per inflated row.
		Holder holder = (Holder) view.getTag();
		if (holder == null) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	private class Holder {

		private LinearLayout photoArea;

		private ImageView photo;

		private TextView title;

		private TextView summary;

		public Holder(View view) {
			photoArea = (LinearLayout) view.findViewById(R.id.photoArea);
			photo = (ImageView) view.findViewById(R.id.photo);
			title = (TextView) view.findViewById(R.id.title);
			summary = (TextView) view.findViewById(R.id.summary);
		}

	}
}
