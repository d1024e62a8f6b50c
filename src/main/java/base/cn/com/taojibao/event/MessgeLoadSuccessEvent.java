/*
 * Holds no data; an instance conveys meaning only through its class.
 */
package base.cn.com.taojibao.event;

/**
 * 消息加载成功
 */
public class MessgeLoadSuccessEvent {
    public MessgeLoadSuccessEvent() {
    }
}
