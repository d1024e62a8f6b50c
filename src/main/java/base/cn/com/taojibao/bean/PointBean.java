/*
 * Holds one score entry with its title, type and time. title starts empty.
 */
package base.cn.com.taojibao.bean;

public class PointBean {

    public String create_time;
    public int score;
    public int user_id;
    public int id;
    public String title = "";
    public String type;
}
