/*
 * Holds one service's detail with its teacher as a nested TeacherBean, integer prices, category
 * ids, and student_visit, teacher_visit and both_visit integers.
 */
package base.cn.com.taojibao.bean;

public class ServiceDetailBean {

    public int student_num;
    public int org_id;
    public int can_coupon;
    public int price;
    public int cata1_id;
    public int cata2_id;
    public int cata3_id;
    public String title;
    public String description;
    public String pic_url;
    /**
     * pic_list is a single String here, while CourseDetailBean and TeacherBean hold a list of
     * strings.
     */
    public String pic_list;
    /**
     * score is an int here, while CourseDetailBean keeps it as a float.
     */
    public int score;
    public int student_visit;
    public int id;
    public int is_delete;
    public String latest_datetime;
    public int comment_num;
    public int teacher_visit;
    public int teacher_id;
    public String create_time;
    public String type;
    public int original_price;
    public int both_visit;
    public int city_id;
    public int course_id;
    public TeacherBean teacher;
    public String district;
    public int favor_num;
}
