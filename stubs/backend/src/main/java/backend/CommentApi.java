/* Stand-in for the app's server: the comment paths (a video's comments and replies, adding, liking). */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Comments on videos: the top-level ones, replies, adding, liking. */
class CommentApi {
    private final Backend backend;

    CommentApi(Backend backend) {
        this.backend = backend;
    }

    void register(Map<String, Backend.Method> methods) {
        methods.put("getCommentList", this::getCommentList);
        methods.put("addComment", this::addComment);
        methods.put("likeComment", this::likeComment);
    }

    /** root_id 0: the video's top-level comments, newest first; else the replies to root_id, oldest first. */
    private Object getCommentList(Request r) {
        int root = Request.integer(r.data(), "root_id");
        int video = Request.integer(r.data(), "video_id");
        List<Store.Comment> all = new ArrayList<>();
        for (Store.Comment c : backend.store.comments) {
            if (root == 0 ? c.video_id == video && c.root_id == 0 : c.root_id == root) {
                all.add(c);
            }
        }
        all.sort((a, b) -> root == 0 ? Long.compare(b.created_at, a.created_at) : Long.compare(a.created_at, b.created_at));
        Store.User me = r.user();
        List<JsonObject> page = new ArrayList<>();
        for (Store.Comment c : r.page(all, 20)) {
            page.add(comment(c, me == null ? 0 : me.id));
        }
        return backend.ok(page);
    }

    private Object addComment(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        JsonObject d = r.data();
        String content = Request.string(d, "comment_content").trim();
        Store.Video v = backend.store.videoById(Request.integer(d, "video_id"));
        if (content.isEmpty() || v == null) {
            return backend.fail(400, content.isEmpty() ? "评论内容不能为空" : "视频不存在", new JsonObject());
        }
        Store.Comment c = new Store.Comment();
        c.id = backend.store.nextId();
        c.video_id = v.id;
        c.user_id = me.id;
        c.root_id = Request.integer(d, "root_id");
        c.target_user_id = Request.integer(d, "target_user_id");
        c.comment_content = content;
        c.created_at = System.currentTimeMillis() / 1000;
        backend.store.comments.add(c);
        JsonObject o = backend.envelope(200, "评论成功", new JsonObject());
        o.addProperty("error", "");
        return o;
    }

    /** Toggles the caller's like on the comment (the app's "status" is not trusted to mean one thing). */
    private Object likeComment(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        Store.Comment c = backend.store.commentById(Request.integer(r.data(), "comment_id"));
        if (c == null) {
            return backend.fail(400, "评论不存在", new JsonObject());
        }
        boolean was = c.likes.remove(me.id);
        if (!was) {
            c.likes.add(me.id);
        }
        return backend.envelope(200, was ? "已取消点赞" : "点赞成功", new JsonObject());
    }

    private JsonObject comment(Store.Comment c, int me) {
        Store.User u = backend.store.userById(c.user_id);
        Store.User t = backend.store.userById(c.target_user_id);
        JsonObject o = new JsonObject();
        o.addProperty("comment_content", c.comment_content);
        o.addProperty("count_like", String.valueOf(c.likes.size()));
        o.addProperty("created_at", c.created_at);
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("is_like", c.likes.contains(me) ? 1 : 0);
        o.addProperty("target_user_head_img", t == null ? "" : backend.fileUrl(t.user_head_img));
        o.addProperty("target_user_nick_name", t == null ? "" : t.user_nick_name);
        o.addProperty("user_head_img", u == null ? "" : backend.fileUrl(u.user_head_img));
        o.addProperty("user_id", String.valueOf(c.user_id));
        o.addProperty("user_nick_name", u == null ? "" : u.user_nick_name);
        o.addProperty("video_id", String.valueOf(c.video_id));
        return o;
    }
}
