/* Stand-in for the app's server: the video paths (feeds, a user's videos and likes, detail, collects, likes, plays). */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** Videos: the feeds, a user's videos and likes, the detail, likes, collects and plays. */
class VideoApi {
    private final Backend backend;

    VideoApi(Backend backend) {
        this.backend = backend;
    }

    void register(Map<String, Backend.Method> methods) {
        methods.put("getVideoListBody", this::getVideoListBody);
        methods.put("followVideoList", this::followVideoList);
        methods.put("searchVideoListBody", this::getVideoListBody);
        methods.put("getUserVideoList", r -> userList(r, false));
        methods.put("getUserLikeList", r -> userList(r, true));
        methods.put("getVideoDetailById", this::getVideoDetailById);
        methods.put("collectStatus", this::collectStatus);
        methods.put("getCollectList", this::getCollectList);
        methods.put("praiseVideo", this::praiseVideo);
        methods.put("addVideoPlayRecoder", this::addVideoPlayRecoder);
    }

    /** The home feed, or with a city the videos of that city; a title narrows either (a search sends the title alone). */
    private Object getVideoListBody(Request r) {
        String city = Request.string(r.data(), "city");
        String title = Request.string(r.data(), "title");
        return list(r, newest(v -> v.merchant_id == 0 && (city.isEmpty() || city.equals(v.city)) && v.video_title.contains(title)), 20);
    }

    /** The videos of the users the caller follows. */
    private Object followVideoList(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        return list(r, newest(v -> v.merchant_id == 0 && Store.marked(backend.store.follows, me.id, v.user_id)), 10);
    }

    /** The videos of user_id_target (the caller when 0), or those they liked, newest first. */
    private Object userList(Request r, boolean liked) {
        Store.User me = r.user();
        int given = Request.integer(r.data(), "user_id_target");
        int target = given == 0 && me != null ? me.id : given;
        if (!liked) {
            return list(r, newest(v -> v.user_id == target), 10);
        }
        List<Store.Video> all = new ArrayList<>();
        for (Store.Mark m : Store.marks(backend.store.likes, target, true)) {
            Store.Video v = backend.store.videoById(m.target);
            if (v != null) {
                all.add(v);
            }
        }
        return list(r, all, 10);
    }

    private Object getVideoDetailById(Request r) {
        Store.Video v = backend.store.videoById(Request.integer(r.data(), "id"));
        if (v == null) {
            return backend.fail(400, "视频不存在", new JsonObject());
        }
        JsonObject o = video(v, r.user(), r.data());
        for (String key : new String[] {"id", "user_id", "user_head_img", "video_cover_url", "video_title", "video_bgm", "count_like",
                "count_comment", "count_collection", "created_at", "distance"}) {
            o.remove(key);
        }
        return backend.ok(o);
    }

