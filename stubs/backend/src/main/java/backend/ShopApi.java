/* Stand-in for the app's server: the merchant paths (certification, the shop videos of a city, banners). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Merchants: certification, the shop videos of a city, its banners. */
class ShopApi {
    private final Backend backend;
    private final VideoApi videos;

    ShopApi(Backend backend, VideoApi videos) {
        this.backend = backend;
        this.videos = videos;
    }

    void register(Map<String, Backend.Method> methods) {
        methods.put("loadMerchantInfo", this::loadMerchantInfo);
        methods.put("certifyMerchant", this::certifyMerchant);
        methods.put("getMerchantList", this::getMerchantList);
        methods.put("getBusinessBanner", this::getBusinessBanner);
    }

    /** The caller's latest merchant; with none, id 0 and approve_status 0. */
    private Object loadMerchantInfo(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.signIn();
        }
        Store.Merchant latest = null;
        for (Store.Merchant m : backend.store.merchants) {
            latest = m.user_id == me.id ? m : latest;
        }
        if (latest == null) {
            JsonObject none = Backend.id(0);
            none.addProperty("approve_status", 0);
            return backend.ok(none);
        }
        JsonObject o = backend.gson.toJsonTree(latest).getAsJsonObject();
        o.addProperty("business_license_url", latest.papers.isEmpty() ? "" : latest.papers.get(0).get("merchant_paper_img"));
        o.remove("user_id");
        o.remove("papers");
        return backend.ok(o);
    }

    /** Keeps the caller's application for review (approve_status 1): a name and an image of a paper are needed. */
    private Object certifyMerchant(Request r) {
        Store.User me = r.user();
        if (me == null) {
            return backend.fail(401, "请重新登录", Backend.id(0));
        }
        JsonObject d = r.data();
        Store.Merchant m = new Store.Merchant();
        m.id = backend.store.nextId();
        boolean image = false;
        JsonElement papers = d.get("papers");
        for (JsonElement e : papers != null && papers.isJsonArray() ? papers.getAsJsonArray() : new JsonArray()) {
            Map<String, String> paper = new LinkedHashMap<>();
            paper.put("merchant_paper_img", Request.string(e.getAsJsonObject(), "merchant_paper_img"));
            image |= !paper.get("merchant_paper_img").isEmpty();
            m.papers.add(paper);
        }
        m.merchant_name = Request.string(d, "merchant_name").trim();
        if (m.merchant_name.isEmpty() || !image) {
            return backend.fail(400, "请填写商家名称并上传营业执照", Backend.id(0));
        }
        m.user_id = me.id;
        m.merchant_address_area = Request.string(d, "merchant_address_area");
        m.merchant_latitude = Request.string(d, "merchant_latitude");
        m.approve_status = 1;
        backend.store.merchants.add(m);
        return backend.envelope(200, "提交成功,请等待审核", Backend.id(m.id));
    }

    /** The shop videos of data.city whose title holds data.title: "tops" the top ones, else the others. */
    private Object getMerchantList(Request r) {
        JsonObject d = r.data();
        String city = Request.string(d, "city");
        String title = Request.string(d, "title");
        boolean top = r.action().equals("tops");
        List<Store.Video> all = videos.newest(v -> v.merchant_id > 0 && v.top == top && (city.isEmpty() || city.equals(v.city))
                && v.video_title.contains(title));
        Store.User me = r.user();
        List<JsonObject> page = new ArrayList<>();
        for (Store.Video v : r.page(all, 10)) {
            JsonObject o = videos.video(v, me, d);
            for (String key : new String[] {"user_id", "user_head_img", "video_bgm", "is_like", "is_follow", "is_collect", "created_at"}) {
                o.remove(key);
            }
            page.add(o);
        }
        return backend.rows(page, all.size());
    }

    private Object getBusinessBanner(Request r) {
        String city = Request.string(r.data(), "city");
        List<JsonObject> all = new ArrayList<>();
        for (Store.Banner b : backend.store.banners) {
            if (city.isEmpty() || city.equals(b.city)) {
                JsonObject o = backend.gson.toJsonTree(b).getAsJsonObject();
                o.addProperty("banner_image", backend.fileUrl(b.banner_image));
                o.remove("city");
                all.add(o);
            }
        }
        return backend.rows(r.page(all, 10), all.size());
    }
}
