/*
 * Holds one course in a teacher's course list, with its integer price and a nested PeriodBean.
 */
package base.cn.com.taojibao.bean;

import java.util.List;

public class TeacherDetailCourseListBean {

    public int id;
    public PeriodBean period;
    public String title;
    public String type;
    public int price;

    public static class PeriodBean {

        public int max_students;
        public int min_students;
        public int course_id;
        public int id;
        public int study_num;
        public String from_time;
        public String to_time;
        public String from_date;
        public String to_date;
        public String location;
        /**
         * A single period can hold several weekday numbers. from_date to to_date and from_time to
         * to_time bound it.
         */
        public List<Integer> weekday;
    }
}
