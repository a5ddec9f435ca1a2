/*
 * Stand-in for JMessage's UserInfo (see JMessageClient): an IM account as the IM keeps it.
 */
package cn.jpush.im.android.api.model;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

public class UserInfo {

    public enum Field {
        nickname, avatar, all
    }

    /** The IM's code for a user with no avatar. */
    public static final int NO_AVATAR = 871305;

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

    /** Decodes the avatar; delivered on the main thread, with no bitmap when there is none. */
    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (avatarFile == null || !avatarFile.isFile()) {
                callback.gotResult(NO_AVATAR, "no avatar", null);
            } else {
                callback.gotResult(0, "Success", BitmapFactory.decodeFile(avatarFile.getAbsolutePath()));
            }
        });
    }
}
