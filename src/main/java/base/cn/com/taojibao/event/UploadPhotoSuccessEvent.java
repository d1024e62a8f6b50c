/*
 * Carries two public, mutable strings, path and url, both set by the constructor.
 */
package base.cn.com.taojibao.event;

public class UploadPhotoSuccessEvent {
    /**
     * 照片上传成功
     */
    public UploadPhotoSuccessEvent(String path, String url) {
        this.url = url;
        this.path = path;
    }

    public String url;
    public String path;
}
