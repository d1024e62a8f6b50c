/*
 * Holds one schedule row with order ids, prices and states, an index and length, and
 * next_order_state for the next state entry. title starts empty.
 */
package base.cn.com.taojibao.bean;

public class ScheduleListBean {

    public int period_id;
    public String create_time;
    public int student_id;
    public int index;
    public int teacher_id;
    public int length;
    public String head;
    public int pre_price;
    public String id;
    public int coupon_id;
    public String state;
    public int final_price;
    public String comment_state;
    public int org_id;
    public String type;
    public String update_time;
    public String title = "";
    public int course_id;
    public NextOrderStateBean next_order_state;

    /**
     * Has the same shape as OrderDetailBean.CourseTimeBean but is a separate type.
     */
    public static class CourseTimeBean {

        public String date;
        public TimeBean time;
        public int weekday;

        public static class TimeBean {

            public String from;
            public String to;
        }
    }

    /**
     * Has the same fields as OrderDetailBean.StateListBean but is a separate type, so a value of
     * one cannot be assigned to the other, and any change to the shape must be made in each.
     */
    public static class NextOrderStateBean {

        public String order_id;
        public String create_time;
        public String state;
        public int id;
        public String content;
        public int student_checked;
        public String student_checked_time;
    }
}
