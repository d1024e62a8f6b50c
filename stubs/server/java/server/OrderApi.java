/*
 * Stand-in backend replacement for the app's REST server: orders, order comments, wallet,
 * payment parameters, withdrawals and the class schedule. Not part of the app.
 */
package server;

import com.google.gson.*;
import server.BackendServer.*;
import server.Store.Order;
import server.Store.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

import static server.BackendServer.fail;
import static server.Store.*;

class OrderApi {
    static final int MIN_WITHDRAW = 5000, MAX_LESSONS = 52;

    static void register(Map<String, Handler> r) {
        r.put("order/order", OrderApi::order);
        r.put("order/list", OrderApi::list);
        r.put("order/get_info", c -> detail(c.store, mine(c)));
        r.put("order/student_attend", OrderApi::attend);
        r.put("comment/comment", OrderApi::comment);
        r.put("money/my_wallet", c -> obj("money", c.user().money));
        r.put("money/my_money_trade", c -> AccountApi.page(c, c.user().trades));
        r.put("money/recharge", OrderApi::recharge);
        r.put("money/ask_alipay", c -> askPay(c, false));
        r.put("money/ask_wxpay", c -> askPay(c, true));
        r.put("money/pay_by_money", OrderApi::payByMoney);
        r.put("money/withdraw", OrderApi::withdraw);
        r.put("money/my_withdraw", c -> obj("list", reversed(c.user().withdraws)));
        r.put("money/my_last_withdraw_info", OrderApi::lastWithdraw);
        r.put("schedule/list", OrderApi::schedule);
        r.put("schedule/my_schedule", OrderApi::week);
    }

    static List<JsonObject> reversed(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    static Order mine(Call c) throws ApiException {
        User u = c.user();
        Order o = c.store.orders.get(c.s("order_id"));
        if (o == null || o.userId != u.id) throw fail("订单不存在");
        return o;
    }

    // views
    static JsonObject listItem(Store s, Order o) {
        JsonObject c = s.courses.get(o.courseId);
        JsonObject r = obj("id", o.id, "title", s(c, "title"), "pic_url", s(c, "pic_url"), "type", s(c, "type"),
                "teacher_name", s(s.teachers.get(i(c, "teacher_id")), "name"), "state", o.state,
                "comment_state", o.commentState, "num", o.num, "pre_price", o.prePrice, "final_price", o.finalPrice,
                "coupon_id", o.couponId, "course_id", o.courseId, "period_id", o.courseId, "student_id", o.userId,
                "teacher_id", i(c, "teacher_id"), "org_id", i(c, "org_id"), "create_time", o.createTime,
                "update_time", o.updateTime);
        r.add("detail", obj("order_id", o.id, "student_name", o.studentName, "student_phone", o.studentPhone,
                "student_gender", o.studentGender, "service_content", o.serviceContent, "course_way", s(c, "course_way")));
        return r;
    }

    static JsonObject detail(Store s, Order o) {
        JsonObject r = listItem(s, o);
        return set(r, "teacher", CatalogApi.teacherBean(s, s.teachers.get(i(r, "teacher_id")), null), "state_list", o.states);
    }

    // orders
    private static JsonElement order(Call c) throws ApiException {
        User u = c.user();
        JsonObject course = CatalogApi.course(c, c.i("course_id"));
        int num = c.i("num", 1), couponId = c.i("coupon_id", 0);
        if (num < 1 || num > 9999) throw fail("购买数量应为1-9999");
        if (c.s("student_name").isEmpty()) throw fail("请填写购买人姓名");
        if (c.s("student_phone").isEmpty()) throw fail("请填写购买人联系电话");
        Order o = new Order();
        o.prePrice = i(course, "price") * num;
        o.finalPrice = o.prePrice;
        if (couponId > 0) {
            JsonObject coupon = null;
            for (JsonObject x : CatalogApi.usableCoupons(c.store, u, course, o.prePrice))
                if (i(x, "id") == couponId) coupon = x;
            if (coupon == null) throw fail("该优惠券不可用");
            u.coupons.put(couponId, true);
            o.couponId = couponId;
            o.finalPrice = Math.max(0, o.prePrice - i(coupon, "coupon_money"));
        }
        o.id = c.store.newOrderId();
        o.userId = u.id;
        o.courseId = i(course, "id");
        o.num = num;
        o.studentName = c.s("student_name");
        o.studentPhone = c.s("student_phone");
        o.studentGender = c.i("student_gender", 0);
        o.serviceContent = c.s("service_content");
        o.createTime = now();
        c.store.orders.put(o.id, o);
        c.store.changeState(o, "created", "订单已创建", "请在60分钟内完成支付");
        return obj("order_id", o.id, "pre_price", o.prePrice, "final_price", o.finalPrice);
    }

    /** The user's orders, newest first. */
    static List<Order> myOrders(Call c) throws ApiException {
        List<Order> r = new ArrayList<>();
        for (Order o : c.store.orders.values()) if (o.userId == c.user().id) r.add(0, o);
        return r;
    }

    private static JsonElement list(Call c) throws ApiException {
        JsonArray a = new JsonArray();
        for (Order o : myOrders(c)) a.add(listItem(c.store, o));
        return obj("list", a);
    }

    /** Paid: the teacher side (no teacher app here) confirms at once and arranges the lessons. */
    static void paid(Store s, Order o, String how) {
        s.changeState(o, "paid", "订单已支付", how + "支付 ¥" + String.format("%.2f", o.finalPrice / 100.0));
        s.changeState(o, "t_confirmed", "达人已确认订单", "");
        JsonObject c = s.courses.get(o.courseId);
        for (Date d : lessonDates(c, new Date(), Math.min(o.num, MAX_LESSONS))) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            o.lessons.add(obj("id", s.nextId(), "date", fmt(d), "from", s(c, "from_time"), "to", s(c, "to_time"),
                    "weekday", cal.get(Calendar.DAY_OF_WEEK) - 1));
        }
        String first = o.lessons.isEmpty() ? "" : "，首节课 " + s(o.lessons.get(0), "date").substring(5, 16);
        s.changeState(o, "t_arranged", "达人已安排上课", "共" + o.lessons.size() + "节课" + first);
    }

