/* Stand-in for the app's server: the user paths (profiles, their update, avatar upload, following; the follow, friend and fan lists). */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Users: profiles, their update and avatar upload, following, follow and fan lists. */
class UserApi {
    private static final String[] PROFILE = {"user_nick_name", "user_introduction", "user_birthday", "user_address_province",
            "user_address_city", "user_address_area", "user_head_img"};
    /** What user() gives that the follow and friend lists do not read. */
    private static final String[] NOT_IN_FOLLOWS = {"count_belike", "count_like", "user_address_area", "user_address_city",
            "user_address_province", "user_birthday", "user_sex", "user_yx_no"};
    /** What user() gives that the fan list does not read. */
    private static final String[] NOT_IN_FANS = {"count_belike", "count_like", "user_address_area", "user_address_city",
            "user_address_province", "user_birthday", "user_head_img", "user_introduction", "user_yx_no"};
    private final Backend backend;

    UserApi(Backend backend) {
        this.backend = backend;
    }

    void register(Map<String, Backend.Method> methods) {
        methods.put("getUserInfo", this::getUserInfo);
        methods.put("updateUserInfo", this::updateUserInfo);
        methods.put("uploadImg", this::uploadImg);
        methods.put("follow", this::follow);
        methods.put("getFollowListData", this::getFollowListData);
        methods.put("getMyYFriendListData", this::getMyYFriendListData);
        methods.put("getFanListData", this::getFanListData);
    }

    /** The profile of user_id_target (the caller when 0) as the caller sees it. */
    private Object getUserInfo(Request r) {
        Store.User me = r.user();
        int id = Request.integer(r.data(), "user_id_target");
        if (id == 0 && me == null) {
            return backend.signIn();
        }
        Store.User u = backend.store.userById(id == 0 ? me.id : id);
        if (u == null) {
            return backend.fail(400, "用户不存在", new JsonObject());
        }
        int liked = 0;
        int videos = 0;
        for (Store.Mark m : Store.marks(backend.store.likes, u.id, true)) {
            liked += backend.store.videoById(m.target) != null ? 1 : 0;
        }
        for (Store.Video v : backend.store.videos) {
            videos += v.user_id == u.id ? 1 : 0;
        }
        int merchant = 0;
        for (Store.Merchant m : backend.store.merchants) {
            merchant |= m.user_id == u.id ? 1 : 0;
        }
        JsonObject o = user(u);
        o.remove("id");
        o.addProperty("count_fans", Store.marks(backend.store.follows, u.id, false).size());
        o.addProperty("count_followed", String.valueOf(Store.marks(backend.store.follows, u.id, true).size()));
        o.addProperty("is_merchant", merchant);
        o.addProperty("like_list_count", String.valueOf(liked));
        o.addProperty("status_followed", me != null && Store.marked(backend.store.follows, me.id, u.id) ? 1 : 0);
        o.addProperty("video_list_count", String.valueOf(videos));
        return backend.ok(o);
    }

