/*
 * Robolectric tests for PersonalActivity, the profile editor. Before each test, the seeded user is
 * signed in and the screen is opened once its name shows. Each test taps a row, answers the list,
 * date or picture dialog it opens, and checks both the screen and the backend's copy read by me.
 * The static helpers showing, pick, choosePicture and picture are also used by other tests, such
 * as MineFragmentTest's publish.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.frameUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static com.rennerio.yaoxiu.TestSupport.postAsMe;
import static com.rennerio.yaoxiu.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rennerio.frame.widgets.CommonTitle;
import com.rennerio.yaoxiu.activity.PersonalActivity;
import com.rennerio.yaoxiu.activity.PersonalModifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import cn.jpush.im.android.api.JMessageClient;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    /**
     * The application is needed to grant permissions on its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PersonalActivity screen;

    @Before
    public void open() {
        // Signs in the seeded phone, whose name "小吆" is what the wait below watches for.
        TestSupport.signIn("13800000001");
        screen = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        frameUntil(() -> ((TextView) screen.findViewById(R.id.tvName)).getText().toString().equals("小吆"));
    }

    private static JsonObject me() {
        // Reads the backend's saved profile, so the tests check what was stored and not only what
        // the screen shows.
        return postAsMe("getUserInfo", "view", "{\"user_id_target\":0}").getAsJsonObject("data");
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The list dialog that shows now (a loading dialog first gives way to it). */
    static AlertDialog showing() {
        // All three checks are needed: the dialog must exist, be showing, and have a list view,
        // which separates the list dialog from other alert dialogs.
        frameUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks that row of the list dialog that shows now. */
    static void pick(int index) {
        AlertDialog list = showing();
        shadowOf(list).clickOnItem(index);
        // Waiting for the list to close lets the next pick find the following dialog, as the
        // address chain of three picks needs.
        frameUntil(() -> !list.isShowing());
    }

    /** Answers the picker that the screen started for a result with that picture. */
    static void choosePicture(Activity screen, int option, int requestCode, File picture) {
        pick(option);
        // The picker must have been started for a result with the expected request code before a
        // result is fed back.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // The result is built with PictureSelector.putIntentResult around one LocalMedia pointing
        // at the file, the form the screen reads its choice from.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The bytes begin like a PNG signature and end with three more; the upload is compared
        // byte for byte, so a full image is not needed.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return file;
    }

    @Test
    public void newAvatarIsUploadedAndSet() throws IOException {
        // Without the camera permission the avatar tap only toasts, as avatarNeedsTheCamera shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File picture = picture("avatar.png");
        tap(screen.findViewById(R.id.avatar));
        // Row 1 of the chooser must start the picker with request code 909.
        choosePicture(screen, 1, 909, picture);

        frameUntil(() -> "更新成功".equals(latestToast()));
        String url = me().get("user_head_img").getAsString();
        // Downloads the file at the saved avatar URL and compares it with the local file to show
        // the upload stored the same bytes.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
        // The IM account's avatar is set to the same local file.
        assertEquals(picture, JMessageClient.getMyInfo().getAvatarFile());
    }

    @Test
    public void avatarNeedsTheCamera() {
        tap(screen.findViewById(R.id.avatar));
        // Without the camera permission no dialog is created at all, so getLatestAlertDialog stays
        // null.
        assertEquals("部分功能受限制", latestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sexBirthdayAndAddressPickers() {
        tap(screen.findViewById(R.id.cslSex));
        // Row 0 saves user_sex 1, which the screen shows as "man".
        pick(0);
        frameUntil(() -> me().get("user_sex").getAsInt() == 1);
        assertEquals("man", text(R.id.tvSex));

        tap(screen.findViewById(R.id.cslBirth));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December and the text reads 1999-12-31.
        date.updateDate(1999, 11, 31);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1999-12-31", text(R.id.tvBirth));
        frameUntil(() -> me().get("user_birthday").getAsString().equals("1999-12-31"));

        tap(screen.findViewById(R.id.cslAddress));
        // The address list opens with row 2 already checked.
        assertEquals(2, showing().getListView().getCheckedItemPosition());
        // Three picks, province, city and county, give 北京市-北京市-海淀区, and the area and province are
        // saved apart.
        pick(0);
        pick(0);
        pick(3);
        assertEquals("北京市-北京市-海淀区", text(R.id.tvAddress));
        frameUntil(() -> me().get("user_address_area").getAsString().equals("海淀区"));
        assertEquals("北京市", me().get("user_address_province").getAsString());

        // a city without counties
        tap(screen.findViewById(R.id.cslAddress));
        // Only two picks are needed here because the chosen city offers no county list.
        pick(3);
        pick(0);
        assertEquals("广东省-东莞市", text(R.id.tvAddress));
        frameUntil(() -> me().get("user_address_city").getAsString().equals("东莞市"));
        // With no county, the saved area is the empty string, clearing the earlier 海淀区.
        assertEquals("", me().get("user_address_area").getAsString());
    }

    @Test
    public void nicknameThroughTheModifyScreen() {
        tap(screen.findViewById(R.id.cslName));
        Intent next = nextStarted();
        assertEquals(PersonalModifyActivity.class.getName(), next.getComponent().getClassName());
        // The modify screen is built from the Intent the tap started, so it gets the same extras
        // that set its title.
        PersonalModifyActivity modify = Robolectric.buildActivity(PersonalModifyActivity.class, next).setup().get();
        assertEquals("修改昵称", ((CommonTitle) modify.findViewById(R.id.commonTitle)).getTvTitle().getText().toString());

        ((EditText) modify.findViewById(R.id.etContent)).setText("海边的吆");
        // On this screen the tvLogout view is the save button; the screen finishes once the update
        // is done.
        tap(modify.findViewById(R.id.tvLogout));
        frameUntil(modify::isFinishing);
        assertEquals("更新成功", latestToast());
        assertEquals("海边的吆", me().get("user_nick_name").getAsString());
        // The IM nickname updates after the server does, so it is waited on rather than asserted
        // at once.
        frameUntil(() -> "海边的吆".equals(JMessageClient.getMyInfo().getNickname()));
    }
}
