/*
 * Binds a RecyclerView list of child categories. Each Category in entities becomes a row with its
 * name and a 64 dp thumbnail, and tapping a row calls the Listener's select with that row's
 * position. RecyclerView makes rows in onCreateViewHolder and refills them in onBindViewHolder, so
 * all per-row content and the click handler are set again on each bind.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.cn.com.taojibao.greendao.bean.Category;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.utils.CommonUtil;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 分类页右侧子分类列表，点击一行回调 select(position)
 */
public class CategoryRightChildAdapter extends RecyclerView.Adapter<CategoryRightChildAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Listener mListener;
    /**
     * Public list. Callers who replace it must notify the adapter themselves.
     */
    public List<Category> entities;

    public CategoryRightChildAdapter(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
        entities = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the item XML's layout params apply and
        // RecyclerView adds the view itself.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_list_category_child, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Category bean = entities.get(position);
        holder.name.setText(bean.getName());
        // 64 dp at a density of 3.0 is 192 px, the width FrescoHelper puts into the image URL.
        Glide.with(mContext).load(FrescoHelper.getUriDiyWidth(bean.getPic_url(), (int) CommonUtil.convertDpToPixel(64, mContext)))
                .centerCrop().placeholder(R.drawable.ic_photo_hold).into(holder.photo);
        // The position is captured at bind time; if items are inserted or removed without a
        // rebind, a tap still reports the old position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.select(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 when entities has been set to null, so nothing is bound.
        return entities == null ? 0 : entities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public interface Listener {
        void select(int position);
    }
}
