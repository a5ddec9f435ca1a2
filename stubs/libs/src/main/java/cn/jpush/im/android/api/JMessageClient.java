/*
 * Stand-in for JMessage's JMessageClient (cn.jiguang.sdk:jmessage, an IM service that no registry
 * serves and that needs its own servers): this device's client of the IM. The IM's server side is
 * JMessageServer, in memory in this process; one user is signed in on this device at a time, and
 * the app's own AppKey serves every call. Sign-up and sign-in answer at once; other results come
 * back on the main thread, as the SDK's do;
 * events reach a receiver's onEventMainThread on the main thread, or its onEvent on a background
 * thread.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.ui.ChatActivity;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    /** The IM's own error codes. */
    public static final int USER_EXISTS = 898001;
    public static final int USER_NOT_EXIST = 898002;
    public static final int INVALID_PASSWORD = 801004;
    public static final int NOT_LOGGED_IN = 871300;
    public static final int FILE_NOT_FOUND = 871301;

    private static final List<Object> receivers = new ArrayList<>();
    private static final ExecutorService background = Executors.newSingleThreadExecutor();
    private static UserInfo myInfo;

    /** Starts the IM, whose chat screen joins the app's routes (see ChatActivity). */
    public static void init(Context context) {
        ChatActivity.addRoute();
    }

    public static synchronized void register(String userName, String password, BasicCallback callback) {
        if (JMessageServer.users.containsKey(userName)) {
            callback.gotResult(USER_EXISTS, "user exist");
            return;
        }
        JMessageServer.passwords.put(userName, password);
        JMessageServer.users.put(userName, new UserInfo(userName, JMessageServer.APP_KEY));
        callback.gotResult(0, "Success");
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        if (!JMessageServer.users.containsKey(userName)) {
            callback.gotResult(USER_NOT_EXIST, "user not exist");
        } else if (!JMessageServer.passwords.get(userName).equals(password)) {
            callback.gotResult(INVALID_PASSWORD, "invalid password");
        } else {
            myInfo = JMessageServer.users.get(userName);
            callback.gotResult(0, "Success");
        }
    }

    public static synchronized void logout() {
        myInfo = null;
    }

    /** The signed-in user, or null. */
    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        UserInfo me = getMyInfo();
        if (me == null) {
            onMain(() -> callback.gotResult(NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (field == UserInfo.Field.nickname || field == UserInfo.Field.all) {
            me.setNickname(info.getNickname());
        }
        onMain(() -> callback.gotResult(0, "Success"));
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        UserInfo me = getMyInfo();
        if (me == null || avatar == null || !avatar.isFile()) {
            onMain(() -> callback.gotResult(me == null ? NOT_LOGGED_IN : FILE_NOT_FOUND, "no avatar file"));
            return;
        }
        me.setAvatarFile(avatar);
        onMain(() -> callback.gotResult(0, "Success"));
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        UserInfo info = JMessageServer.users.get(userName);
        onMain(() -> {
            if (info == null) {
                callback.gotResult(USER_NOT_EXIST, "user not exist", null);
            } else {
                callback.gotResult(0, "Success", info);
            }
        });
    }

    /** The signed-in user's conversations, the latest first; none when no one is signed in. */
    public static List<Conversation> getConversationList() {
        UserInfo me = getMyInfo();
        return me == null ? new ArrayList<>() : JMessageServer.list(me.getUserName());
    }

    /** The signed-in user's conversation with that user, or null. */
    public static Conversation getSingleConversation(String userName, String appKey) {
        UserInfo me = getMyInfo();
        return me == null ? null : JMessageServer.find(me.getUserName(), userName);
    }

    public static Message createSingleTextMessage(String userName, String appKey, String text) {
        return new Message(getMyInfo(), target(userName), new TextContent(text));
    }

    public static Message createSingleImageMessage(String userName, String appKey, File image) {
        return new Message(getMyInfo(), target(userName), new ImageContent(image));
    }

    /** Sends it through the IM's server; the message's send callback hears the result. */
    public static void sendMessage(Message message) {
        UserInfo to = (UserInfo) message.getTargetInfo();
        int code = message.getFromUser() == null ? NOT_LOGGED_IN
                : !JMessageServer.users.containsKey(to.getUserName()) ? USER_NOT_EXIST : 0;
        if (code == 0) {
            JMessageServer.deliver(message);
        }
        onMain(() -> {
            BasicCallback callback = message.getOnSendCompleteCallback();
            if (callback != null) {
                callback.gotResult(code, code == 0 ? "Success" : "send failed");
            }
        });
    }

    public static synchronized void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static synchronized void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** A message reached its receiver: the receivers hear of it if the receiver is signed in here. */
    static void received(UserInfo to, Message message) {
        List<Object> now;
        synchronized (JMessageClient.class) {
            if (myInfo == null || !myInfo.getUserName().equals(to.getUserName())) {
                return;
            }
            now = new ArrayList<>(receivers);
        }
        MessageEvent event = new MessageEvent(message);
        for (Object receiver : now) {
            Method main = method(receiver, "onEventMainThread");
            Method any = method(receiver, "onEvent");
            if (main != null) {
                onMain(() -> call(main, receiver, event));
            } else if (any != null) {
                background.execute(() -> call(any, receiver, event));
            }
        }
    }

    private static UserInfo target(String userName) {
        UserInfo known = JMessageServer.users.get(userName);
        return known != null ? known : new UserInfo(userName, JMessageServer.APP_KEY);
    }

    private static Method method(Object receiver, String name) {
        try {
            return receiver.getClass().getMethod(name, MessageEvent.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static void call(Method method, Object receiver, MessageEvent event) {
        try {
            method.invoke(receiver, event);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
