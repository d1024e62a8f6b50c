/*
 * Holds one scheduled session: its date, weekday, from and to times, and the order, student and
 * teacher it links.
 */
package base.cn.com.taojibao.bean;

public class ScheduleWeekBean {

    public String course_type;
    public String date;
    public String to_time;
    public String from_time;
    public int id;
    public long order_id;
    public int student_id;
    public int weekday;
    public int teacher_id;

}
