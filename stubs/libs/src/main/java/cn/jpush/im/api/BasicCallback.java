/*
 * Stand-in for JMessage's BasicCallback (cn.jiguang.sdk:jmessage, served by no registry; see
 * JMessageClient): the result of a call, 0 for success.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
