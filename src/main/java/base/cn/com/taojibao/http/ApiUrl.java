/*
 * Holds the server base address and the relative endpoint paths, grouped by feature area. Callers
 * pass a path constant to getAbsoluteUrl, which appends it straight onto BASE_URL. Because the
 * base ends with a slash, the paths are written without a leading one.
 */
package base.cn.com.taojibao.http;

public class ApiUrl {
    /**
     * Private, so other classes build full URLs only through the two helper methods below, never
     * by reading the base directly.
     */
    private static final String BASE_URL="http://www.service.example:3000/";


    /**
     * Account endpoints. Like every path here, these are fixed strings with no query parameters,
     * and any new path must stay relative without a leading slash, or the joined URL would contain
     * a double slash.
     */
    public static final String USER_INFO="student/my_info";
    public static final String SAVE_USER_INFO="student/save_info";
    public static final String LOGIN="user/login";
    public static final String REGISTER="user/register";
    public static final String SEND_SMS_CODE="user/phone_auth_code";
    public static final String CHANGE_PASSWORD="user/change_password";

    public static final String HOME_SERVICE="hot/service/list";//热门服务
    public static final String HOME_CLASS="hot/subject/list";//热门科目
    public static final String HOME_TEACHER="hot/teacher/list";//热门老师

    public static final String BASE_USER_INFO="user/info";//用户基本信息
    public static final String GET_NICK_AVATAR="user/head_and_nick";//获取用户头像和昵称

    public static final String ORDER_ORDER="order/order";//提交订单
    public static final String ORDER_LIST="order/list";//订单列表
    public static final String ORDER_INFO="order/get_info";//订单信息
    public static final String ORDER_ATTEND="order/student_attend";//学生上课

    public static final String TEACHER_DETAIL="teacher/get_info";//老师信息
    public static final String SERVICE_DETAIL="course/service_view";//课程打包信息
    public static final String COURSE_DETAIL="course/view";//课程详细信息

    public static final String MONEY_BALANCE="money/my_wallet";//余额
    public static final String MONEY_LIST="money/my_money_trade";//余额交易记录
    public static final String MONEY_RECHARGE="money/recharge";//充值申请

    public static final String TEACHER_COURSE="course/teacher_index";//老师课程
    public static final String NEAR_TEACHER="teacher/nearby";//附近老师
    public static final String BANNER="banner/list";//首页banner

    public static final String CATEGORY="cata/list";//分类

    public static final String SCHEDULE_LIST="schedule/list";//课程表
    public static final String SCHEDULE_WEEK="schedule/my_schedule";//课程表 获取一周课程

    public static final String IMPRESSION_LIST="comment/impression";//老师标签
    /**
     * Relative path for uploading a location. Its group shares the "location/" prefix with no
     * other constant.
     */
    public static final String LOCATION_UPLOAD="location/save";

    public static final String POINT_LIST="score/my_info";//我的积分
    public static final String SIGN_LOGIN="score/day_login";//签到
    public static final String USER_POINT_STORE="score/get_login_url";//积分商城链接

    public static final String PAY_ALIPAY="money/ask_alipay";//获取支付宝交易号
    public static final String PAY_MONEY="money/pay_by_money";//余额支付
    public static final String PAY_WXPAY="money/ask_wxpay";//获取微信支付交易号


    public static final String  ORG_TEACHER="teacher/org_list";//机构老师列表
    public static final String  ORG_INFO="org/get_info";//机构信息
    public static final String  ORG_COURSE="course/org_index";//机构课程
    /**
     * Unlike the other "hot/" paths, this one sits under "hot/view/".
     */
    public static final String  TOPIC_COURSE_LIST="hot/view/subject";

    /**
     * Listing and posting comments share the "comment/" prefix, as IMPRESSION_LIST above does.
     */
    public static final String COMMENT_LIST="comment/list";
    public static final String COMMENT_ADD="comment/comment";

    /**
     * Notification paths: one lists unread items, the other marks items read.
     */
    public static final String NOTIFICATION_LIST="notification/no_read_list";
    public static final String NOTIFICATION_READ="notification/read";


    /**
     * Coupon paths. COUPON_TEACHER_LIST points to "coupon/valid_list", so the constant name does
     * not appear in the path.
     */
    public static final String COUPON_LIST="coupon/my_fetch_list";
    public static final String COUPON_GET="coupon/fetch";
    public static final String COUPON_TEACHER_LIST="coupon/valid_list";
    public static final String COUPON_COURSE_AVAILBALE="coupon/can_use";//哪些课程可用课程券

    /**
     * The COLLECT_ constants are served under the "favorite/" prefix.
     */
    public static final String COLLECT_ADD="favorite/add";
    public static final String COLLECT_REMOVE="favorite/remove";
    public static final String COLLECT_LIST="favorite/my_list";

    /**
     * Activity paths for listing, applying and listing your own applications.
     */
    public static final String ACTIVITY_LIST="activity/list";
    public static final String ACTIVITY_APPLY="activity/apply";
    public static final String ACTIVITY_MY_LIST="activity/my_apply_list";

    public static final String MONEY_DRAW="money/withdraw";//提现
    public static final String MONEY_DRAW_LIST="money/my_withdraw";//提现列表
    public static final String MONEY_GET_LAST_WITHDRAW_ACCOUNT="money/my_last_withdraw_info";//上次提现账户
    public static final String FEED_BACK="feedback/report";//意见反馈
    public static final String COURSE_SEARCH="course/search";//搜索课程
    public static final String TEACHER_SEARCH="teacher/search";//搜索老师






    /**
     * Joins by plain concatenation with no checks. For example, LOGIN gives BASE_URL followed by
     * "user/login", and a null argument appends the text "null".
     */
    public static final String getAbsoluteUrl(String url){
       return BASE_URL+url;
    }

    /**
     * Builds exactly the same string as getAbsoluteUrl, by plain concatenation onto BASE_URL.
     */
    public static final String getAbsoluteUrlWithToken(String url){
        return BASE_URL+url;
    }

}
