/*
 * Holds one teacher row for lists: auth flags, coordinates, a double distance, pictures, and one
 * course given as a nested CourseBean with id, title and picture.
 */
package base.cn.com.taojibao.bean;

import java.util.ArrayList;

public class TeacherListBean {

    public String head;
    public int edu_auth;
    public int min_prince;
    public String name;
    public CourseBean course;
    public int idcard_auth;
    public int user_id;
    public int pro_auth;
    public double latitude;
    public double longitude;
    public int teacher_type;
    public int teach_age;
    public int teacher_auth;
    public double distance;
    public ArrayList<String> pic_list;

    public static class CourseBean {

        public String pic_url;
        public int id;
        public String title;
    }
}
