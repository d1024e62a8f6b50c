/*
 * Stand-in backend replacement for the app's REST server: home, categories, courses, teachers,
 * schools, comments, impressions, favourites, coupons and school events. Not part of the app.
 */
package server;

import com.google.gson.*;
import server.BackendServer.*;
import server.Store.User;

import java.util.*;

import static server.BackendServer.fail;
import static server.Store.*;

class CatalogApi {

    static void register(Map<String, Handler> r) {
        r.put("banner/list", c -> paged(c.store.banners, 0, c.i("len", 100)));
        r.put("hot/subject/list", CatalogApi::topics);
        r.put("hot/teacher/list", CatalogApi::hotTeachers);
        r.put("hot/service/list", CatalogApi::hotServices);
        r.put("hot/view/subject/{id}", CatalogApi::topicCourses);
        r.put("cata/list", c -> obj("list", c.store.categories));
        r.put("course/search", CatalogApi::searchCourses);
        r.put("course/view/{id}", c -> courseDetail(c.store, course(c, id(c.arg)), c.userOrNull()));
        r.put("course/service_view/{id}", CatalogApi::serviceDetail);
        r.put("course/teacher_index", c -> courseList(c.store, c.store.coursesOf("teacher_id", i(teacher(c, c.i("teacher_id")), "user_id"))));
        r.put("course/org_index", c -> courseList(c.store, c.store.coursesOf("org_id", i(org(c, c.i("org_id")), "user_id"))));
        r.put("teacher/search", CatalogApi::searchTeachers);
        r.put("teacher/nearby", CatalogApi::nearby);
        r.put("teacher/get_info", c -> teacherBean(c.store, teacher(c, c.i("teacher_id")), c.userOrNull()));
        r.put("teacher/org_list", c -> obj("list", orgTeachers(c.store, org(c, c.i("org_id")))));
        r.put("org/get_info", c -> orgInfo(c.store, org(c, c.i("org_id")), c.userOrNull()));
        r.put("comment/list", CatalogApi::comments);
        r.put("comment/impression", c -> AccountApi.page(c, c.store.impressions));
        r.put("favorite/add", c -> favorite(c, true));
        r.put("favorite/remove", c -> favorite(c, false));
        r.put("favorite/my_list", CatalogApi::favorites);
        r.put("coupon/my_fetch_list", CatalogApi::myCoupons);
        r.put("coupon/fetch", CatalogApi::fetchCoupon);
        r.put("coupon/valid_list", CatalogApi::validCoupons);
        r.put("coupon/can_use", c -> obj("list", usableCoupons(c.store, c.user(), course(c, c.i("course_id")), c.i("total"))));
        r.put("activity/list", CatalogApi::activities);
        r.put("activity/apply", CatalogApi::apply);
        r.put("activity/my_apply_list", CatalogApi::myApplies);
    }

