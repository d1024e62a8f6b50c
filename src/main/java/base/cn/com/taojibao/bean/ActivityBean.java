/*
 * Holds one activity as public fields: its place, date, picture address, title and number of
 * applicants.
 */
package base.cn.com.taojibao.bean;

public class ActivityBean {

    public String description;
    public String date;
    public String create_time;
    public String pic_url;
    public int id;
    public int apply_num;
    public int user_id;
    public String location;
    public String title;
}
