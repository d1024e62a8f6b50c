/*
 * Shows the newest comments on a detail page. Each row gets the commenter's avatar through
 * GlideHelper, the nickname, a time formatted by TimeHelper.getCommentTimeShortFormat, the content
 * and a star rating from score. The adapter keeps the list it is given, or a new empty list if it
 * is given null. swapData replaces the list and calls notifyDataSetChanged so the list view
 * redraws. Row views are reused through a Holder stored in the view tag.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import base.cn.com.taojibao.bean.CommentBean;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.utils.TimeHelper;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 显示详情页最新评论布局
 */
public class CommentListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    public List<CommentBean> mEntities;

    public CommentListAdapter(Context content, List<CommentBean> entities) {
        mContext = content;
        mInflater = LayoutInflater.from(mContext);
        if (entities != null) {
            // The caller's list object itself is kept, so later changes to it appear once
            // notifyDataSetChanged is called.
            mEntities = entities;
        } else {
            mEntities = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        // There is no null check here, so mEntities must never be null. The constructor ensures
        // this, but swapData does not.
        return mEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers must read a comment from mEntities by position rather
        // than through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //这个叫viewholder模式，复用布局，ListView和GridView中涉及复用布局的问题，都需要使用这个模式
        if (convertView == null) {
            // The row is inflated only for the first use of a view; recycled views skip straight
            // to the holder.
            convertView = mInflater.inflate(R.layout.item_list_comment2_0, null);
        }
        Holder holder = getHolder(convertView);
        CommentBean bean = mEntities.get(position);
        //头像
        GlideHelper.LoadAvatar(mContext, bean.head, holder.commentAvatar);
        //评论名字
        holder.commentName.setText(bean.nick_name);
        //评论时间
        holder.commentTime.setText(TimeHelper.getCommentTimeShortFormat(bean.create_time));
        //评论内容
        holder.commentContent.setText(bean.content);
        // Every field is set on each bind, so a recycled row shows nothing left over from the
        // comment it showed before.
        holder.commentRatingBar.setRating(bean.score);
        return convertView;
    }

    /**
     * 获取视图对象holder
     *
     * @param convertView
     * @return
     */
    private Holder getHolder(View convertView) {
        // After the first bind the tag holds this view's Holder, so findViewById runs only once
        // per row view.
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * 更新数据
     *
     * @param entities
     */
    public void swapData(List<CommentBean> entities) {
        // The new list replaces the old one as is. Passing null would make getCount throw a
        // NullPointerException the next time the list view asks for the count.
        mEntities = entities;
        notifyDataSetChanged();
    }

    /**
     * item视图集合
     */
    private class Holder {
        private ImageView commentAvatar;
        private TextView commentName;
        private TextView commentTime;
        private RatingBar commentRatingBar;
        private TextView commentContent;

        //Holder类构造器
        public Holder(View convertView) {
            //初始化view
            commentAvatar = (ImageView) convertView.findViewById(R.id.commentAvatar);
            commentTime = (TextView) convertView.findViewById(R.id.commentTime);
            commentName = (TextView) convertView.findViewById(R.id.commentName);
            commentRatingBar = (RatingBar) convertView.findViewById(R.id.commentRatingBar);
            commentContent = (TextView) convertView.findViewById(R.id.commentContent);
        }
    }
}
