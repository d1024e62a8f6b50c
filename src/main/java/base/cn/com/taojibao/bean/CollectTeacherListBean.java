/*
 * Holds a teacher's contact details. desc starts as an empty string, not null.
 */
package base.cn.com.taojibao.bean;

public class CollectTeacherListBean {

    public String head;
    public String name;
    public int user_id;
    public String email;
    public String phone;
    public String desc = "";
}
