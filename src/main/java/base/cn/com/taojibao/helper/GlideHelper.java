/*
 * Loads a user avatar into an ImageView with Glide, center-cropped; FrescoHelper.getUriAvatar
 * turns an empty URL into the placeholder resource.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

public class GlideHelper {

    public static void LoadAvatar(Context context, String url, ImageView view)
    {
        Glide.with(context).load(FrescoHelper.getUriAvatar(url))
                .placeholder(R.drawable.ic_avatar_user_info)
                .centerCrop().into(view);
    }
}
