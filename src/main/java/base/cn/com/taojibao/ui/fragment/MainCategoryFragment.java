/*
 * Lists the categories whose parent id is 2, read from the local greenDAO database, in a vertical
 * RecyclerView placed inside the inherited head frame under a fixed title. onCreateView only
 * inflates and wraps the layout. The database helper, the view lookup and the list are set up in
 * onFirstUserVisible, so they wait until the fragment is first shown. Tapping a row opens
 * CourseListActivity with that row's cid and name, and onDestroy closes the helper.
 */
package base.cn.com.taojibao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.cn.com.taojibao.adpter.CategoryRightChildAdapter;
import base.cn.com.taojibao.greendao.CategoryDao;
import base.cn.com.taojibao.helper.GreenDaoHelper;
import base.cn.com.taojibao.ui.activity.CourseListActivity;
import base.cn.com.taojibao.utils.CommonUtil;

import com.ixdavan.tjb.R;

public class MainCategoryFragment extends BaseLazyFragment implements View.OnClickListener {
    public final static String EXTRAS_CID = "extras_cid";
    private Context mContext;
    private GreenDaoHelper mGreenDaoHelper;
    private View rootView;
    private RecyclerView rightRecyclerView;
    private CategoryRightChildAdapter mRightChildAdapter;
    private ViewGroup container;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        // The superclass view is built first, since setContentView and showTitle below use the
        // frame it creates.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_category, container, false);
        // rootView is replaced by the outer frame returned here, so later lookups search the whole
        // frame, which holds the content.
        rootView = setContentView(rootView);
        mContext = getActivity();
        showTitle("编辑推荐");
        return rootView;
    }


    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The helper is created here rather than in onCreateView, so it stays null until the
        // fragment is first visible; onDestroy checks for that.
        mGreenDaoHelper = new GreenDaoHelper(getActivity());
        findViews();
        initView();
    }


    private void initView() {
        mRightChildAdapter = new CategoryRightChildAdapter(mContext, new CategoryRightChildAdapter.Listener() {
            @Override
            public void select(int p) {
                Intent intent = new Intent(mContext, CourseListActivity.class);
                // The position indexes the adapter's current list; the "extras_cid" key is the
                // same value as EXTRAS_CID.
                intent.putExtra("extras_cid", mRightChildAdapter.entities.get(p).getCid());
                intent.putExtra("extras_name", mRightChildAdapter.entities.get(p).getName());
                startActivity(intent);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rightRecyclerView.setLayoutManager(mLayoutManager);
        rightRecyclerView.setAdapter(mRightChildAdapter);
        rightRecyclerView.addItemDecoration(new SpacesItemDecoration());
        // Fills the list with the children of parent id 2.
        mRightChildChange(2);
    }


    /**
     * 设置content
     */
    private void mRightChildChange(int pid) {
        // Replaces the adapter's list with every Category row whose Pid equals pid, queried at
        // once on the calling thread.
        mRightChildAdapter.entities = mGreenDaoHelper.getDaoSession().getCategoryDao().queryBuilder()
                .where(CategoryDao.Properties.Pid.eq(pid))
                .list();

        mRightChildAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {

    }

    private void findViews() {
        rightRecyclerView = (RecyclerView) findViewById(R.id.rightRecyclerView);
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Still null when the fragment is destroyed before it was ever shown to the user.
        if (mGreenDaoHelper != null) {
            mGreenDaoHelper.close();
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds space only below the last item: with 10 items, position 9 gets a 64 dp bottom
            // offset and all others get none, which leaves room after the end of the list.
            outRect.bottom = 0;
            int pos = parent.getChildAdapterPosition(view);
            outRect.top = 0;
            int lastPosition = mRightChildAdapter.getItemCount() - 1;
            if (pos == lastPosition) {
                outRect.bottom = (int) CommonUtil.convertDpToPixel(64, mContext);
            } else {
                outRect.bottom = 0;
            }
        }
    }

}
