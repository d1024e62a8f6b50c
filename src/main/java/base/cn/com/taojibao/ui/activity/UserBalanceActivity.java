/*
 * Shows the signed-in user's wallet balance, read from AccountHelper and formatted as a yuan
 * amount, with entries to withdraw, recharge and view the transaction list. Each onResume starts
 * UserMoneyIntentService to refresh the money figure. While the activity exists it listens on the
 * default EventBus for refresh and withdrawal events, redrawing the balance on either.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.event.UserMoneyRefreshEvent;
import base.cn.com.taojibao.event.WithDrawPostSuccessEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.service.UserMoneyIntentService;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

public class UserBalanceActivity extends BaseHeadActivity {
    private RelativeLayout extraArea, rechargeArea, detailArea;
    private TextView point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.activity_user_balance2);

        findViews();
        // initView finds the balance view, so it has to run before registering for events, whose
        // handlers write into it.
        initView();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; leaving it out would keep this destroyed
        // activity reachable from the bus.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 dispatches to methods named onEventMainThread on the UI thread, so setting the
     * text here is allowed.
     */
    public void onEventMainThread(UserMoneyRefreshEvent event) {
        refreshBalanceDisplay();
    }

    public void onEventMainThread(WithDrawPostSuccessEvent event) {
        refreshBalanceDisplay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserMoneyIntentService.start(mContext);//刷新钱的数量
    }

    private void initView() {
        showTitle("我的钱包");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        point = (TextView) findViewById(R.id.point);

        refreshBalanceDisplay();
    }

    private void refreshBalanceDisplay() {
        // Re-reads the stored amount each time instead of taking it from the event;
        // getMoneyFromInt turns the stored integer into the string after the ¥ sign.
        point.setText(String.format("¥ %s", CommonHelper.getMoneyFromInt(AccountHelper.getMoney())));
    }

    private void findViews() {
        extraArea = (RelativeLayout) findViewById(R.id.extra_money_area);
        extraArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MoneyDrawActivity.class);
                startActivity(intent);
            }
        });

        rechargeArea = (RelativeLayout) findViewById(R.id.recharge_area);
        rechargeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RechargeActivity.class);
                startActivity(intent);
            }
        });
        detailArea = (RelativeLayout) findViewById(R.id.detail_area);
        detailArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BalanceListActivity.class);
                startActivity(intent);
            }
        });
    }
}
