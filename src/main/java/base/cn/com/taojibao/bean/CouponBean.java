/*
 * Holds one coupon: its code and name, the coupon_money and min_money amounts, its dates and its
 * user.
 */
package base.cn.com.taojibao.bean;

public class CouponBean {

    public int coupon_money;
    public int create_by_org;
    public String name;
    public String from_date;
    public String code;
    public int min_money;
    public int id;
    public String to_date;
    public int user_id;
}
