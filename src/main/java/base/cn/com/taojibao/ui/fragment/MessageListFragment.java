/*
 * Lists messages stored in the local greenDAO database "message-db", leaving out the system type
 * and putting the newest first. The view, database session and EventBus registration are all set
 * up once, in the first onCreateView; later calls return the cached root. Each
 * MessgeLoadSuccessEvent reruns the query, deleting a row removes it from both the database and
 * the list, and onDestroy releases the session, database and helper.
 */
package base.cn.com.taojibao.ui.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.MessageAdapter;
import base.cn.com.taojibao.bean.MessageBean;
import base.cn.com.taojibao.event.MessgeLoadSuccessEvent;
import base.cn.com.taojibao.greendao.DaoMaster;
import base.cn.com.taojibao.greendao.DaoSession;
import base.cn.com.taojibao.greendao.MessageDao;

import com.orhanobut.logger.Logger;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

public class MessageListFragment extends BaseLazyFragment implements MessageAdapter.Listener {

    private MessageAdapter mAdapter;
    private ListView mListView;
    private View rootView;
    private LayoutInflater inflater;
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
        this.container = container;
        this.inflater = inflater;
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_message_list, container, false);
        rootView = setContentView(rootView);
        // initView opens the database, so it must run before refresh queries it.
        findViews();
        initView();
        refresh();
        EventBus.getDefault().register(this);
        hideHeadArea();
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
        // cover a fragment whose view was never built.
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

    /**
     * Opened in initView and kept open until onDestroy; refresh and delete both use daoSession.
     */
    private DaoMaster.DevOpenHelper helper;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private void initView() {
        hideHeadArea();
        mAdapter = new MessageAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);
        helper = new DaoMaster.DevOpenHelper(getActivity(),
                "message-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        // The footer row sits after the messages; callback positions are used as indexes into
        // entities.
        mListView.addFooterView(inflater.inflate(R.layout.foot_main_view, null));
    }


    private void findViews() {
        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    private void refresh() {
        // Replaces the list with every non-system message, ordered by create time from newest to
        // oldest.
        mAdapter.entities = daoSession.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.Message_type.notEq(MessageBean.TYPE_SYSTEM))
                .orderDesc(MessageDao.Properties.Create_time)
                .list();
        mAdapter.notifyDataSetChanged();
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void viewQiLv(int position) {
        Logger.i(String.valueOf(mAdapter.entities.get(position).getAssoc_id()));
    }

    @Override
    public void viewPartner(int position) {

    }

    @Override
    public void viewUser(int position) {

    }

    @Override
    public void select(int position) {

    }

    @Override
    public void delete(int position) {
        // The row is deleted by primary key in the database, and the same position is removed from
        // the list, so the list must still match the order of the last query.
        long id = mAdapter.entities.get(position).getId();
        daoSession.getMessageDao().deleteByKey(id);
        mAdapter.entities.remove(position);
        mAdapter.notifyDataSetChanged();
    }
}
