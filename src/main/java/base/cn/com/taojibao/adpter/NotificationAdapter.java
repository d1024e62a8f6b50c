/*
 * Reuses MessageAdapter's rows for notifications by translating its five-callback listener into a
 * two-callback one: select goes to onClick, delete goes to delete, and the other three callbacks
 * do nothing.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;

/**
 * Function : 通知列表布局，与消息列表同一行样式：点一行回调 onClick，删除按钮回调 delete
 */
public class NotificationAdapter extends MessageAdapter {

    /**
     * The wrapper calls listener on each tap, so it has to be non-null by the time a row or its
     * delete button is pressed.
     */
    public NotificationAdapter(Context context, final Listener listener) {
        super(context, new MessageAdapter.Listener() {
            @Override
            public void viewQiLv(int position) {
            }

            @Override
            public void viewPartner(int position) {
            }

            @Override
            public void viewUser(int position) {
            }

            @Override
            public void select(int position) {
                listener.onClick(position);
            }

            @Override
            public void delete(int position) {
                listener.delete(position);
            }
        });
    }

    public interface Listener {
        void onClick(int position);

        void delete(int position);
    }
}
