/*
 * Holds no data; an instance conveys meaning only through its class.
 */
package base.cn.com.taojibao.event;

/**
 * 刷新用户信息失败
 */
public class UserInfoRefreshFailedEvent {
    public UserInfoRefreshFailedEvent() {
    }
}
