/*
 * Adapts ImpressionBean entries into rows showing a user's avatar, nickname, comment text, time, a
 * picture and the completed item's title. The title is prefixed and coloured with a span, and the
 * images load through Glide and GlideHelper. Tapping the picture opens CommonPhotoViewActivity
 * with the unscaled pic_url.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.ImpressionBean;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.ui.activity.CommonPhotoViewActivity;
import base.cn.com.taojibao.utils.TimeHelper;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

public class ImpressionAdapter extends BaseAdapter {
	public List<ImpressionBean> entities;

	public Context mContext;

	public LayoutInflater mInflater;

	public ImpressionAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.entities = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// Zero rows when entities is null.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_impression, null);
		}
		Holder holder = getHolder(convertView);
		final ImpressionBean bean = entities.get(position);
		// The span starts at index 2, after the two-character prefix, so the separating space and
		// the whole title are coloured. For a four-character title the string is 7 long and the
		// span covers [2, 7).
		SpannableString spannableString = new SpannableString(String.format("完成 %s", bean.title));
		spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.font_yellow)), 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.courseTitle.setText(spannableString);
		// The list copy of the picture is requested at screen width, while the tap below passes
		// the unscaled pic_url.
		Glide.with(mContext)
				.load(FrescoHelper.getUriDiyWidth(bean.pic_url, MyApplication.getInstance().getScreenWidth()))
				.placeholder(R.drawable.ic_banner_hold).into(holder.photo);
		GlideHelper.LoadAvatar(mContext, bean.head, holder.avatar);
		holder.name.setText(bean.nick_name);
		holder.content.setText(bean.content);
		// create_time goes through TimeHelper.getCommentTimeShortFormat before display instead of
		// being shown as stored.
		holder.time.setText(TimeHelper.getCommentTimeShortFormat(bean.create_time));
		// Rebinding a recycled row replaces this listener, so a tap always opens the picture of
		// the bean currently shown.
		holder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonPhotoViewActivity.OpenPhotoView(mContext, bean.pic_url);
			}
		});
		return convertView;
	}

	private Holder getHolder(View view) {
		// Reuses the Holder stored in the view's tag, creating and attaching one only the first
		// time a newly inflated row is bound.
		Holder holder = (Holder) view.getTag();
		if (holder == null) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	private class Holder {

		private ImageView avatar;

		private TextView name;

		private TextView time;

		/**
		 * 心得图片
		 */
		private ImageView photo;

		private TextView content;

		private TextView courseTitle;

		public Holder(View view) {
			avatar = (ImageView) view.findViewById(R.id.avatar);
			name = (TextView) view.findViewById(R.id.name);
			time = (TextView) view.findViewById(R.id.time);
			photo = (ImageView) view.findViewById(R.id.photo);
			content = (TextView) view.findViewById(R.id.content);
			courseTitle = (TextView) view.findViewById(R.id.courseTitle);
		}

	}
}
