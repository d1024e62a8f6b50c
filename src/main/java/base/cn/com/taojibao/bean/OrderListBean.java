/*
 * Holds one order row: title, teacher name, picture, prices and states, plus a nested Detail with
 * the student's contact and the course way.
 */
package base.cn.com.taojibao.bean;

public class OrderListBean {

    public String id;
    public String title;
    public int student_id;
    public int teacher_id;
    public int org_id;
    public String type;
    public Detail detail;
    public String pic_url;
    public String teacher_name;
    public String state;
    public int pre_price;
    public int final_price;
    public String comment_state;
    public int coupon_id;
    public int course_id;
    public int period_id;
    public String create_time;
    public String update_time;

    /**
     * Detail is an inner class and not a static one, so each instance needs an enclosing
     * OrderListBean. student_gender has only package access.
     */
    public class Detail {
        public String student_phone;
        public String student_name;

        public String course_way;

        int student_gender;
    }
}
