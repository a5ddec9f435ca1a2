/* Stand-in for JMessage's Message (see JMessageClient): one single-chat message. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private final UserInfo from;
    private final UserInfo target;
    private final MessageContent content;
    private final long createTime = System.currentTimeMillis();
    private BasicCallback onSendComplete;

    public Message(UserInfo from, UserInfo target, MessageContent content) {
        this.from = from;
        this.target = target;
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }

    public ConversationType getTargetType() {
        return ConversationType.single;
    }

    /** The conversation's other user: the one it was sent to, or its sender as the receiver holds it. */
    public Object getTargetInfo() {
        return target;
    }

    public UserInfo getFromUser() {
        return from;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendComplete;
    }
}
