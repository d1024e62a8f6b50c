package base.cn.com.taojibao.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.helper.FrescoHelper;

import com.bumptech.glide.Glide;

/**
 * One full-screen photo of the photo viewer; the whole picture is shown on black.
 */
public class CommonPhotoViewFragment extends Fragment {

    public static CommonPhotoViewFragment create(String url) {
        CommonPhotoViewFragment f = new CommonPhotoViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView photo = new ImageView(getActivity());
        photo.setBackgroundColor(Color.BLACK);
        // Requested at the screen width; fitCenter keeps the whole picture visible.
        Glide.with(this).load(FrescoHelper.getUriDiyWidth(getArguments().getString("url"),
                MyApplication.getInstance().getScreenWidth())).fitCenter().into(photo);
        return photo;
    }
}
