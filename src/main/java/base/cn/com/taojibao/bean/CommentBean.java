/*
 * Holds one review: its score and text, the author's head and nick name, and the ids it links to.
 * order_id is a long.
 */
package base.cn.com.taojibao.bean;

public class CommentBean {

    public int score;
    public String head;
    public String nick_name;
    public long order_id;
    public int teacher_id;
    public int course_id;
    public int org_id;
    public int student_id;
    public int gender;
    public String create_time;
    public String content;
    public int id;
}
