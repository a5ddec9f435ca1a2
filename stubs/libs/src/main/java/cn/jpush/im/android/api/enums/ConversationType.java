/* Stand-in for JMessage's ConversationType (see JMessageClient). */
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
