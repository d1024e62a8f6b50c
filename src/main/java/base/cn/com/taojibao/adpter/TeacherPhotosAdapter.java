/*
 * Fills a RecyclerView from a list of image address strings. Each image loads through Glide into a
 * square view, and a tap opens the photo viewer. The list is public and starts empty. Callers fill
 * it and must notify the adapter themselves, because nothing here does.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.ui.activity.CommonPhotoViewActivity;
import base.cn.com.taojibao.view.SquareImageView;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;

public class TeacherPhotosAdapter extends RecyclerView.Adapter<TeacherPhotosAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    public ArrayList<String> entities;

    public TeacherPhotosAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        entities = new ArrayList<>();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_list_teacher_photos, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String mBean = entities.get(position);
        // The size passed to FrescoHelper is a third of the screen width; for example, a screen
        // 1080 pixels wide asks for 360. centerCrop fills the square, and the placeholder shows
        // until the image arrives.
        Glide.with(mContext).load(FrescoHelper.getUriDiyWidth(mBean, MyApplication.getInstance().getScreenWidth() / 3))
                .centerCrop().placeholder(R.drawable.ic_photo_hold).into(holder.photo);
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole list and the tapped position, not just one address.
                CommonPhotoViewActivity.OpenPhotoView(mContext, entities, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items and does not fail.
        return entities == null ? 0 : entities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView photo;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = (SquareImageView) itemView.findViewById(R.id.photo);
        }
    }
}
