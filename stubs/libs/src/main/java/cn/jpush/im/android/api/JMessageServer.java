/*
 * Part of the JMessage stand-in (see JMessageClient): the IM's server side, which keeps the
 * accounts and every user's conversations in memory, and hands a message to its receiver. Other
 * users' devices send through send(); this device's client sends through JMessageClient.
 */
package cn.jpush.im.android.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

public final class JMessageServer {
    static final String APP_KEY = "im";

    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, UserInfo> users = new HashMap<>();
    /** Each user's conversations, by the other user's name. */
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();

    private JMessageServer() {
    }

    /** A text that another user's device sends; false when either user is unknown. */
    public static synchronized boolean send(String fromUserName, String toUserName, String text) {
        UserInfo from = users.get(fromUserName);
        UserInfo to = users.get(toUserName);
        if (from == null || to == null) {
            return false;
        }
        deliver(new Message(from, to, new TextContent(text)));
        return true;
    }

    /** Stores the message in both users' conversations; the receiver hears of it if signed in here. */
    static synchronized void deliver(Message message) {
        UserInfo from = message.getFromUser();
        UserInfo to = (UserInfo) message.getTargetInfo();
        conversation(from.getUserName(), to).add(message);
        // as the receiver holds it, a message's target is the conversation's other user: the sender
        Message received = new Message(from, from, message.getContent());
        conversation(to.getUserName(), from).add(received);
        JMessageClient.received(to, received);
    }

    static synchronized Conversation conversation(String owner, UserInfo other) {
        Map<String, Conversation> mine = conversations.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        return mine.computeIfAbsent(other.getUserName(), k -> new Conversation(other));
    }

    static synchronized Conversation find(String owner, String other) {
        Map<String, Conversation> mine = conversations.get(owner);
        return mine == null ? null : mine.get(other);
    }

    /** The user's conversations, the latest message first. */
    static synchronized List<Conversation> list(String owner) {
        List<Conversation> list = new ArrayList<>(conversations.getOrDefault(owner, new HashMap<>()).values());
        list.sort((a, b) -> Long.compare(time(b), time(a)));
        return list;
    }

    private static long time(Conversation c) {
        return c.getLatestMessage() == null ? 0 : c.getLatestMessage().getCreateTime();
    }
}