    /** Status "1" collects, "0" uncollects; data.id is the video's id while collected, else 0. */
    private Object collectStatus(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.fail(401, "请重新登录", Backend.id(0));
        }
        Store.Video v = backend.store.videoById(Request.integer(r.data(), "video_id"));
        String status = Request.string(r.data(), "status");
        if (v == null || !status.matches("[01]")) {
            return backend.fail(400, v == null ? "视频不存在" : "参数错误", Backend.id(0));
        }
        Store.mark(backend.store.collects, me.id, v.id, status.equals("1"));
        return status.equals("1") ? backend.envelope(200, "收藏成功", Backend.id(v.id)) : backend.envelope(200, "已取消收藏", Backend.id(0));
    }

    /** The caller's collected videos, last collected first; status is the play count. */
    private Object getCollectList(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        List<JsonObject> all = new ArrayList<>();
        for (Store.Mark m : Store.marks(backend.store.collects, me.id, true)) {
            Store.Video v = backend.store.videoById(m.target);
            if (v != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(v.id));
                o.addProperty("status", String.valueOf(Store.marks(backend.store.plays, v.id, false).size()));
                o.addProperty("video_cover_url", backend.fileUrl(v.video_cover_url));
                o.addProperty("video_id", String.valueOf(v.id));
                o.addProperty("video_play_url", backend.fileUrl(v.video_play_url));
                all.add(o);
            }
        }
        return backend.rows(r.page(all, 20), all.size());
    }

    /** Status "1" likes, "0" unlikes; data is {} while liked, null once the like is removed. */
    private Object praiseVideo(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        Store.Video v = backend.store.videoById(Request.integer(r.data(), "video_id"));
        String status = Request.string(r.data(), "status");
        if (v == null || !status.matches("[01]")) {
            return backend.fail(400, v == null ? "视频不存在" : "参数错误", null);
        }
        Store.mark(backend.store.likes, me.id, v.id, status.equals("1"));
        return status.equals("1") ? backend.envelope(200, "点赞成功", new JsonObject()) : backend.envelope(200, "已取消点赞", null);
    }

    /** Records one play (of a signed-in user or not); data.id is the play's number. */
    private Object addVideoPlayRecoder(Request r) {
        Store.User me = r.user();
        Store.Video v = backend.store.videoById(Request.integer(r.data(), "video_id"));
        JsonObject data = new JsonObject();
        if (v == null) {
            data.addProperty("id", "");
            return backend.fail(400, "视频不存在", data);
        }
        backend.store.plays.add(new Store.Mark(me == null ? 0 : me.id, v.id, System.currentTimeMillis() / 1000));
        data.addProperty("id", String.valueOf(backend.store.plays.size()));
        return backend.ok(data);
    }

    /** A page of videos as the caller sees them; lists of videos need a signed-in user. */
    private Object list(Request r, List<Store.Video> all, int size) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        List<JsonObject> page = new ArrayList<>();
        for (Store.Video v : r.page(all, size)) {
            page.add(video(v, me, r.data()));
        }
        return backend.rows(page, all.size());
    }

    /** The videos that pass the test, newest first. */
    List<Store.Video> newest(Predicate<Store.Video> test) {
        List<Store.Video> all = new ArrayList<>();
        for (Store.Video v : backend.store.videos) {
            if (test.test(v)) {
                all.add(v);
            }
        }
        all.sort((a, b) -> Long.compare(b.created_at, a.created_at));
        return all;
    }

    /** A video as the caller sees it, with its distance from the request's user_latitude/user_longitude. */
    JsonObject video(Store.Video v, Store.User me, JsonObject where) {
        Store store = backend.store;
        Store.User author = store.userById(v.user_id);
        int my = me == null ? 0 : me.id;
        int comments = 0;
        for (Store.Comment c : store.comments) {
            comments += c.video_id == v.id ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(v.id));
        o.addProperty("user_id", String.valueOf(v.user_id));
        o.addProperty("user_head_img", author == null ? "" : backend.fileUrl(author.user_head_img));
        o.addProperty("video_play_url", backend.fileUrl(v.video_play_url));
        o.addProperty("video_cover_url", backend.fileUrl(v.video_cover_url));
        o.addProperty("video_title", v.video_title);
        o.addProperty("video_bgm", v.video_bgm);
        o.addProperty("count_like", String.valueOf(Store.marks(store.likes, v.id, false).size()));
        o.addProperty("count_comment", String.valueOf(comments));
        o.addProperty("count_collection", String.valueOf(Store.marks(store.collects, v.id, false).size()));
        o.addProperty("is_like", Store.marked(store.likes, my, v.id) ? 1 : 0);
        o.addProperty("is_follow", Store.marked(store.follows, my, v.user_id) ? 1 : 0);
        o.addProperty("is_collect", Store.marked(store.collects, my, v.id) ? 1 : 0);
        o.addProperty("created_at", v.created_at);
        o.addProperty("distance", distance(v.latitude, v.longitude, where));
        return o;
    }

    /** The great-circle distance as "850m" or "1.2km"; "" without usable coordinates in where. */
    static String distance(double lat, double lng, JsonObject where) {
        double lat0 = Request.decimal(where, "user_latitude");
        double lng0 = Request.decimal(where, "user_longitude");
        if (!(Math.abs(lat0) <= 90 && Math.abs(lng0) <= 180) || lat0 == 0 && lng0 == 0) {
            return "";
        }
        double p = Math.sin(Math.toRadians(lat - lat0) / 2);
        double q = Math.sin(Math.toRadians(lng - lng0) / 2);
        double h = p * p + Math.cos(Math.toRadians(lat0)) * Math.cos(Math.toRadians(lat)) * q * q;
        long m = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        return m < 1000 ? m + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000.0);
    }
}
