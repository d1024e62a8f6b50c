/*
 * Holds one record with an integer money amount, payment channel and info, a state, and creation
 * and update times.
 */
package base.cn.com.taojibao.bean;

public class MoneyDrawBean {

    public String create_time;
    public int money;
    public String pay_info;
    public String state;
    public int id;
    public int user_id;
    public String pay_channel;
    public String update_time;
}
