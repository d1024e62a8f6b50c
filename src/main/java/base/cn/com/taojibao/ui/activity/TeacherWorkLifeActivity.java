/*
 * Shows a teacher's past work history as a list: the caller passes the history as a JSON string,
 * which is parsed into TeachHistoryBean items and handed to TeacherWorkLifeAdapter.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.TeacherWorkLifeAdapter;
import base.cn.com.taojibao.bean.TeacherBean;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.ixdavan.tjb.R;

import java.util.List;

public class TeacherWorkLifeActivity extends BaseHeadActivity {
    public static final String EXTRAS_WORKLIFE = "extras_work_life";
    private ListView mListView;

    private TeacherWorkLifeAdapter mAdapter;
    private List<TeacherBean.TeachHistoryBean> beans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_teacher_work_life);
        // Needs the intent to carry extras with EXTRAS_WORKLIFE holding a JSON array; with no
        // extras at all, getExtras() returns null and this line throws.
        beans = GsonConverUtil.jsonToBeanList(getIntent().getExtras().getString(EXTRAS_WORKLIFE), TeacherBean.TeachHistoryBean.class);

        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new TeacherWorkLifeAdapter(mContext);
        mAdapter.entities = beans;
        mListView.setAdapter(mAdapter);

        showTitle("过往经历");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
