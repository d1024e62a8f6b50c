/*
 * Stand-in backend replacement for the app's REST server (http://www.service.example:3000/):
 * the in-memory state, seeded from /seed.json on the class path. Not part of the app.
 */
package server;

import com.google.gson.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

/** All state of one server instance. Callers synchronize on the Store. */
public class Store {
    public static final String IMG = "http://img.example";

    /** A registered student. Tests may read and set fields (e.g. money) while holding the Store's lock. */
    public static class User {
        public int id;
        public String phone, password, type = "student", hxPassword;
        public String nickName = "", head = "", birthday = "0000-00-00 00:00:00", address = "";
        public int gender, city = 1, occupation;
        public List<Integer> interestCata = new ArrayList<>();
        public int money, giftScore;
        public String lastSignDay = "";
        public final Set<String> favorites = new LinkedHashSet<>();          // "course:1", "teacher:201", "org:101"
        public final Map<Integer, Boolean> coupons = new LinkedHashMap<>();  // coupon id -> used
        public final List<JsonObject> points = new ArrayList<>(), trades = new ArrayList<>(),
                withdraws = new ArrayList<>(), notifications = new ArrayList<>();
        public String lastPayChannel, lastPayInfo;
    }

    /** An order of a course; state changes go through {@link Store#changeState}. */
    public static class Order {
        public String id, state = "created", commentState = "none", createTime, updateTime;
        public int userId, courseId, num, prePrice, finalPrice, couponId;
        public String studentName, studentPhone, serviceContent;
        public int studentGender;
        public final List<JsonObject> states = new ArrayList<>();
        public final List<JsonObject> lessons = new ArrayList<>();
    }

    public final JsonArray categories;
    public final Map<Integer, JsonObject> orgs = new LinkedHashMap<>(), teachers = new LinkedHashMap<>(),
            courses = new LinkedHashMap<>(), coupons = new LinkedHashMap<>(), activities = new LinkedHashMap<>();
    public final List<JsonObject> banners = new ArrayList<>(), topics = new ArrayList<>(),
            comments = new ArrayList<>(), impressions = new ArrayList<>(), applies = new ArrayList<>(),
            feedback = new ArrayList<>();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, JsonObject> recharges = new LinkedHashMap<>();
    /** "phone|type" -> {code, expiry millis}. */
    public final Map<String, Object[]> smsCodes = new HashMap<>();
    private int nextUser = 1001, nextId = 100, orderSeq;

