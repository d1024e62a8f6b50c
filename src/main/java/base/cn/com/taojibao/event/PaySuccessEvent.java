/*
 * Holds no data; an instance conveys meaning only through its class.
 */
package base.cn.com.taojibao.event;

public class PaySuccessEvent {
    /**
     * 支付成功事件
     */
    public PaySuccessEvent() {
    }
}
