/*
 * Lists collected teachers: each row shows one CollectTeacherListBean's name, description and
 * avatar, and passes taps and long presses on its item area to the Listener with the row position.
 * A row is inflated only when the list has none to recycle, and getHolder keeps its looked-up
 * views in the view tag, so getView only rebinds data. The entities list starts empty and is
 * public, and getCount reads its size each time it is called.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.CollectTeacherListBean;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.view.SquareImageView;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 老师收藏布局
 */
public class CollectTeacherAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    /**
     * getCount treats null as empty, but getItem and getView index the list directly, so it must
     * hold every position the ListView asks for.
     */
    public List<CollectTeacherListBean> entities;
    private Listener mListener;

    /**
     * The listener is stored as given and is used by the click handlers of every row.
     */
    public CollectTeacherAdapter(Context context, Listener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<>();
        mListener = listener;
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
        // Ids are just positions, so a row's id changes when earlier rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With no parent passed, the layout width and height the XML sets on the row's root
            // are dropped, and the ListView gives the row its default layout params.
            convertView = mInflater.inflate(R.layout.item_list_collect_teacher, null);
        }
        Holder holder = getHolder(convertView);
        final CollectTeacherListBean bean = entities.get(position);
        holder.name.setText(bean.name);
        holder.desc.setText(bean.desc);
        // The avatar is requested at a width of 96 dp and centre-cropped.
        Glide.with(mContext).load(FrescoHelper.
                getUriDiyWidth(bean.head, (int) CommonUtil
                        .convertDpToPixel(96, mContext))).centerCrop()
                .placeholder(R.drawable.ic_photo_hold)
                .into(holder.photo);
        // The listeners are replaced on every bind, so a recycled row reports its current
        // position.
        holder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(position);
            }
        });
        holder.itemArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onLongClick(position);
                // Consumes the long press, so no click follows it.
                return true;
            }
        });
        return convertView;
    }

    /**
     * The holder is stored in the view tag on the first bind and reused afterwards.
     */
    private Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (null == holder) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * Caches the row's four views, found by id once per inflated row, so a recycled row skips the
     * lookups.
     */
    private class Holder {
        private SquareImageView photo;
        private TextView name, desc;
        private RelativeLayout itemArea;

        public Holder(View convertView) {
            photo = (SquareImageView) convertView.findViewById(R.id.photo);
            name = (TextView) convertView.findViewById(R.id.name);
            desc = (TextView) convertView.findViewById(R.id.desc);
            itemArea = (RelativeLayout) convertView.findViewById(R.id.itemArea);
        }
    }

    /**
     * Both callbacks receive adapter positions. The listener must not be null.
     */
    public interface Listener {
        void onClick(int position);

        void onLongClick(int position);
    }

}
