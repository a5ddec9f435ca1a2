/*
 * Stand-in for the IM's own chat screen (JMessage's chat UI, which no registry serves), which the app
 * opens at the route /frame/chat with the extras targetId (the other user's IM name), conv_title,
 * targetAppKey and draft. It lists the messages with that user and sends a text, through the IM
 * stand-in (JMessageClient). Its route joins ARouter's table when the IM starts, as that module's
 * own route table would.
 */
package cn.jpush.im.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class ChatActivity extends Activity {
    private static final String PATH = "/frame/chat";

    private String targetId;
    private String appKey;
    private TextView messages;
    private EditText input;

    /** Adds this screen to ARouter's routes (ARouter is started first). */
    public static void addRoute() {
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put(PATH,
                RouteMeta.build(RouteType.ACTIVITY, ChatActivity.class, PATH, "frame", null, -1, Integer.MIN_VALUE)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getStringExtra("targetId");
        appKey = getIntent().getStringExtra("targetAppKey");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("conv_title"));
        root.addView(title);
        messages = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        input = new EditText(this);
        root.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        root.addView(send);
        setContentView(root);
        JMessageClient.registerEventReceiver(this);
        show();
    }

    @Override
    protected void onDestroy() {
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }

    public void onEventMainThread(MessageEvent event) {
        show();
    }

    /** One line a message: the sender, then the text. */
    private void show() {
        Conversation conversation = JMessageClient.getSingleConversation(targetId, appKey);
        StringBuilder text = new StringBuilder();
        if (conversation != null) {
            for (Message m : conversation.getAllMessage()) {
                UserInfo from = m.getFromUser();
                text.append(from.getNickname().isEmpty() ? from.getUserName() : from.getNickname()).append(": ")
                        .append(m.getContent() instanceof TextContent ? ((TextContent) m.getContent()).getText() : "[图片]")
                        .append('\n');
            }
        }
        messages.setText(text);
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        Message message = JMessageClient.createSingleTextMessage(targetId, appKey, text);
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int code, String info) {
                if (code == 0) {
                    input.setText("");
                    show();
                } else {
                    Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        JMessageClient.sendMessage(message);
    }
}
