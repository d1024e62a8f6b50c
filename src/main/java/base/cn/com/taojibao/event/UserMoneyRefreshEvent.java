/*
 * Holds no data; an instance conveys meaning only through its class.
 */
package base.cn.com.taojibao.event;

/**
 * 刷新余额
 */
public class UserMoneyRefreshEvent {
    public UserMoneyRefreshEvent() {
    }
}
