/*
 * Binds a list of collected organisations to list rows. getView inflates or reuses a row, keeps
 * its views in a Holder stored in the row's tag, and fills in the name, the description and a
 * photo loaded with Glide. Clicks and long clicks go to the Listener with the row position. The
 * caller fills the public entities list. The constructor also reads the last known location from
 * LocationHelper into location and myLatLng.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.CollectOrgListBean;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.helper.LocationHelper;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.view.SquareImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 机构收藏布局
 */
public class CollectOrgAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    /**
     * Rows shown by the adapter. getCount treats null as an empty list, but getItem and getView
     * index it directly.
     */
    public List<CollectOrgListBean> entities;
    private Listener mListener;
    private BDLocation location;
    private LatLng myLatLng;

    public CollectOrgAdapter(Context context, Listener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<>();
        mListener = listener;
        location = LocationHelper.getLastLocation();
        // LocationHelper.getLastLocation() must return a location when the adapter is built,
        // because its latitude and longitude are read here at once.
        myLatLng = new LatLng(location.getLatitude(), location.getLongitude());

    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows, so the list view shows nothing instead of failing.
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
            // A row is inflated only when the list view has none to recycle, and it is inflated
            // without a parent; later calls reuse the view passed in.
            convertView = mInflater.inflate(R.layout.item_list_collect_org, null);
        }
        Holder holder = getHolder(convertView);
        final CollectOrgListBean bean = entities.get(position);
        holder.name.setText(bean.name);
        holder.desc.setText(bean.desc);
        // The photo is requested at a width of 96 dp converted to pixels for this screen,
        // center-cropped to fill the view, and ic_photo_hold shows until it loads.
        Glide.with(mContext).load(FrescoHelper.
                getUriDiyWidth(bean.head, (int) CommonUtil
                        .convertDpToPixel(96, mContext))).centerCrop()
                .placeholder(R.drawable.ic_photo_hold)
                .into(holder.photo);
        // Listeners are set again on every bind because a recycled row's itemArea would otherwise
        // still report the position it was first bound to.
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
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
        return convertView;
    }


    /**
     * The Holder is made once per row view and kept in its tag, so later binds of that view skip
     * the findViewById lookups.
     */
    private Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (null == holder) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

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
     * Callbacks get the index into entities, which the caller uses to find the bean.
     */
    public interface Listener {
        void onClick(int position);

        void onLongClick(int position);
    }

}
