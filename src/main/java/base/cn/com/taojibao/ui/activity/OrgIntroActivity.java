/*
 * Shows a title and an intro text taken from the EXTRE_TITLE and EXTRE_CONTENT extras, with the
 * base head area hidden. Tapping the title closes the page.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdavan.tjb.R;

public class OrgIntroActivity extends BaseHeadActivity implements View.OnClickListener{
    /**
     * Extra keys that callers fill; onCreate reads both with getString and shows them unchanged.
     */
    public static final String EXTRE_TITLE="extre_title";
    public static final String EXTRE_CONTENT="extre_intro";
    private String title;
    private String intro;
    private TextView textView;
    private TextView textHead;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title=getIntent().getExtras().getString(EXTRE_TITLE);
        intro=getIntent().getExtras().getString(EXTRE_CONTENT);
        hideHeadArea();
        setContentView(R.layout.org_intro);
        textView=(TextView)findViewById(R.id.intro);
        textHead=(TextView)findViewById(R.id.intro_head);
        textHead.setText(title);
        textHead.setOnClickListener(this);
        textView.setText(intro);
    }

    // Clicking the header closes the page
    @Override
    public void onClick(View v) {
        finish();
    }
}
