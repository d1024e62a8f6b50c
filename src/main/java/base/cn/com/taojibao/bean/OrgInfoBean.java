/*
 * Holds an organization's full profile: contact fields, coordinates as doubles, separate integer
 * auth flags, pictures, one nested ActivityBean, its teachers as CollectTeacherListBean entries,
 * and counts. location starts empty and not null.
 */
package base.cn.com.taojibao.bean;

import java.util.ArrayList;
import java.util.List;

public class OrgInfoBean {

    public String org_type;
    public double longitude;
    public String org_scale;
    public double latitude;
    public String head;
    public int desc_id;
    public String desc;
    public String name;
    public int agreement_auth;
    public int certification_auth;
    public String service_phone;
    public ArrayList<String> pic_list;
    public String email;
    public String org_range;
    public int course_num;
    public int code_auth;
    public ActivityBean activity;
    public int user_id;
    public long baiduUid;
    public String phone;
    public float score;
    public int favor_num;
    public String location = "";
    public List<CollectTeacherListBean> teachers;
    public boolean is_favor;
    public int teacher_num;
    public int idcard_auth;
}
