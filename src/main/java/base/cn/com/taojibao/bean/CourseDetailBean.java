/*
 * Holds the full detail of one course, with its teacher as a nested TeacherBean, picture addresses
 * in pic_list and reviews in comments. Of the string fields, only location starts non-null, as an
 * empty string. Every other string stays null until it is set.
 */
package base.cn.com.taojibao.bean;

import java.util.ArrayList;

public class CourseDetailBean {

    public String create_time;
    public String description;
    public String pic_url;
    public String title;
    public String location = "";
    public String district;
    public String from_time;
    public int comment_num;
    public int org_id;
    public int teacher_id;
    public int id;
    public int is_delete;
    public int original_price;
    public int favor_num;
    public int price;
    public int student_num;
    public float score;
    public int city_id;
    public int can_coupon;
    public int cata1_id;
    public int cata2_id;
    public int cata3_id;

    public String weekday;
    public String to_time;
    public TeacherBean teacher;

    /**
     * Several picture addresses, kept apart from the single pic_url.
     */
    public ArrayList<String> pic_list;
    public String target_people;
    public String course_way;

    public String learn_aim;

    public ArrayList<CommentBean> comments;

    // 是否收藏
    public boolean is_favor;

    public String price_unit;
}
