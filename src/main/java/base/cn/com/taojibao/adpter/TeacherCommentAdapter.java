/*
 * Binds CommentBean rows into comment items. Each item shows an avatar, the nickname, a short time
 * text, the comment body and the score as a rating. Each row keeps its Holder in the view tag, so
 * recycled views skip the lookups. A tap on the row reaches itemClick only when a listener is set.
 * A tap on the avatar calls avatarClick directly.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.CommentBean;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.utils.TimeHelper;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherCommentAdapter extends BaseAdapter {


    /**
     * Child views of one comment row, looked up once when the row is first bound.
     */
    private class Holder {
        private ImageView commentAvatar;
        private TextView commentTime;
        private TextView commentName;
        private RatingBar commentRatingBar;
        private TextView commentContent;
        private RelativeLayout commentArea;

        public Holder(View view) {
            commentAvatar = (ImageView) view.findViewById(R.id.commentAvatar);
            commentTime = (TextView) view.findViewById(R.id.commentTime);
            commentName = (TextView) view.findViewById(R.id.commentName);
            commentRatingBar = (RatingBar) view.findViewById(R.id.commentRatingBar);
            commentContent = (TextView) view.findViewById(R.id.commentContent);
            commentArea = (RelativeLayout) view.findViewById(R.id.commentArea);
        }
    }

    /**
     * Both callbacks receive the position of the tapped comment.
     */
    public interface Listener {

        void itemClick(int position);

        void avatarClick(int position);

    }

    public Context mContext;
    public LayoutInflater mInflater;

    /**
     * Comments in display order. A null list counts as empty in getCount only.
     */
    public List<CommentBean> entities;

    private Listener mListener;

    public TeacherCommentAdapter(Context mContext, Listener listener) {

        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);

        this.mListener = listener;
        entities = new ArrayList<>();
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_comment, null);
        }

        Holder holder = getHolder(convertView);

        CommentBean bean = entities.get(position);

        GlideHelper.LoadAvatar(mContext,bean.head, holder.commentAvatar);
        holder.commentName.setText(bean.nick_name);
        // The creation time is passed to TimeHelper for a short display form.
        holder.commentTime.setText(TimeHelper.getCommentTimeShortFormat(bean.create_time));
        holder.commentContent.setText(bean.content);
        // The score is handed to the RatingBar as is, so its scale must match the bar's star
        // count.
        holder.commentRatingBar.setRating(bean.score);

        holder.commentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are dropped when no listener is set.
                if(mListener!=null) {
                    mListener.itemClick(position);
                }
            }
        });

        holder.commentAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the row tap, this call has no null check, so avatar taps need a listener.
                mListener.avatarClick(position);
            }
        });

        return convertView;
    }

    /**
     * Reuses the Holder kept in the tag, or makes and stores a new one.
     */
    private Holder getHolder(View view) {
        Object tag = view.getTag();
        Holder holder = null;
        if (tag != null) {
            holder = (Holder) tag;
        }
        if (null == holder) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }
}
