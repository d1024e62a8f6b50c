/*
 * Holds one message with its read flag, title, content and linked assoc_id.
 */
package base.cn.com.taojibao.bean;

public class MessageBean {

    /**
     * type is stored as a String while these constants are ints, so a comparison must convert one
     * side.
     */
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_ORDER = 1;

    public int user_id;
    public String content;
    public int id;
    public String type;
    public String assoc_id;
    public String create_time;
    public int is_read;
    public String title;
}
