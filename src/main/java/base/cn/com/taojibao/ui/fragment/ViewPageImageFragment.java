/*
 * Shows one image loaded through Fresco's SimpleDraweeView from a URI kept in the fragment's
 * arguments. The banner factory also stores a link and a title, and only their presence makes a
 * tap open that link in a web page. The goods-detail factory stores just the image and the scale
 * mode.
 */
package base.cn.com.taojibao.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.cn.com.taojibao.bean.BannerBean;
import base.cn.com.taojibao.helper.WebHelper;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdavan.tjb.R;

public class ViewPageImageFragment extends Fragment {
    public static final int MODE_FIT_XY = 1;
    /**
     * Mode values for the factories: MODE_CENTER selects centre-crop scaling, and any other number
     * falls back to fit-to-bounds.
     */
    public static final int MODE_CENTER = 2;

    /**
     * Overwritten from the arguments in onCreateView whenever a mode key is present.
     */
    public int mode = MODE_FIT_XY;

    public static ViewPageImageFragment create(BannerBean bean, int mode) {
        ViewPageImageFragment f = new ViewPageImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imgUri", bean.pic_url);
        bundle.putString("url", bean.link_url);
        bundle.putString("title", bean.title);
        bundle.putInt("mode", mode);
        f.setArguments(bundle);
        return f;
    }

    /**
     * No title or link is stored, so images built here get no click handler.
     */
    public static ViewPageImageFragment createGoodsDetail(String url, int mode) {
        ViewPageImageFragment f = new ViewPageImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imgUri", url);
        bundle.putInt("mode", mode);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_page_image, container, false);
        SimpleDraweeView mPhoto = (SimpleDraweeView) rootView.findViewById(R.id.photo);
        // Both factories always store imgUri, so fragments built through them have it.
        String imgUri = getArguments().getString("imgUri");
        mPhoto.setImageURI(Uri.parse(imgUri));
        mPhoto.getHierarchy().setPlaceholderImage(R.drawable.ic_banner_hold);
        // This default scaling is kept when no mode argument exists. For example, mode 1 or mode 5
        // ends in fit-to-bounds, while mode 2 ends in centre crop.
        mPhoto.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        if (getArguments().containsKey("mode")) {
            mode = getArguments().getInt("mode");
            if (mode==MODE_CENTER) {
                mPhoto.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            } else {
                mPhoto.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            }
        }
        // The title key serves as the marker for a clickable banner; url and title are captured as
        // finals for the listener.
        if(getArguments().containsKey("title")) {
            final String url = getArguments().getString("url");
            final String title = getArguments().getString("title");
            mPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebHelper.openWeb(getActivity(), url, title);
                }
            });

        }
        return rootView;
    }
}
