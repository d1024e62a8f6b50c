/*
 * Lists every message in the local greenDAO database "message-db", of any type, newest first, and
 * opens the order detail screen when an order message is tapped. It extends BaseFragment rather
 * than the lazy base, so the view, database session, first query and EventBus registration are all
 * set up in the first onCreateView; later calls return the cached root. MessgeLoadSuccessEvent
 * reruns the query, deleting removes a row from both the database and the list, and onDestroy
 * releases the session, database and helper.
 */
package base.cn.com.taojibao.ui.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.NotificationAdapter;
import base.cn.com.taojibao.bean.MessageBean;
import base.cn.com.taojibao.event.MessgeLoadSuccessEvent;
import base.cn.com.taojibao.greendao.DaoMaster;
import base.cn.com.taojibao.greendao.DaoSession;
import base.cn.com.taojibao.greendao.MessageDao;
import base.cn.com.taojibao.greendao.bean.Message;
import base.cn.com.taojibao.ui.activity.OrderDetailActivity;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

public class NotificationListFragment extends BaseFragment implements NotificationAdapter.Listener {

    private NotificationAdapter mAdapter;
    private ListView mListView;
    private LayoutInflater inflater;
    private View rootView;
    private ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root is reused; it is detached from its old parent first because a view can
        // have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        this.inflater = inflater;
        this.container = container;
        // The inflated layout is returned as it is, with no setContentView wrapping as in the lazy
        // fragments.
        rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        findViews();
        initView();
        refresh();
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * A load event reruns the whole query and replaces the list.
     */
    public void onEventMainThread(MessgeLoadSuccessEvent event) {
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The session cache is cleared before the database and helper are closed; the null checks
        // cover a view that was never built.
        if (daoSession != null) {
            daoSession.clear();
        }
        if (db != null) {
            db.close();
        }
        if (helper != null) {
            helper.close();
        }
    }

    private DaoMaster.DevOpenHelper helper;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private void initView() {
        mAdapter = new NotificationAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);
        helper = new DaoMaster.DevOpenHelper(getActivity(),
                "message-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        mListView.addFooterView(inflater.inflate(R.layout.foot_main_view, null));
    }


    private void findViews() {
        mListView = (ListView) findViewById(R.id.listView);
    }

    private void refresh() {
        // No type filter is applied, so system messages appear here too.
        mAdapter.entities = daoSession.getMessageDao().queryBuilder()
                .orderDesc(MessageDao.Properties.Create_time)
                .list();
        mAdapter.notifyDataSetChanged();
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(int position) {
        Message bean = mAdapter.entities.get(position);
        // Only order-type messages respond to a tap, opening the order by its associated id; other
        // types do nothing.
        if (bean.getMessage_type() == MessageBean.TYPE_ORDER) {
            OrderDetailActivity.open(getActivity(), bean.getAssoc_id());
        }
    }

    @Override
    public void delete(int position) {
        // Deletes by primary key, then removes the same position from the list, which must still
        // match the last query's order.
        long id = mAdapter.entities.get(position).getId();
        daoSession.getMessageDao().deleteByKey(id);
        mAdapter.entities.remove(position);
        mAdapter.notifyDataSetChanged();
    }
}
