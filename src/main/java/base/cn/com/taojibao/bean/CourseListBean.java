/*
 * Holds one course row. title, latest_datetime and pic_url start empty, so an unset value shows as
 * blank.
 */
package base.cn.com.taojibao.bean;

public class CourseListBean {

    public int id;
    public String title = "";
    public String latest_datetime = "";
    public String pic_url = "";
    public int price;
    public String district;
    public int student_num;
    public float score;
}
