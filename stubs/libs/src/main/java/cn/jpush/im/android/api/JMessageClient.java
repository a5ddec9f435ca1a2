/*
 * Stand-in for JMessage's JMessageClient (cn.jiguang.sdk:jmessage, an IM service that no registry
 * serves and that needs its own servers). The IM's accounts live in memory in this process, as the
 * IM server would keep them; one user is logged in on this device at a time. Callbacks run at once
 * on the calling thread.
 */
package cn.jpush.im.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    /** The IM's own error codes. */
    public static final int USER_EXISTS = 898001;
    public static final int USER_NOT_EXIST = 801003;
    public static final int INVALID_PASSWORD = 801004;
    public static final int NOT_LOGGED_IN = 871300;

    static final String APP_KEY = "im";

    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static Context appContext;
    private static UserInfo myInfo;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized void register(String userName, String password, BasicCallback callback) {
        if (users.containsKey(userName)) {
            callback.gotResult(USER_EXISTS, "user exist");
            return;
        }
        passwords.put(userName, password);
        users.put(userName, new UserInfo(userName, APP_KEY));
        callback.gotResult(0, "Success");
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        if (!users.containsKey(userName)) {
            callback.gotResult(USER_NOT_EXIST, "user not exist");
        } else if (!passwords.get(userName).equals(password)) {
            callback.gotResult(INVALID_PASSWORD, "invalid password");
        } else {
            myInfo = users.get(userName);
            callback.gotResult(0, "Success");
        }
    }

    public static synchronized void logout() {
        myInfo = null;
    }

    /** The logged-in user, or null. */
    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }
}
