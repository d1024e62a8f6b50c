/*
 * Holds one course as shown among collected courses: counts of comments, students and favorites, a
 * float score, and integer prices.
 */
package base.cn.com.taojibao.bean;

public class CollectCourseBean {

    public int id;
    public String pic_url;
    public String title;
    public String type;
    public int comment_num;
    public int student_num;
    public int is_delete;
    public float score;
    public int teacher_id;

    public int city_id;
    public String district;

    public int favor_num;
    public int original_price;
    public int price;
}
