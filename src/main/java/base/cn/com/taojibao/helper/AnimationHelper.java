package base.cn.com.taojibao.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class AnimationHelper {

    /**
     * Fades fadeOut away and fadeIn in over duration ms. fadeOut ends GONE with its alpha back at
     * 1, so a later setVisibility(VISIBLE) shows it again; fadeIn ends VISIBLE at alpha 1.
     */
    public static void crossfade(final View fadeOut, View fadeIn, int duration) {
        fadeIn.setAlpha(0f);
        fadeIn.setVisibility(View.VISIBLE);
        fadeIn.animate().alpha(1f).setDuration(duration).setListener(null);

        fadeOut.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOut.setVisibility(View.GONE);
                fadeOut.setAlpha(1f);
            }
        });
    }
}
