/*
 * Stand-in for JMessage's UserInfo (see JMessageClient): an IM account as the IM keeps it.
 */
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {

    public enum Field {
        nickname, avatar, all
    }

    private final String userName;
    private final String appKey;
    private String nickname = "";
    private File avatarFile;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The avatar the user uploaded, or null. */
    public File getAvatarFile() {
        return avatarFile;
    }

    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }
}
