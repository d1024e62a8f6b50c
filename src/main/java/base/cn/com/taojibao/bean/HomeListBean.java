/*
 * Holds one home-page entry whose type string picks its kind, matched against the constants below.
 */
package base.cn.com.taojibao.bean;

public class HomeListBean {

    public static final String TYPE_SERVICE = "service";
    public static final String TYPE_TEACHER = "teacher";
    /**
     * The class kind matches the string "subject", not "class".
     */
    public static final String TYPE_CLASS = "subject";

    public String type;
    public String content;
    public String pic_url = "";
    public int id;
    public String create_time;
    public String title = "";
    public String price_desc = "";
    public int course_num;
}
