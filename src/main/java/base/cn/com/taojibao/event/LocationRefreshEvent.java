/*
 * Holds no data; an instance conveys meaning only through its class.
 */
package base.cn.com.taojibao.event;

/**
 * 定位结果刷新
 */
public class LocationRefreshEvent {
    public LocationRefreshEvent() {
    }
}
