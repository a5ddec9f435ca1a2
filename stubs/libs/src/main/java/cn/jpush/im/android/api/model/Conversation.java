/* Stand-in for JMessage's Conversation (see JMessageClient): one user's single chat with another. */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;

/**
 * Keeps the messages with one target user in memory, in the order add receives them; getType
 * always gives single here, unlike JMessage, where a conversation can also be a group.
 */
public class Conversation {
    private final UserInfo target;
    private final List<Message> messages = new ArrayList<>();

    public Conversation(UserInfo target) {
        this.target = target;
    }

    public ConversationType getType() {
        return ConversationType.single;
    }

    public String getTargetId() {
        return target.getUserName();
    }

    public String getTargetAppKey() {
        return target.getAppKey();
    }

    public Object getTargetInfo() {
        return target;
    }

    /** The other user's nickname, or their user name. */
    public String getTitle() {
        return target.getNickname().isEmpty() ? target.getUserName() : target.getNickname();
    }

    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The latest message as the conversation list shows it. */
    public String getLatestText() {
        Message latest = getLatestMessage();
        if (latest == null) {
            return "";
        }
        MessageContent content = latest.getContent();
        return content instanceof TextContent ? ((TextContent) content).getText() : content instanceof ImageContent ? "[图片]" : "";
    }

    public void add(Message message) {
        messages.add(message);
    }
}