    private static JsonElement attend(Call c) throws ApiException {
        Order o = mine(c);
        if (!o.state.matches("paid|t_confirmed|t_arranged|s_attending")) throw fail("当前订单状态不能确认完成");
        o.commentState = "waiting";
        o.lessons.removeIf(l -> s(l, "date").compareTo(now()) > 0);
        c.store.changeState(o, "s_attended", "已确认完成", "请对本次服务进行评价");
        return null;
    }

    private static JsonElement comment(Call c) throws ApiException {
        Order o = mine(c);
        User u = c.user();
        if ("done".equals(o.commentState)) throw fail("该订单已经评价过了");
        if (!"waiting".equals(o.commentState)) throw fail("确认完成后才能评价");
        int score = c.i("score", 0);
        if (score < 1 || score > 5) throw fail("请选择1-5分的评分");
        String content = c.s("content");
        if (content.isEmpty()) throw fail("请输入评论内容");
        Store s = c.store;
        JsonObject course = s.courses.get(o.courseId);
        String nick = u.nickName.isEmpty() ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.nickName;
        long orderId = Long.parseLong(o.id);
        s.comments.add(obj("id", s.nextId(), "order_id", orderId, "course_id", o.courseId, "teacher_id", i(course, "teacher_id"),
                "org_id", i(course, "org_id"), "student_id", u.id, "nick_name", nick, "head", u.head, "gender", u.gender,
                "score", score, "content", content, "pic_url", c.s("pic_url"), "create_time", now()));
        s.impressions.add(obj("id", s.nextId(), "order_id", orderId, "course_id", o.courseId, "teacher_id", i(course, "teacher_id"),
                "student_id", u.id, "nick_name", nick, "head", u.head, "title", s(course, "title"), "content", content,
                "pic_url", c.s("pic_url"), "create_time", now()));
        o.commentState = "done";
        s.changeState(o, "finished", "订单已完成", "感谢您的评价");
        return null;
    }

    // money
    private static JsonElement recharge(Call c) throws ApiException {
        User u = c.user();
        int money = c.i("money", 0);
        if (money <= 0 || money > 5000000) throw fail("充值金额不正确");
        String id = c.store.newOrderId();
        c.store.recharges.put(id, obj("order_id", id, "user_id", u.id, "money", money, "state", "created", "create_time", now()));
        return obj("order_id", id, "money", money);
    }

    /** {amount, subject} of an unpaid course order or recharge order of the user. */
    private static Object[] payable(Call c) throws ApiException {
        User u = c.user();
        String id = c.s("order_id");
        JsonObject r = c.store.recharges.get(id);
        if (r != null && i(r, "user_id") == u.id) {
            if (!"created".equals(s(r, "state"))) throw fail("该充值订单已完成");
            return new Object[]{i(r, "money"), "钱包充值"};
        }
        Order o = mine(c);
        if (!"created".equals(o.state)) throw fail("订单不是待支付状态");
        return new Object[]{o.finalPrice, s(c.store.courses.get(o.courseId), "title")};
    }

