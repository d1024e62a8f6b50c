/*
 * Holds no data; an instance conveys meaning only through its class.
 */
package base.cn.com.taojibao.event;

public class OrderCommentSuccessEvent {
    /**
     * 订单评价成功事件
     */
    public OrderCommentSuccessEvent() {
    }
}