    /** Sets each profile field the request holds and that makes sense (a name and an avatar not empty, a date). */
    private Object updateUserInfo(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        JsonObject d = r.data();
        int updated = 0;
        try {
            for (String key : PROFILE) {
                String value = Request.string(d, key).trim();
                boolean valid = key.equals("user_birthday") ? value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")
                        : !value.isEmpty() || !key.equals("user_nick_name") && !key.equals("user_head_img");
                if (d.has(key) && valid) {
                    Store.User.class.getDeclaredField(key).set(me, value);
                    updated++;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int sex = Request.integer(d, "user_sex");
        if (d.has("user_sex") && (sex == 0 || sex == 1)) {
            me.user_sex = sex;
            updated++;
        }
        if (updated == 0) {
            return backend.fail(400, "没有可更新的资料", new JsonObject());
        }
        JsonObject o = backend.envelope(200, "更新成功", new JsonObject());
        o.addProperty("error", "");
        return o;
    }

    /** Keeps the image of part "imgFile" and answers the address where the server serves it. */
    private Object uploadImg(Request r) {
        if (r.user() == null) {
            return backend.signIn();
        }
        byte[] image = r.parts.get("imgFile");
        if (image == null || image.length == 0) {
            return backend.fail(400, "请选择图片", null);
        }
        String original = r.fileNames.getOrDefault("imgFile", "");
        String ext = original.matches(".*\\.[A-Za-z0-9]{1,5}") ? original.substring(original.lastIndexOf('.')).toLowerCase() : ".png";
        String name = "u" + backend.store.nextId() + ext;
        backend.store.files.put(name, image);
        backend.store.media.add(name);
        JsonObject data = new JsonObject();
        data.addProperty("url", backend.fileUrl(name));
        return backend.envelope(200, "上传成功", data);
    }

    /** "add" or "del" the caller's follow of user_id_target; data {} on success. */
    private Object follow(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        Store.User target = backend.store.userById(Request.integer(r.data(), "user_id_target"));
        String action = r.action();
        if (target == null || target == me || !action.matches("add|del")) {
            return backend.fail(400, target == me ? "不能关注自己" : target == null ? "用户不存在" : "参数错误", null);
        }
        Store.mark(backend.store.follows, me.id, target.id, action.equals("add"));
        return backend.envelope(200, action.equals("add") ? "关注成功" : "已取消关注", new JsonObject());
    }

    /** The users that user_id_target (the caller when 0) follows, last followed first. */
    private Object getFollowListData(Request r) {
        Store.User me = r.user();
        int id = Request.integer(r.data(), "user_id_target");
        if (id == 0 && me == null) {
            return backend.signIn();
        }
        List<JsonObject> all = new ArrayList<>();
        for (Store.Mark m : Store.marks(backend.store.follows, id == 0 ? me.id : id, true)) {
            add(all, m.target, NOT_IN_FOLLOWS);
        }
        return backend.rows(r.page(all, 20), all.size());
    }

    /** The caller's friends: the users the caller follows who follow the caller too. */
    private Object getMyYFriendListData(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        List<JsonObject> all = new ArrayList<>();
        for (Store.Mark m : Store.marks(backend.store.follows, me.id, true)) {
            if (Store.marked(backend.store.follows, m.target, me.id)) {
                add(all, m.target, NOT_IN_FOLLOWS);
            }
        }
        return backend.rows(r.page(all, 20), all.size());
    }

    /** The caller's fans; follow_status 3 when the caller follows them back, else 2. */
    private Object getFanListData(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        List<JsonObject> all = new ArrayList<>();
        for (Store.Mark m : Store.marks(backend.store.follows, me.id, false)) {
            if (add(all, m.user_id, NOT_IN_FANS)) {
                all.get(all.size() - 1).addProperty("follow_status", Store.marked(backend.store.follows, me.id, m.user_id) ? 3 : 2);
            }
        }
        return backend.rows(r.page(all, 20), all.size());
    }

    /** Adds the user as a list row without the fields that list does not read. */
    private boolean add(List<JsonObject> rows, int id, String[] unread) {
        Store.User u = backend.store.userById(id);
        if (u != null) {
            JsonObject row = user(u);
            for (String key : unread) {
                row.remove(key);
            }
            rows.add(row);
        }
        return u != null;
    }

    /** A user as lists show them; user_name is the phone, which is also the IM user name. */
    private JsonObject user(Store.User u) {
        int belike = 0;
        for (Store.Video v : backend.store.videos) {
            belike += v.user_id == u.id ? Store.marks(backend.store.likes, v.id, false).size() : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("count_belike", String.valueOf(belike));
        o.addProperty("count_like", String.valueOf(Store.marks(backend.store.likes, u.id, true).size()));
        o.addProperty("id", String.valueOf(u.id));
        o.addProperty("user_address_area", u.user_address_area);
        o.addProperty("user_address_city", u.user_address_city);
        o.addProperty("user_address_province", u.user_address_province);
        o.addProperty("user_birthday", u.user_birthday);
        o.addProperty("user_head_img", backend.fileUrl(u.user_head_img));
        o.addProperty("user_introduction", u.user_introduction);
        o.addProperty("user_name", u.user_name);
        o.addProperty("user_nick_name", u.user_nick_name);
        o.addProperty("user_sex", u.user_sex);
        o.addProperty("user_yx_no", u.user_yx_no);
        return o;
    }
}
