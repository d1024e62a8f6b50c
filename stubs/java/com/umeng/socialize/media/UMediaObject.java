/* Stand-in for the Umeng social SDK 4.x: share content of one platform; only its title is kept
 * (UMSocialService records it), text and link come from the service's own settings. */
package com.umeng.socialize.media;

public abstract class UMediaObject {
    private String title;

    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
    }
}
