/*
 * Holds no data; an instance conveys meaning only through its class.
 */
package base.cn.com.taojibao.event;

public class MemberInfoRefreshEvent {
    public MemberInfoRefreshEvent() {
    }
}
