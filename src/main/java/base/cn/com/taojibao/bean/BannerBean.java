/*
 * Holds one banner's picture, title, link address, type and belong value.
 */
package base.cn.com.taojibao.bean;

public class BannerBean {

    public String type;
    public String link_url;
    public int id;
    public String pic_url;
    public String belong;
    public String title;
}
