/*
 * Stand-in backend replacement for the app's REST server: accounts, profile, points,
 * notifications and feedback. Not part of the app.
 */
package server;

import com.google.gson.*;
import server.BackendServer.*;
import server.Store.User;

import java.security.SecureRandom;
import java.util.*;

import static server.BackendServer.fail;
import static server.Store.obj;

class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    static final int SIGN_POINTS = 10;

    static void register(Map<String, Handler> r) {
        r.put("user/phone_auth_code", AccountApi::sendCode);
        r.put("user/register", AccountApi::register);
        r.put("user/login", AccountApi::login);
        r.put("user/change_password", AccountApi::changePassword);
        r.put("student/my_info", c -> userBean(c.user()));
        r.put("user/info", AccountApi::baseInfo);
        r.put("student/save_info", AccountApi::saveInfo);
        r.put("user/head_and_nick", AccountApi::headAndNick);
        r.put("score/day_login", AccountApi::dayLogin);
        r.put("score/my_info", c -> page(c, c.user().points));
        r.put("score/get_login_url", c -> obj("url", "http://" + BackendServer.API_HOST + ":3000/mall?uid=" + c.user().id));
        r.put("notification/no_read_list", AccountApi::unread);
        r.put("notification/read", AccountApi::read);
        r.put("feedback/report", AccountApi::feedback);
    }

    static JsonObject userBean(User u) {
        return obj("user_id", u.id, "type", u.type, "phone", u.phone, "nick_name", u.nickName, "head", u.head,
                "gender", u.gender, "birthday", u.birthday, "city", u.city, "address", u.address,
                "occupation", u.occupation, "interest_cata", u.interestCata);
    }

    /** Newest first, paged by start/len. */
    static JsonObject page(Call c, List<JsonObject> all) throws ApiException {
        int start = Math.max(0, c.i("start", 0)), len = c.i("len", 20);
        JsonArray a = new JsonArray();
        for (int k = all.size() - 1 - start; k >= 0 && a.size() < len; k--) a.add(all.get(k));
        return obj("list", a, "count", all.size());
    }

    private static String phone(Call c) throws ApiException {
        String p = c.s("phone");
        if (!p.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return p;
    }

    private static String password(Call c) throws ApiException {
        String p = c.s("password");
        if (p.length() < 6 || p.length() > 16) throw fail("密码长度应为6-16位");
        return p;
    }

    private static JsonElement sendCode(Call c) throws ApiException {
        String phone = phone(c), type = c.s("type");
        User u = c.store.userByPhone(phone);
        if ("register".equals(type)) {
            if (u != null) throw fail("该手机号已注册，请直接登录");
        } else if ("change_password".equals(type)) {
            if (u == null) throw fail("该手机号未注册");
        } else {
            throw fail("验证码类型错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        c.store.smsCodes.put(phone + "|" + type, new Object[]{code, System.currentTimeMillis() + 10 * 60 * 1000L});
        BackendServer.smsSent(phone, type, code);
        return null;
    }

    private static void checkCode(Call c, String phone, String type) throws ApiException {
        Object[] sent = c.store.smsCodes.get(phone + "|" + type);
        if (sent == null || !sent[0].equals(c.s("code"))) throw fail("验证码错误");
        if ((Long) sent[1] < System.currentTimeMillis()) throw fail("验证码已过期，请重新获取");
        c.store.smsCodes.remove(phone + "|" + type);
    }

    private static JsonElement register(Call c) throws ApiException {
        String phone = phone(c), pw = password(c);
        if (c.store.userByPhone(phone) != null) throw fail("该手机号已注册，请直接登录");
        if (!c.s("type").isEmpty() && !"student".equals(c.s("type"))) throw fail("仅支持学员注册");
        checkCode(c, phone, "register");
        return obj("user_id", c.store.addUser(phone, pw).id);
    }

    private static JsonElement login(Call c) throws ApiException {
        User u = c.store.userByPhone(c.s("phone"));
        if (u == null) throw fail("该手机号未注册");
        if (!u.password.equals(c.s("password"))) throw fail("密码错误");
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        c.store.tokens.put(token, u);
        return obj("sessionId", token, "user", userBean(u));
    }

    private static JsonElement changePassword(Call c) throws ApiException {
        String phone = phone(c), pw = password(c);
        User u = c.store.userByPhone(phone);
        if (u == null) throw fail("该手机号未注册");
        checkCode(c, phone, "change_password");
        u.password = pw;
        return null;
    }

    private static JsonElement baseInfo(Call c) throws ApiException {
        User u = c.user();
        return obj("user_id", u.id, "phone", u.phone, "type", u.type, "nick_name", u.nickName, "head", u.head,
                "hx_password", u.hxPassword, "gift_score", u.giftScore, "money", u.money);
    }

    private static JsonElement saveInfo(Call c) throws ApiException {
        User u = c.user();
        if (c.has("nick_name")) {
            if (c.s("nick_name").length() > 20) throw fail("昵称不能超过20个字");
            u.nickName = c.s("nick_name");
        }
        if (c.has("head")) u.head = c.s("head");
        if (c.has("gender")) {
            int g = c.i("gender");
            if (g < 0 || g > 2) throw fail("性别不正确");
            u.gender = g;
        }
        if (c.has("birthday")) u.birthday = c.s("birthday");
        if (c.has("city") && c.i("city") > 0) u.city = c.i("city");
        if (c.has("address")) u.address = c.s("address");
        if (c.has("occupation")) u.occupation = c.i("occupation");
        if (c.has("interest_cata")) {
            if (!c.body.get("interest_cata").isJsonArray()) throw fail("兴趣类目格式错误");
            u.interestCata.clear();
            for (JsonElement e : c.body.getAsJsonArray("interest_cata")) u.interestCata.add(e.getAsInt());
        }
        return null;
    }

    private static JsonElement headAndNick(Call c) throws ApiException {
        c.user();
        int id = c.i("id");
        Store s = c.store;
        if (s.users.containsKey(id)) {
            User u = s.users.get(id);
            return obj("name", u.nickName.isEmpty() ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.nickName, "head", u.head);
        }
        JsonObject o = s.teachers.containsKey(id) ? s.teachers.get(id) : s.orgs.get(id);
        if (o == null) throw fail("用户不存在");
        return obj("name", Store.s(o, "name"), "head", Store.s(o, "head"));
    }

    private static JsonElement dayLogin(Call c) throws ApiException {
        User u = c.user();
        String today = Store.now().substring(0, 10);
        if (today.equals(u.lastSignDay)) throw fail("今天已经签到过了");
        u.lastSignDay = today;
        u.giftScore += SIGN_POINTS;
        u.points.add(obj("id", c.store.nextId(), "user_id", u.id, "type", "login", "score", SIGN_POINTS,
                "title", "每日登录", "create_time", Store.now()));
        return obj("score", SIGN_POINTS, "gift_score", u.giftScore);
    }

    /** Unread notifications, newest first (the app marks list[0].id read). */
    private static JsonElement unread(Call c) throws ApiException {
        JsonArray a = new JsonArray();
        List<JsonObject> all = c.user().notifications;
        for (int k = all.size() - 1; k >= 0; k--) if (Store.i(all.get(k), "is_read") == 0) a.add(all.get(k));
        return obj("list", a);
    }

    /** Marks the given notification and every older one of the user read. */
    private static JsonElement read(Call c) throws ApiException {
        int id = c.i("id"), n = 0;
        for (JsonObject m : c.user().notifications)
            if (Store.i(m, "id") <= id && Store.i(m, "is_read") == 0) {
                m.addProperty("is_read", 1);
                n++;
            }
        return obj("read", n);
    }

    private static JsonElement feedback(Call c) throws ApiException {
        User u = c.userOrNull();
        if (c.s("content").isEmpty()) throw fail("请输入反馈内容");
        if (c.s("content").length() > 500) throw fail("反馈内容不能超过500字");
        c.store.feedback.add(obj("id", c.store.nextId(), "user_id", u == null ? 0 : u.id, "phone", c.s("phone"),
                "content", c.s("content"), "create_time", Store.now()));
        return null;
    }
}
