/* Stand-in for the Umeng social SDK 4.x share service: directShare reaches no platform; it records
 * what was shared (see getShared()) and reports completion with code 200. */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    /** One share as recorded by directShare. */
    public static class Shared {
        public final SHARE_MEDIA platform;
        public final String content;
        public final String title;
        public final String url;

        Shared(SHARE_MEDIA platform, String content, String title, String url) {
            this.platform = platform;
            this.content = content;
            this.title = title;
            this.url = url;
        }
    }

    private static final List<Shared> shared = new ArrayList<>();

    private final SocializeConfig config = new SocializeConfig();
    private String content;
    private String title;
    private String url;

    public static synchronized List<Shared> getShared() {
        return new ArrayList<>(shared);
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareMedia(UMediaObject media) {
        if (media.getTitle() != null) {
            title = media.getTitle();
        }
    }

    public void setShareImage(UMImage image) {
        // No platform is reached, so the image is not needed.
    }

    public void setAppWebSite(String url) {
        this.url = url;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        synchronized (UMSocialService.class) {
            shared.add(new Shared(platform, content, title, url));
        }
        listener.onComplete(platform, 200, new SocializeEntity());
    }
}