    static int id(String s) throws ApiException {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            throw fail("参数错误");
        }
    }

    private static JsonObject get(Map<Integer, JsonObject> m, int id, String missing) throws ApiException {
        if (!m.containsKey(id)) throw fail(missing);
        return m.get(id);
    }

    static JsonObject course(Call c, int id) throws ApiException {
        return get(c.store.courses, id, "课程不存在");
    }

    static JsonObject teacher(Call c, int id) throws ApiException {
        return get(c.store.teachers, id, "老师不存在");
    }

    static JsonObject org(Call c, int id) throws ApiException {
        return get(c.store.orgs, id, "机构不存在");
    }

    /** {list: all[start..start+len), count}. */
    static JsonObject paged(List<JsonObject> all, int start, int len) {
        JsonArray a = new JsonArray();
        for (int k = Math.max(0, start); k < all.size() && a.size() < len; k++) a.add(all.get(k));
        return obj("list", a, "count", all.size());
    }

    // views
    static JsonObject courseListItem(Store s, JsonObject c) {
        int id = i(c, "id");
        List<Date> next = lessonDates(c, new Date(), 1);
        JsonObject o = obj("id", id, "title", s(c, "title"), "type", s(c, "type"), "pic_url", s(c, "pic_url"),
                "price", i(c, "price"), "original_price", i(c, "original_price"), "district", s(c, "district"),
                "student_num", s.studentNum(c), "score", s.score("course", id), "teacher_id", i(c, "teacher_id"),
                "comment_num", s.commentsOf("course", id).size(), "favor_num", s.favorNum("course", id),
                "city_id", i(c, "city_id"), "is_delete", 0, "latest_datetime", next.isEmpty() ? "" : fmt(next.get(0)));
        o.add("period", obj("id", id, "course_id", id, "max_students", 20, "min_students", 1, "study_num",
                s.studentNum(c), "from_time", s(c, "from_time"), "to_time", s(c, "to_time"), "location",
                s(c, "location"), "from_date", s(c, "create_time"), "to_date", "2099-12-31 00:00:00", "weekday", c.get("weekday")));
        return o;
    }

    static JsonObject courseList(Store s, List<JsonObject> cs) {
        JsonArray a = new JsonArray();
        for (JsonObject c : cs) a.add(courseListItem(s, c));
        return obj("list", a);
    }

    static JsonObject courseDetail(Store s, JsonObject c, User u) {
        JsonObject o = c.deepCopy();
        int id = i(c, "id");
        o.addProperty("weekday", c.get("weekday").toString());
        o.addProperty("student_num", s.studentNum(c));
        o.addProperty("score", s.score("course", id));
        o.addProperty("comment_num", s.commentsOf("course", id).size());
        o.addProperty("favor_num", s.favorNum("course", id));
        o.addProperty("is_favor", u != null && u.favorites.contains("course:" + id));
        o.add("teacher", teacherBean(s, s.teachers.get(i(c, "teacher_id")), u));
        o.add("comments", paged(s.commentsOf("course", id), 0, 3).get("list"));
        return o;
    }

    static JsonObject teacherBean(Store s, JsonObject t, User u) {
        JsonObject o = t.deepCopy();
        int id = i(t, "user_id"), min = 0, students = 0;
        List<JsonObject> cs = s.coursesOf("teacher_id", id);
        for (JsonObject c : cs) {
            min = min == 0 ? i(c, "price") : Math.min(min, i(c, "price"));
            students += s.studentNum(c);
        }
        o.addProperty("org_name", i(t, "org_id") == 0 ? "" : s(s.orgs.get(i(t, "org_id")), "name"));
        o.addProperty("course_num", cs.size());
        o.addProperty("student_num", students);
        o.addProperty("min_prince", min);
        o.addProperty("min_name", cs.isEmpty() ? "" : s(cs.get(0), "title"));
        o.addProperty("score", s.score("teacher", id));
        o.addProperty("favor_num", s.favorNum("teacher", id));
        o.addProperty("is_favor", u != null && u.favorites.contains("teacher:" + id));
        return o;
    }

    /** TeacherListBean; course is the teacher's first course in the category. */
    static JsonObject teacherListItem(Store s, JsonObject t, int cid, double dist) {
        JsonObject b = teacherBean(s, t, null), course = null;
        for (JsonObject c : s.coursesOf("teacher_id", i(t, "user_id"))) if (course == null && inCategory(c, cid)) course = c;
        JsonObject o = obj("distance", dist, "course", obj("id", i(course, "id"), "title", s(course, "title"), "pic_url", s(course, "pic_url")));
        for (String k : new String[]{"user_id", "name", "head", "edu_auth", "idcard_auth", "pro_auth", "teacher_auth",
                "teacher_type", "teach_age", "min_prince", "latitude", "longitude", "pic_list", "score", "student_num"})
            o.add(k, b.get(k));
        return o;
    }

    /** Teachers having a course in the category and matching the keyword (name, major or course title). */
    static List<JsonObject> teachersOf(Store s, int cid, String kw, double lat, double lng) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject t : s.teachers.values()) {
            boolean in = false, hit = kw.isEmpty() || s(t, "name").contains(kw) || s(t, "major").contains(kw);
            for (JsonObject x : s.coursesOf("teacher_id", i(t, "user_id"))) {
                in |= inCategory(x, cid);
                hit |= s(x, "title").contains(kw);
            }
            if (in && hit) r.add(teacherListItem(s, t, cid, Double.isNaN(lat) ? 0 : km(lat, lng, d(t, "latitude"), d(t, "longitude"))));
        }
        return r;
    }

    static JsonObject collectTeacher(JsonObject t) {
        return obj("user_id", i(t, "user_id"), "name", s(t, "name"), "head", s(t, "head"), "desc", s(t, "desc"),
                "email", s(t, "email"), "phone", s(t, "phone"));
    }

    static JsonArray orgTeachers(Store s, JsonObject org) {
        JsonArray a = new JsonArray();
        for (JsonObject t : s.teachers.values()) if (i(t, "org_id") == i(org, "user_id")) a.add(collectTeacher(t));
        return a;
    }

    static JsonObject orgInfo(Store s, JsonObject org, User u) {
        JsonObject o = org.deepCopy();
        int id = i(org, "user_id");
        JsonArray teachers = orgTeachers(s, org);
        JsonObject latest = null;
        for (JsonObject a : s.activities.values()) if (i(a, "user_id") == id) latest = a;
        o.add("teachers", teachers);
        o.add("activity", latest);
        o.addProperty("teacher_num", teachers.size());
        o.addProperty("course_num", s.coursesOf("org_id", id).size());
        o.addProperty("score", s.score("org", id));
        o.addProperty("favor_num", s.favorNum("org", id));
        o.addProperty("is_favor", u != null && u.favorites.contains("org:" + id));
        o.addProperty("desc_id", 0);
        o.addProperty("baiduUid", 0);
        return o;
    }

    /** Fetched, unused, valid coupons of the course's teacher or org whose minimum the total reaches. */
    static List<JsonObject> usableCoupons(Store s, User u, JsonObject course, int total) {
        List<JsonObject> r = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> e : u.coupons.entrySet()) {
            JsonObject def = s.coupons.get(e.getKey());
            int owner = i(def, "user_id");
            boolean mine = owner == i(course, "teacher_id") || owner == i(course, "org_id");
            if (!e.getValue() && mine && i(course, "can_coupon") == 1 && couponValid(def) && i(def, "min_money") <= total)
                r.add(def);
        }
        return r;
    }

    // handlers
    private static JsonElement topics(Call c) throws ApiException {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject t : c.store.topics) {
            JsonObject o = t.deepCopy();
            o.addProperty("course_num", o.remove("course_ids").getAsJsonArray().size());
            r.add(o);
        }
        return paged(r, 0, c.i("len", 100));
    }

    private static JsonElement topicCourses(Call c) throws ApiException {
        int id = id(c.arg);
        for (JsonObject t : c.store.topics)
            if (i(t, "id") == id) {
                List<JsonObject> cs = new ArrayList<>();
                for (JsonElement e : t.getAsJsonArray("course_ids")) cs.add(c.store.courses.get(e.getAsInt()));
                return courseList(c.store, cs);
            }
        throw fail("专题不存在");
    }

    private static JsonElement hotTeachers(Call c) throws ApiException {
        List<JsonObject> r = teachersOf(c.store, 0, "", Double.NaN, 0);
        r.sort(order("student_num", true, "user_id"));
        return paged(r, 0, c.i("len", 100));
    }

    private static JsonElement hotServices(Call c) throws ApiException {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject x : c.store.courses.values()) if (!"normal".equals(s(x, "type"))) r.add(courseListItem(c.store, x));
        return paged(r, 0, c.i("len", 100));
    }

    /** ServiceDetailBean: pic_list as one string, an int score, plain-text description and the visit prices by the course way. */
    private static JsonElement serviceDetail(Call c) throws ApiException {
        JsonObject x = course(c, id(c.arg)), o = courseDetail(c.store, x, c.userOrNull());
        String way = s(x, "course_way");
        int p = i(x, "price");
        o.addProperty("pic_list", x.get("pic_list").toString());
        o.addProperty("score", Math.round(c.store.score("course", i(x, "id"))));
        o.addProperty("course_id", i(x, "id"));
        o.addProperty("description", s(o, "description").replaceAll("<[^>]+>", "")); // shown in a TextView
        o.addProperty("teacher_visit", way.equals("上门") ? p : 0);
        o.addProperty("student_visit", way.equals("到店") ? p : 0);
        o.addProperty("both_visit", way.matches("上门|到店") ? 0 : p);
        o.add("latest_datetime", courseListItem(c.store, x).get("latest_datetime"));
        return o;
    }

    private static Comparator<JsonObject> order(String key, boolean desc, String idKey) {
        Comparator<JsonObject> cmp = Comparator.comparingDouble(o -> o.get(key).getAsDouble());
        return (desc ? cmp.reversed() : cmp).thenComparingInt(o -> -o.get(idKey).getAsInt());
    }

    private static JsonElement searchCourses(Call c) throws ApiException {
        int cid = c.i("cid", 0), city = c.i("city_id", 0);
        String kw = c.s("keyword"), key = c.s("orderBy");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject x : c.store.courses.values()) {
            String teacher = s(c.store.teachers.get(i(x, "teacher_id")), "name");
            if (inCategory(x, cid) && (city == 0 || city == i(x, "city_id"))
                    && (kw.isEmpty() || s(x, "title").contains(kw) || teacher.contains(kw))) r.add(courseListItem(c.store, x));
        }
        r.sort(order(key.matches("student_num|price|score") ? key : "id", c.b("isDesc", true), "id"));
        return paged(r, c.i("start", 0), c.i("len", 20));
    }

    private static JsonElement searchTeachers(Call c) throws ApiException {
        List<JsonObject> r = teachersOf(c.store, c.i("cid", 0), c.s("keyword"), Double.NaN, 0);
        String key = c.s("orderBy");
        r.sort(order(key.equals("price") ? "min_prince" : key.matches("student_num|score") ? key : "user_id", c.b("isDesc", true), "user_id"));
        return paged(r, c.i("start", 0), c.i("len", 20));
    }

    /** Teachers of the category ordered by distance (km) from the given point. */
    private static JsonElement nearby(Call c) throws ApiException {
        List<JsonObject> r = teachersOf(c.store, c.i("cid", 0), "", c.num("latitude"), c.num("longitude"));
        r.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        return obj("list", r);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, a = Math.sin((lat2 - lat1) * p / 2), b = Math.sin((lng2 - lng1) * p / 2);
        double h = a * a + Math.cos(lat1 * p) * Math.cos(lat2 * p) * b * b;
        return Math.round(12742 * Math.asin(Math.sqrt(Math.min(1, h))) * 100) / 100.0;
    }

    private static JsonElement comments(Call c) throws ApiException {
        String type = c.s("type");
        if (!type.matches("course|teacher|org")) throw fail("评论类型错误");
        return paged(c.store.commentsOf(type, c.i("id")), c.i("start", 0), c.i("len", 20));
    }

    private static JsonElement favorite(Call c, boolean add) throws ApiException {
        User u = c.user();
        String type = c.s("target_type"), key = type + ":" + c.i("target_id");
        Map<Integer, JsonObject> m = type.equals("course") ? c.store.courses : type.equals("teacher") ? c.store.teachers
                : type.equals("org") ? c.store.orgs : Collections.emptyMap();
        get(m, c.i("target_id"), "收藏对象不存在");
        if (add && !u.favorites.add(key)) throw fail("已经收藏过了");
        if (!add && !u.favorites.remove(key)) throw fail("尚未收藏");
        return obj("favor_num", c.store.favorNum(type, c.i("target_id")));
    }

    private static JsonElement favorites(Call c) throws ApiException {
        Store s = c.store;
        JsonArray courses = new JsonArray(), teachers = new JsonArray(), orgs = new JsonArray();
        List<String> keys = new ArrayList<>(c.user().favorites);
        Collections.reverse(keys);
        for (String k : keys) {
            int id = Integer.parseInt(k.substring(k.indexOf(':') + 1));
            JsonObject x = k.startsWith("org") ? s.orgs.get(id) : null;
            if (k.startsWith("course")) courses.add(courseListItem(s, s.courses.get(id)));
            else if (k.startsWith("teacher")) teachers.add(collectTeacher(s.teachers.get(id)));
            else orgs.add(obj("user_id", id, "name", s(x, "name"), "head", s(x, "head"), "desc", s(x, "desc"),
                        "location", s(x, "location"), "latitude", d(x, "latitude"), "longitude", d(x, "longitude"),
                        "email", s(x, "email"), "phone", s(x, "phone"), "score", s.score("org", id)));
        }
        return obj("course_list", courses, "teacher_list", teachers, "org_list", orgs);
    }

    /** The user's fetched coupons that are not used yet, newest first. */
    private static JsonElement myCoupons(Call c) throws ApiException {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, Boolean> e : c.user().coupons.entrySet()) if (!e.getValue()) a.add(c.store.coupons.get(e.getKey()));
        JsonArray r = new JsonArray();
        for (int k = a.size() - 1; k >= 0; k--) r.add(a.get(k));
        return obj("list", r);
    }

    private static JsonElement fetchCoupon(Call c) throws ApiException {
        User u = c.user();
        if (c.s("code").isEmpty()) throw fail("请输入优惠码");
        for (JsonObject def : c.store.coupons.values()) {
            if (!s(def, "code").equalsIgnoreCase(c.s("code"))) continue;
            if (!couponValid(def)) throw fail("优惠券已过期");
            if (u.coupons.containsKey(i(def, "id"))) throw fail("您已经领取过该优惠券");
            u.coupons.put(i(def, "id"), false);
            return def;
        }
        throw fail("优惠码不存在");
    }

    private static JsonElement validCoupons(Call c) throws ApiException {
        int id = c.i("id");
        if (!c.store.teachers.containsKey(id)) org(c, id);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject def : c.store.coupons.values()) if (i(def, "user_id") == id && couponValid(def)) r.add(def);
        return obj("list", r);
    }

    private static JsonElement activities(Call c) throws ApiException {
        int org = i(org(c, c.i("id")), "user_id");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject a : c.store.activities.values()) if (i(a, "user_id") == org) r.add(0, a);
        return obj("list", r);
    }

    private static JsonElement apply(Call c) throws ApiException {
        JsonObject a = get(c.store.activities, c.i("activity_id"), "活动不存在");
        String name = c.s("name"), phone = c.s("phone");
        int people = c.i("people_num", 1);
        if (s(a, "date").compareTo(now()) < 0) throw fail("活动已结束");
        if (name.isEmpty()) throw fail("请输入姓名");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (people < 1 || people > 20) throw fail("报名人数应为1-20人");
        for (JsonObject x : c.store.applies)
            if (i(x, "activity_id") == i(a, "id") && s(x, "phone").equals(phone)) throw fail("该手机号已报名此活动");
        User u = c.userOrNull();
        c.store.applies.add(obj("activity_id", i(a, "id"), "user_id", u == null ? 0 : u.id, "name", name,
                "phone", phone, "people_num", people, "create_time", now()));
        a.addProperty("apply_num", i(a, "apply_num") + people);
        return obj("apply_num", i(a, "apply_num"));
    }

    private static JsonElement myApplies(Call c) throws ApiException {
        User u = c.user();
        JsonArray r = new JsonArray();
        for (JsonObject x : c.store.applies)
            if (i(x, "user_id") == u.id) {
                JsonObject o = c.store.activities.get(i(x, "activity_id")).deepCopy();
                o.addProperty("people_num", i(x, "people_num"));
                o.addProperty("apply_time", s(x, "create_time"));
                r.add(o);
            }
        return obj("list", r);
    }
}
