/* Stand-in for the app's server: its in-memory state, seeded from seed.json, with the lookups the paths share. */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** The server's state: what seed.json holds, and all that the calls add. */
class Store {
    /** Path prefix of the files the server serves: seeded media and uploads. */
    static final String FILES = "files/";

    static class User {
        int id;
        String user_name = "";
        String user_nick_name = "";
        String user_head_img = "";
        String user_introduction = "";
        int user_sex;
        String user_birthday = "";
        String user_address_province = "";
        String user_address_city = "";
        String user_address_area = "";
        String user_yx_no = "";
        String password_im = "";
        String access_token = "";
    }

    static class Video {
        int id;
        int user_id;
        String video_title = "";
        String video_play_url = "";
        String video_cover_url = "";
        String video_bgm = "";
        String city = "";
        double latitude;
        double longitude;
        long created_at;
        /** The merchant a shop video belongs to, 0 for a user's own video. */
        int merchant_id;
        /** A shop video shown first in the shop tab. */
        boolean top;
    }

    static class Comment {
        int id;
        int video_id;
        int user_id;
        int root_id;
        int target_user_id;
        String comment_content = "";
        long created_at;
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static class Merchant {
        int id;
        int user_id;
        String merchant_name = "";
        String merchant_address_area = "";
        String merchant_latitude = "";
        /** 0 none, 1 pending, -1 rejected, 2 approved. */
        int approve_status;
        List<Map<String, String>> papers = new ArrayList<>();
    }

    static class Banner {
        String banner_title = "";
        String banner_image = "";
        String city = "";
    }

    static class Notice {
        String notice_title = "";
        String create_by = "";
        String create_time = "";
    }

    static class ReportType {
        String illegal_type_name = "";
        int illegal_type_val;
    }

    static class Report {
        int id;
        int user_id;
        int user_id_target;
        int video_id;
        int illegeal_type_val_sum;
        String illegeal_comment = "";
    }

    /** A like, a collect or a follow: who and what, and when. */
    static class Mark {
        int user_id;
        int target;
        long time;

        Mark(int user_id, int target, long time) {
            this.user_id = user_id;
            this.target = target;
            this.time = time;
        }
    }

    static class Sms {
        String phone;
        String code;

        Sms(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }

    Map<String, String> config = new HashMap<>();
    List<User> users = new ArrayList<>();
    List<Video> videos = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Merchant> merchants = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<ReportType> report_types = new ArrayList<>();
    List<Report> reports = new ArrayList<>();
    /** user_id follows target. */
    List<Mark> follows = new ArrayList<>();
    /** user_id likes video target. */
    List<Mark> likes = new ArrayList<>();
    /** user_id collected video target. */
    List<Mark> collects = new ArrayList<>();
    /** user_id played video target. */
    List<Mark> plays = new ArrayList<>();
    /** Seeded media by name, as seed.json lists them; uploads join them. */
    List<String> media = new ArrayList<>();

    transient Map<String, byte[]> files = new HashMap<>();
    transient Map<String, Sms> sms = new HashMap<>();
    private transient int lastId = 1000;

    static Store seed(Gson gson) {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            Store store = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
            for (String name : store.media) {
                try (InputStream file = Store.class.getResourceAsStream("media/" + name)) {
                    store.files.put(name, Backend.readAll(file));
                }
            }
            return store;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new id, above every seeded one. */
    int nextId() {
        return ++lastId;
    }

    /** The first of list that passes the test, or null. */
    static <T> T first(List<T> list, Predicate<T> test) {
        for (T t : list) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    User userByToken(String token) {
        return token == null || token.isEmpty() ? null : first(users, u -> token.equals(u.access_token));
    }

    User userById(int id) {
        return first(users, u -> u.id == id);
    }

    User userByName(String name) {
        return first(users, u -> u.user_name.equals(name));
    }

    Video videoById(int id) {
        return first(videos, v -> v.id == id);
    }

    Comment commentById(int id) {
        return first(comments, c -> c.id == id);
    }

    static boolean marked(List<Mark> marks, int user, int target) {
        return first(marks, m -> m.user_id == user && m.target == target) != null;
    }

    /** Sets or clears the mark of user on target. */
    static void mark(List<Mark> marks, int user, int target, boolean on) {
        if (!on) {
            marks.removeIf(m -> m.user_id == user && m.target == target);
        } else if (!marked(marks, user, target)) {
            marks.add(new Mark(user, target, System.currentTimeMillis() / 1000));
        }
    }

    /** The marks on target (by user, when byUser), newest first. */
    static List<Mark> marks(List<Mark> marks, int id, boolean byUser) {
        List<Mark> out = new ArrayList<>();
        for (Mark m : marks) {
            if ((byUser ? m.user_id : m.target) == id) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    static String contentType(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }
}