    /** Parameters for the Alipay / WeChat SDK stand-ins (which answer unpaid); nothing changes here. */
    private static JsonElement askPay(Call c, boolean wx) throws ApiException {
        Object[] p = payable(c);
        String id = c.s("order_id"), ts = String.valueOf(System.currentTimeMillis() / 1000);
        String params = "partner=\"2088000000000000\"&out_trade_no=\"" + id + "\"&subject=\"" + p[1] + "\"&total_fee=\""
                + String.format("%.2f", (Integer) p[0] / 100.0) + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"";
        if (!wx) return obj("order_id", id, "params", params + "&sign=\"" + md5(params) + "\"&sign_type=\"RSA\"");
        JsonObject w = obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000000", "prepayid", "wx" + id,
                "package", "Sign=WXPay", "noncestr", md5(id + System.nanoTime()).substring(0, 16), "timestamp", ts);
        return obj("order_id", id, "params", set(w, "sign", md5(w.toString()).toUpperCase()));
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement payByMoney(Call c) throws ApiException {
        User u = c.user();
        if (c.store.recharges.containsKey(c.s("order_id"))) throw fail("充值订单不能用余额支付");
        Order o = mine(c);
        if (!"created".equals(o.state)) throw fail("订单不是待支付状态");
        if (u.money < o.finalPrice) throw fail("余额不足，请先充值");
        u.money -= o.finalPrice;
        c.store.trade(u, "pay", o.finalPrice, o.id, "购买课程：" + s(c.store.courses.get(o.courseId), "title"), "money");
        paid(c.store, o, "余额");
        return obj("money", u.money);
    }

    private static JsonElement withdraw(Call c) throws ApiException {
        User u = c.user();
        int money = c.i("money", 0);
        String channel = c.s("pay_channel"), info = c.s("pay_info");
        if (!u.password.equals(c.s("password"))) throw fail("登录密码错误");
        if (!channel.matches("alipay|bank|weixin")) throw fail("请选择提现方式");
        if (info.isEmpty()) throw fail("请填写提现账户");
        if (money < MIN_WITHDRAW) throw fail("提现金额不能小于50元");
        if (money > u.money) throw fail("提现金额不能大于余额");
        u.money -= money;
        u.lastPayChannel = channel;
        u.lastPayInfo = info;
        int id = c.store.nextId();
        u.withdraws.add(obj("id", id, "user_id", u.id, "money", money, "pay_channel", channel, "pay_info", info,
                "state", "created", "create_time", now(), "update_time", now()));
        c.store.trade(u, "withdraw", money, "", "提现申请", channel);
        return obj("id", id, "money", u.money);
    }

    private static JsonElement lastWithdraw(Call c) throws ApiException {
        User u = c.user();
        return obj("pay_channel", u.lastPayChannel == null ? "" : u.lastPayChannel,
                "pay_info", u.lastPayInfo == null ? "" : u.lastPayInfo);
    }

    // schedule
    private static boolean onSchedule(Order o) {
        return o.state.matches("paid|t_confirmed|t_arranged|s_attending|s_attended|finished");
    }

    /** One entry per paid order: lessons done (index) of all (length) and the next lesson. */
    private static JsonElement schedule(Call c) throws ApiException {
        Store s = c.store;
        String now = now();
        JsonArray a = new JsonArray();
        for (Order o : myOrders(c)) {
            if (!onSchedule(o)) continue;
            JsonObject r = listItem(s, o), next = null;
            int done = 0;
            for (JsonObject l : o.lessons) {
                if (s(l, "date").compareTo(now) < 0) done++;
                else if (next == null) next = l;
            }
            boolean over = o.state.matches("s_attended|finished");
            r.addProperty("head", s(s.teachers.get(i(r, "teacher_id")), "head"));
            r.addProperty("length", o.lessons.size());
            r.addProperty("index", over ? o.lessons.size() : done);
            r.remove("detail");
            if (next != null && !over) {
                JsonObject content = obj("date", s(next, "date"), "time", obj("from", s(next, "from"), "to", s(next, "to")),
                        "weekday", i(next, "weekday"));
                r.add("next_order_state", obj("id", i(next, "id"), "order_id", o.id, "state", "s_attending",
                        "content", content.toString(), "create_time", s(next, "date"), "student_checked", 0,
                        "student_checked_time", ""));
            } else {
                r.add("next_order_state", null);
            }
            a.add(r);
        }
        return obj("list", a);
    }

    /** Lessons of the week the app shows: Monday (as the app computes it) + week*7 days, 7 days. */
    private static JsonElement week(Call c) throws ApiException {
        User u = c.user();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.add(Calendar.DAY_OF_YEAR, c.i("week", 0) * 7);
        String from = fmt(cal.getTime()).substring(0, 10);
        cal.add(Calendar.DAY_OF_YEAR, 7);
        String to = fmt(cal.getTime()).substring(0, 10);
        List<JsonObject> r = new ArrayList<>();
        for (Order o : myOrders(c)) {
            if (!onSchedule(o)) continue;
            JsonObject course = c.store.courses.get(o.courseId);
            for (JsonObject l : o.lessons) {
                String day = s(l, "date").substring(0, 10);
                if (day.compareTo(from) >= 0 && day.compareTo(to) < 0)
                    r.add(obj("id", i(l, "id"), "order_id", Long.parseLong(o.id), "course_type", s(course, "type"),
                            "date", s(l, "date"), "from_time", s(l, "from"), "to_time", s(l, "to"), "weekday", i(l, "weekday"),
                            "student_id", u.id, "teacher_id", i(course, "teacher_id")));
            }
        }
        r.sort((x, y) -> s(x, "date").compareTo(s(y, "date")));
        return obj("list", r, "from", from, "to", to);
    }
}
