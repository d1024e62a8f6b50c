/*
 * Holds one organization's profile and contact details.
 */
package base.cn.com.taojibao.bean;

public class CollectOrgListBean {

    public String head;
    public String desc;
    /**
     * The latitude and longitude fields are typed Object, so a reader must check the actual type
     * before using them as numbers.
     */
    public Object latitude;
    public Object longitude;
    public String name;
    public String location;
    public int user_id;
    public String email;
    public String phone;
    public float score;
}
