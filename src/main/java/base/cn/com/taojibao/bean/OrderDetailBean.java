/*
 * Holds one order's detail: ids, integer pre_price and final_price, state strings, a nested
 * DetailBean with the student's contact and service content, the teacher, and the order's state
 * entries in state_list.
 */
package base.cn.com.taojibao.bean;

import java.util.List;

public class OrderDetailBean {

    public String comment_state;
    public int course_id;
    public int student_id;
    public int teacher_id;
    public int num;
    public int period_id;
    public int org_id;
    public int pre_price;
    public String id;
    public int coupon_id;
    public String state;
    public int final_price;
    public String create_time;
    public String update_time;
    public String type;

    public DetailBean detail;
    public TeacherBean teacher;

    public static class DetailBean {
        public String order_id;
        /**
         * DetailBean strings start empty and student_gender starts at 2, so a value that is never
         * set reads as these defaults and not as null or zero.
         */
        public String student_name = "";
        public String student_phone = "";
        public int student_gender = 2;
        public String service_content = "";

    }


    public List<StateListBean> state_list;

    /**
     * A date with its weekday and a from and to time. ScheduleListBean declares its own type of
     * the same shape.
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

    public static class StateListBean {

        public String order_id;
        public String create_time;
        public String state;
        public int id;
        public String content;
        public int student_checked;
        public String student_checked_time;
    }
}
