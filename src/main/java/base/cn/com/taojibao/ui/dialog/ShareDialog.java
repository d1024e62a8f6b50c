/*
 * Builds a share sheet that sends a title, text, link and image to several social platforms
 * through the Umeng social SDK's UMSocialService. onCreate first lays any non-empty ShareBean
 * fields over the default title, content and link, with no image by default. It then inflates the
 * layout, wires the buttons, sizes the window and registers a handler and share content for each
 * platform on the shared controller. A button click calls directShare for the matching SHARE_MEDIA
 * target and dismisses the dialog when the SDK reports completion. findViewById is overridden to
 * search the inflated root, so views can be looked up before setContentView.
 */
package base.cn.com.taojibao.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import base.cn.com.taojibao.bean.ShareBean;
import base.cn.com.taojibao.utils.CommonUtil;

import com.ixdavan.tjb.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareDialog extends Dialog implements View.OnClickListener{
    private View rootView;
    private Button mWechat;
    private Button mWechatFriends;
    private Button mQq;
    private Button mWeibo;
    private Button mCancel;

    /**
     * A single controller, obtained with a fixed descriptor string, holds all the share content
     * and handler setup made in onCreate and is used by every button.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    Context context;
    String content = "我在用淘技宝";
    String url = "http://android.myapp.com/myapp/detail.htm?apkName=com.ixdavan.tjb";
    String title = "淘技宝";
    private ShareBean bean;

    /**
     * Stays null unless the bean carries an icon; when it is set, the launcher icon is not used.
     */
    String shareImageUrl;

    public ShareDialog(Context context, ShareBean shareBean) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        bean = shareBean;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each bean field replaces its default only when it is non-empty, so a bean with just a
        // link keeps the default title and text; the bean itself must not be null.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            title = bean.getTitle();
        }

        if (!TextUtils.isEmpty(bean.getContent())) {
            content = bean.getContent();
        }

        if (!TextUtils.isEmpty(bean.getIcon())) {
            shareImageUrl = bean.getIcon();
        }

        if (!TextUtils.isEmpty(bean.getShareUrl())) {
            url = bean.getShareUrl();
        }

        rootView = View.inflate(context, R.layout.dialog_share, null);
        // assignViews runs before setContentView; this works because the overridden findViewById
        // searches rootView directly.
        assignViews();
        initView();
        setContentView(rootView);

        Window        window  = getWindow();
        WindowManager.LayoutParams lp      = window.getAttributes();
        DisplayMetrics            dm      = context.getResources().getDisplayMetrics();
        // The width is the screen width less 16dp, leaving a margin while the window sits at the
        // bottom.
        lp.width = (int) (dm.widthPixels - CommonUtil.convertDpToPixel(16, context));
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // 设置分享内容
        mController.setShareContent(content + " " + url);

        UMImage shareImage;

        // Falls back to the app's launcher icon when no icon URL was given, so every share carries
        // an image.
        if (TextUtils.isEmpty(shareImageUrl)) {
            shareImage = new UMImage(context, R.mipmap.ic_launcher);
        } else {
            shareImage = new UMImage(context, shareImageUrl);
        }

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(context,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈


        UMWXHandler wxCircleHandler = new UMWXHandler(context,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.setTargetUrl(url);
        wxCircleHandler.setTitle(content);
        wxCircleHandler.setToCircle(true);

        wxCircleHandler.addToSocialSDK();
        // 微信分享设置 微信朋友圈分享设置
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent(shareImage);
        weiXinShareContent.setShareContent(content);
        weiXinShareContent.setTargetUrl(url);
        weiXinShareContent.setTitle (title);
        mController.setShareMedia (weiXinShareContent);

        // 短信分享
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.setTargetUrl(url);
        smsHandler.addToSocialSDK();
        SmsShareContent smsShareContent = new SmsShareContent();
        // The SMS text joins title, content and link with double spaces, so the link travels
        // inside the message body.
        smsShareContent.setShareContent(title + "  " + content + "  " + url);
        mController.setShareMedia(smsShareContent);

        mController.setShareContent(content);
        mController.setShareImage(shareImage);
        // 添加新浪SSO授权
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        sinaSsoHandler.addToSocialSDK();
        sinaSsoHandler.setTargetUrl(url);
        mController.setShareContent(content);
        mController.setAppWebSite(url);
        mController.getConfig().setSsoHandler(sinaSsoHandler);
        // QQ分享内容
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context,"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        qqSsoHandler.setTitle(title);
        qqSsoHandler.setTargetUrl(url);

        // Turns off the SDK's own toast messages.
        mController.getConfig().closeToast();
    }


    @Override
    public void onClick(View v) {
        if (v == mWeibo) {
            // directShare posts straight to one platform; onComplete dismisses the dialog whatever
            // status code eCode reports.
            mController.directShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

                    dismiss();
                }
            });
        } else if (v == mWechat) {
            mController.directShare(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    dismiss();
                }
            });
        } else if (v == mWechatFriends) {
            mController.directShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    dismiss();
                }
            });
        } else if (v == mQq) {
            mController.directShare(context, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

                    dismiss();
                }
            });
        } else if (v == mCancel) {

        }
    }

    private void initView() {
        // This listener replaces the one set to this in assignViews, so a tap on cancel dismisses
        // the dialog directly.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void assignViews() {
        mWechat = (Button) findViewById(R.id.wechat);
        mWechatFriends = (Button) findViewById(R.id.wechat_friends);
        mQq = (Button) findViewById(R.id.qq);
        mWeibo = (Button) findViewById(R.id.weibo);
        mCancel = (Button) findViewById(R.id.cancel);



        mWechat.setOnClickListener(this);
        mWechatFriends.setOnClickListener(this);
        mQq.setOnClickListener(this);
        mWeibo.setOnClickListener(this);
        mCancel.setOnClickListener(this);

    }

    @Override
    public View findViewById(int id) {
        // Lookups go to the inflated rootView rather than the window, so they work even before
        // setContentView attaches it.
        return rootView.findViewById(id);
    }


}
