/*
 * Carries a single public, mutable id string, taken from the constructor argument.
 */
package base.cn.com.taojibao.event;

public class OrderStatusRefreshEvent {
    /**
     * 刷新订单状态
     */
    public OrderStatusRefreshEvent(String id) {
        this.id = id;
    }

    public String id;
}
