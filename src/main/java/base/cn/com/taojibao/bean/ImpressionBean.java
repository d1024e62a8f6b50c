/*
 * Holds one impression: order, student, teacher and course ids, with the author's head, nick name,
 * a picture and the text.
 */
package base.cn.com.taojibao.bean;

public class ImpressionBean {

    public long order_id;
    public int student_id;
    public int teacher_id;
    public int course_id;
    public String head;
    public String nick_name;
    public String pic_url;
    public String title;
    public String content;
    public int id;
    public String create_time;
}
