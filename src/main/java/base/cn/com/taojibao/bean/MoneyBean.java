/*
 * Holds one money record: an integer amount, the order and payment ids, the channel, type and
 * title.
 */
package base.cn.com.taojibao.bean;

public class MoneyBean {

    public String create_time;
    public int money;
    public String order_id;
    public String other_info;
    public int id;
    public String pay_id;
    public int user_id;
    public String type;
    public String pay_channel;
    public String title;
}
