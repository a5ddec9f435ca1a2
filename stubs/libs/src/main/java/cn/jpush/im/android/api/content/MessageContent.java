/* Stand-in for JMessage's MessageContent (see JMessageClient): a message's body and its extras. */
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {
    private final Map<String, String> extras = new HashMap<>();

    public void setStringExtra(String key, String value) {
        extras.put(key, value);
    }

    public String getStringExtra(String key) {
        return extras.get(key);
    }
}
