/* Stand-in for the app's server: the sign-in paths (SMS code, login, the video SDK's upload signature). */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Sign-in: SMS codes, login, and the signature for the video SDK. */
class AccountApi {
    private final Backend backend;
    private final SecureRandom random = new SecureRandom();

    AccountApi(Backend backend) {
        this.backend = backend;
    }

    void register(Map<String, Backend.Method> methods) {
        methods.put("getSMS", this::getSMS);
        methods.put("login", this::login);
        methods.put("getSdkSign", this::getSdkSign);
    }

    /** Makes up a code for the phone and sends it, as an SMS gateway would: here, to the log. */
    private Object getSMS(Request r) {
        String phone = Request.string(r.data(), "user_name");
        if (!phone.matches("1[0-9]{10}")) {
            return backend.envelope(400, "手机号不正确", null);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        String tempUserId = UUID.randomUUID().toString();
        backend.store.sms.put(tempUserId, new Store.Sms(phone, code));
        backend.log.println("SMS to " + phone + ": 验证码 " + code);
        JsonObject data = new JsonObject();
        data.addProperty("temp_user_id", tempUserId);
        return backend.ok(data);
    }

    /** Checks the code sent to the phone, then finds or creates its user. A code works once. */
    private Object login(Request r) {
        JsonObject d = r.data();
        Store.Sms sent = backend.store.sms.get(Request.string(d, "temp_user_id"));
        String phone = Request.string(d, "user_name");
        if (sent == null || !sent.phone.equals(phone) || !sent.code.equals(Request.string(d, "code"))) {
            return backend.envelope(400, "验证码错误", null);
        }
        backend.store.sms.remove(Request.string(d, "temp_user_id"));
        Store.User user = backend.store.userByName(phone);
        if (user == null) {
            user = new Store.User();
            user.id = backend.store.nextId();
            user.user_name = phone;
            user.user_yx_no = "yx" + user.id;
            user.password_im = token();
            backend.store.users.add(user);
        }
        user.access_token = token();
        JsonObject data = new JsonObject();
        data.addProperty("access_token", user.access_token);
        data.addProperty("password_im", user.password_im);
        data.addProperty("user_nick_name", user.user_nick_name);
        data.addProperty("id", user.id);
        return backend.ok(data);
    }

    /** A signature for the video upload SDK: HMAC-SHA1 of the upload parameters, then the parameters. */
    private Object getSdkSign(Request r) {
        long now = System.currentTimeMillis() / 1000;
        long expire = now + 86400;
        String original = "secretId=" + backend.store.config.get("sdk_secret_id") + "&currentTimeStamp=" + now
                + "&expireTime=" + expire + "&random=" + random.nextInt(Integer.MAX_VALUE);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(backend.store.config.get("sdk_secret_key").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] hash = mac.doFinal(original.getBytes(StandardCharsets.UTF_8));
            byte[] text = original.getBytes(StandardCharsets.UTF_8);
            byte[] all = new byte[hash.length + text.length];
            System.arraycopy(hash, 0, all, 0, hash.length);
            System.arraycopy(text, 0, all, hash.length, text.length);
            JsonObject data = new JsonObject();
            data.addProperty("signature", Base64.getEncoder().encodeToString(all));
            return backend.ok(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
