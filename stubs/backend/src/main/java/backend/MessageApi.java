/* Stand-in for the app's server: the message paths (likes on the caller's videos, notices) and the video reports. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Messages (likes on the caller's videos, the notices) and reports of videos. */
class MessageApi {
    private final Backend backend;

    MessageApi(Backend backend) {
        this.backend = backend;
    }

    void register(Map<String, Backend.Method> methods) {
        methods.put("getMessageListData", this::getMessageListData);
        methods.put("getSysMessageListData", this::getSysMessageListData);
        methods.put("getReportData", r -> backend.rows(backend.store.report_types, backend.store.report_types.size()));
        methods.put("submitReportData", this::submitReportData);
    }

    /** One row per video of the caller that others liked: the likers newest first, latest liked video first. */
    private Object getMessageListData(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        List<Store.Video> liked = new ArrayList<>();
        Map<Store.Video, List<Store.Mark>> likesOf = new HashMap<>();
        for (Store.Video v : backend.store.videos) {
            List<Store.Mark> likes = v.user_id == me.id ? likers(v, me) : Collections.emptyList();
            if (!likes.isEmpty()) {
                liked.add(v);
                likesOf.put(v, likes);
            }
        }
        liked.sort((a, b) -> Long.compare(likesOf.get(b).get(0).time, likesOf.get(a).get(0).time));
        List<JsonObject> page = new ArrayList<>();
        for (Store.Video v : r.page(liked, 20)) {
            List<Store.Mark> likes = likesOf.get(v);
            JsonArray users = new JsonArray();
            for (Store.Mark m : likes) {
                Store.User u = backend.store.userById(m.user_id);
                JsonObject o = new JsonObject();
                o.addProperty("user_nick_name", u == null ? "" : u.user_nick_name);
                o.addProperty("user_head_img", u == null ? "" : backend.fileUrl(u.user_head_img));
                users.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("remark", v.video_title);
            o.add("users", users);
            page.add(o);
        }
        return backend.rows(page, liked.size());
    }

    /** The likes of others on a video, newest first, of users that still exist. */
    private List<Store.Mark> likers(Store.Video v, Store.User me) {
        List<Store.Mark> out = Store.marks(backend.store.likes, v.id, false);
        out.removeIf(m -> m.user_id == me.id || backend.store.userById(m.user_id) == null);
        return out;
    }

    /** The notices, newest first. */
    private Object getSysMessageListData(Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (Store.Notice n : backend.store.notices) {
            all.add(backend.gson.toJsonTree(n).getAsJsonObject());
        }
        all.sort((a, b) -> b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString()));
        for (JsonObject o : all) {
            o.remove("create_time");
        }
        return backend.rows(r.page(all, 20), all.size());
    }

    /** Keeps a report: the sum of the chosen report types and a comment are needed. */
    private Object submitReportData(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        Store.Report report = new Store.Report();
        report.illegeal_type_val_sum = Request.integer(r.data(), "illegeal_type_val_sum");
        report.illegeal_comment = Request.string(r.data(), "illegeal_comment").trim();
        if (report.illegeal_type_val_sum <= 0 || report.illegeal_comment.isEmpty()) {
            return backend.fail(400, "请选择举报类型并填写举报内容", new JsonObject());
        }
        report.id = backend.store.nextId();
        report.user_id = me.id;
        report.user_id_target = Request.integer(r.data(), "user_id_target");
        report.video_id = Request.integer(r.data(), "video_id");
        backend.store.reports.add(report);
        return backend.envelope(200, "提交成功", new JsonObject());
    }
}
