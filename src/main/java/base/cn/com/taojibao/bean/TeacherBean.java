/*
 * Holds a teacher's full profile: names, auth flags, education and teach_age, coordinates,
 * organization, pictures, teaching-history entries and favorite state. Several strings start empty
 * so they show as blank, but nick_name, company, location, geohash and birthday start null.
 */
package base.cn.com.taojibao.bean;

import java.util.ArrayList;
import java.util.List;

public class TeacherBean {

    public String nick_name;
    public int idcard_auth;
    public int edu_auth;
    public int pro_auth;
    public String head = "";
    public int teacher_type;
    public int min_prince;
    public int gender;
    public float score;
    public String min_name = "";
    public String phone = "";
    public String name = "";
    public String desc = "";
    public int education;
    public int teach_age;
    public String company;
    public String college = "";
    public String major = "";
    public int city_id;
    public int user_id;
    public int student_num;
    public String location;
    public double latitude;
    public double longitude;
    public String geohash;
    public int org_id;
    public String org_name = "";
    public String birthday;
    public ArrayList<String> pic_list;
    public int teacher_auth;
    public List<TeachHistoryBean> teach_history;
    public boolean is_favor;
    public int course_num;
    public int favor_num;

    /**
     * One teaching-history period with a from and to date and a text description.
     */
    public static class TeachHistoryBean {

        public String from_date;
        public String to_date;
        public String content;
    }
}