    public static Store fromSeed() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(r).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /seed.json from the class path", e);
        }
    }

    /** Fills in what the seed leaves out: image URLs on img.example, derived ids, fixed flags. */
    public Store(JsonObject seed) {
        categories = seed.getAsJsonArray("categories");
        for (JsonObject o : each(seed, "orgs")) {
            int id = i(o, "user_id");
            orgs.put(id, set(o, "head", IMG + "/org/" + id + ".png", "service_phone", s(o, "phone"), "pic_list", urls("org/" + id, 3)));
        }
        for (JsonObject t : each(seed, "teachers")) {
            int id = i(t, "user_id");
            teachers.put(id, set(t, "nick_name", s(t, "name"), "head", IMG + "/head/" + id + ".png", "pic_list", urls("teacher/" + id, 2),
                    "city_id", 1, "geohash", "", "company", s(orgs.get(i(t, "org_id")), "name")));
        }
        for (JsonObject c : each(seed, "courses")) {
            int id = i(c, "id"), org = i(teachers.get(i(c, "teacher_id")), "org_id");
            String loc = org == 0 ? s(teachers.get(i(c, "teacher_id")), "location") : s(orgs.get(org), "location");
            courses.put(id, set(c, "org_id", org, "cata3_id", 0, "pic_url", IMG + "/course/" + id + ".png", "pic_list", urls("course/" + id, 3),
                    "location", loc, "district", loc.substring(3, 6), "description", "<p>" + s(c, "title") + "：" + s(c, "learn_aim") + "</p>",
                    "city_id", 1, "can_coupon", 1, "is_delete", 0, "create_time", "2024-01-01 08:00:00"));
        }
        for (JsonObject b : each(seed, "banners")) banners.add(set(b, "type", "student", "belong", "student"));
        for (JsonObject t : each(seed, "topics"))
            topics.add(set(t, "pic_url", IMG + "/topic/" + i(t, "id") + ".png", "type", "course", "create_time", "2024-06-01 00:00:00"));
        for (JsonObject c : each(seed, "comments")) comments.add(fromCourse(c, "s" + (comments.size() + 1)));
        for (JsonObject m : each(seed, "impressions"))
            impressions.add(set(fromCourse(m, "i" + (impressions.size() + 1)), "title", s(courses.get(i(m, "course_id")), "title")));
        for (JsonObject a : each(seed, "activities"))
            activities.put(i(a, "id"), set(a, "pic_url", IMG + "/activity/" + i(a, "id") + ".png", "create_time", "2024-06-01 09:00:00"));
        for (JsonObject c : each(seed, "coupons")) coupons.put(i(c, "id"), set(c, "create_by_org", orgs.containsKey(i(c, "user_id")) ? 1 : 0));
    }

    private static List<JsonObject> each(JsonObject seed, String key) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) r.add(e.getAsJsonObject());
        return r;
    }

    /** A seeded comment or impression: by an anonymous student, on a course of a teacher and an org. */
    private JsonObject fromCourse(JsonObject o, String head) {
        JsonObject c = courses.get(i(o, "course_id"));
        return set(o, "id", Integer.parseInt(head.substring(1)), "head", IMG + "/head/" + head + ".png", "order_id", 0,
                "student_id", 0, "teacher_id", i(c, "teacher_id"), "org_id", i(c, "org_id"));
    }

    private static JsonArray urls(String base, int n) {
        JsonArray a = new JsonArray();
        for (int k = 1; k <= n; k++) a.add(IMG + "/" + base + "_" + k + ".png");
        return a;
    }

    // small JSON helpers
    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static final Gson GSON = new Gson();

    /** A JSON object of key, value pairs. */
    static JsonObject obj(Object... kv) {
        return set(new JsonObject(), kv);
    }

    static JsonObject set(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        return o;
    }

    static String now() {
        return fmt(new Date());
    }

    static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    static Date parse(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (Exception e) {
            return new Date(0);
        }
    }

    synchronized int nextId() {
        return nextId++;
    }

    // users
    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    synchronized User addUser(String phone, String password) {
        User u = new User();
        u.id = nextUser++;
        u.phone = phone;
        u.password = password;
        u.hxPassword = Long.toHexString(Double.doubleToLongBits(Math.random()));
        users.put(u.id, u);
        return u;
    }

    void notify(User u, String title, String content, String orderId) {
        u.notifications.add(obj("id", nextId(), "user_id", u.id, "title", title, "content", content,
                "type", "1", "assoc_id", orderId, "create_time", now(), "is_read", 0));
    }

    void trade(User u, String type, int money, String orderId, String title, String channel) {
        u.trades.add(obj("id", nextId(), "user_id", u.id, "type", type, "money", money, "order_id", orderId,
                "title", title, "pay_channel", channel, "pay_id", "", "other_info", "", "create_time", now()));
    }

    // derived numbers
    /** Comments on a course, teacher or org ("course"/"teacher"/"org"), newest first. */
    List<JsonObject> commentsOf(String type, int id) {
        List<JsonObject> r = new ArrayList<>();
        String key = "teacher".equals(type) ? "teacher_id" : "org".equals(type) ? "org_id" : "course_id";
        for (int k = comments.size() - 1; k >= 0; k--) if (i(comments.get(k), key) == id) r.add(comments.get(k));
        return r;
    }

    float score(String type, int id) {
        List<JsonObject> cs = commentsOf(type, id);
        if (cs.isEmpty()) return 0f;
        int sum = 0;
        for (JsonObject c : cs) sum += i(c, "score");
        return Math.round(sum * 10f / cs.size()) / 10f;
    }

    int favorNum(String type, int id) {
        int n = 0;
        for (User u : users.values()) if (u.favorites.contains(type + ":" + id)) n++;
        return n;
    }

    int studentNum(JsonObject course) {
        int n = i(course, "student_num");
        for (Order o : orders.values()) if (o.courseId == i(course, "id") && wasPaid(o)) n++;
        return n;
    }

    static boolean wasPaid(Order o) {
        for (JsonObject st : o.states) if ("paid".equals(s(st, "state"))) return true;
        return false;
    }

    List<JsonObject> coursesOf(String key, int id) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : courses.values()) if (i(c, key) == id) r.add(c);
        return r;
    }

    static boolean inCategory(JsonObject c, int cid) {
        return cid <= 0 || i(c, "cata1_id") == cid || i(c, "cata2_id") == cid || i(c, "cata3_id") == cid;
    }

    static boolean couponValid(JsonObject c) {
        String n = now();
        return s(c, "from_date").compareTo(n) <= 0 && s(c, "to_date").compareTo(n) >= 0;
    }

    /** The next count lesson starts of a course (its weekday list, 0 = Sunday, at from_time) after a time. */
    static List<Date> lessonDates(JsonObject course, Date after, int count) {
        List<Date> r = new ArrayList<>();
        Set<Integer> days = new LinkedHashSet<>();
        for (JsonElement e : course.getAsJsonArray("weekday")) days.add(e.getAsInt());
        String[] hm = s(course, "from_time").split(":");
        Calendar cal = Calendar.getInstance();
        cal.setTime(after);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        for (int k = 0; k < 3700 && r.size() < count && !days.isEmpty(); k++, cal.add(Calendar.DAY_OF_YEAR, 1)) {
            if (days.contains(cal.get(Calendar.DAY_OF_WEEK) - 1) && cal.getTime().after(after)) r.add(cal.getTime());
        }
        return r;
    }

    synchronized String newOrderId() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++orderSeq % 1000);
    }

    /** Moves an order to a state, records it in state_list and tells the buyer. */
    void changeState(Order o, String state, String title, String content) {
        o.state = state;
        o.updateTime = now();
        o.states.add(obj("id", nextId(), "order_id", o.id, "state", state, "content", content,
                "create_time", o.updateTime, "student_checked", 0, "student_checked_time", ""));
        String courseTitle = s(courses.get(o.courseId), "title");
        notify(users.get(o.userId), title, "《" + courseTitle + "》" + title
                + (content.isEmpty() ? "" : "：" + content), o.id);
    }

    /** Unpaid orders close after 60 minutes; their coupon is given back. */
    void expireOrders() {
        long limit = System.currentTimeMillis() - 60 * 60 * 1000L;
        for (Order o : orders.values()) {
            if ("created".equals(o.state) && parse(o.createTime).getTime() < limit) {
                changeState(o, "s_canceled", "订单已取消", "超时未支付，订单已自动关闭");
                if (o.couponId > 0) users.get(o.userId).coupons.put(o.couponId, false);
            }
        }
    }
}
