/*
 * Shows a list of photo URLs, passed in through the intent, as a three-column vertically scrolling
 * grid under a titled header with a back button. onCreate hands the list to TeacherPhotosAdapter
 * and attaches SpacesItemDecoration, which pads every cell so the tiles do not touch.
 */
package base.cn.com.taojibao.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import base.cn.com.taojibao.adpter.TeacherPhotosAdapter;
import base.cn.com.taojibao.utils.CommonUtil;

import com.ixdavan.tjb.R;

import java.util.ArrayList;

public class TeacherPhotosActivity extends BaseHeadActivity {
    public static final String EXTRAS_PHOTOS = "extras_photos";

    private RecyclerView mRecyclerView;

    private TeacherPhotosAdapter mAdapter;
    private ArrayList<String> beans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_teacher_photos);
        // Null if the starter put no EXTRAS_PHOTOS list; the adapter then receives null.
        beans = getIntent().getStringArrayListExtra(EXTRAS_PHOTOS);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        mAdapter = new TeacherPhotosAdapter(mContext);
        mAdapter.entities = beans;
        showTitle("相册");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The span count 3 matches the 3 passed as topNum below, which the decoration uses as the
        // column count.
        GridLayoutManager mRightLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mRightLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The dp value is cast to int before doubling: if it converts to 8.5 px, space is 8 * 2 =
        // 16, giving each cell 16 px on top and 8 px on each side.
        mRecyclerView.addItemDecoration(
                new SpacesItemDecoration((int) CommonUtil.convertDpToPixel(4, mContext) * 2, 3));
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;
        private int topNum;

        public SpacesItemDecoration(int space, int topnum) {
            this.space = space;
            this.topNum = topnum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;
            int position = parent.getChildAdapterPosition(view);
            //dont over each other
            outRect.top = space;
            // Each branch (first column, last column or middle) sets the same half-space on both
            // sides, so two neighbours sit a full space apart.
            if (position % topNum == 0) {
                outRect.left = space / 2;
                outRect.right = space / 2;
            } else if ((position + 1) % topNum == 0) {
                outRect.left = space / 2;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = space / 2;
            }
        }
    }

}
