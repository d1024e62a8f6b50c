package base.cn.com.taojibao.bean;

/**
 * What to share. An empty field makes ShareDialog keep its own default; icon is an image URL.
 */
public class ShareBean {
    public String title;
    public String content;
    public String shareUrl;
    public String summary;
    public String icon;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getIcon() {
        return icon;
    }
}
