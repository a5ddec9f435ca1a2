/*
 * Walks MerchantVerificationActivity from an empty form to a certification the server accepts.
 * Submitting sends no upload until a certificate picture is chosen, and a three-step address
 * dialog fills the address line. The server's own check rejects a missing shop name. Unreachable
 * or failing uploads and a failing certify call each toast while the screen stays. The final
 * submit finishes the screen, and the merchant read back from the backend matches the stored
 * merchant_id, the name, the area and an uploaded licence URL.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.PersonalActivityTest.choosePicture;
import static com.rennerio.yaoxiu.PersonalActivityTest.pick;
import static com.rennerio.yaoxiu.PersonalActivityTest.showing;
import static com.rennerio.yaoxiu.TestSupport.backendLog;
import static com.rennerio.yaoxiu.TestSupport.frameUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static com.rennerio.yaoxiu.TestSupport.postAsMe;
import static com.rennerio.yaoxiu.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennerio.frame.utils.SPHelper;
import com.rennerio.yaoxiu.activity.MerchantVerificationActivity;

import backend.Failing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MerchantVerificationActivityTest {

    @Test
    public void certificateAddressAndNameAreSubmitted() throws IOException {
        TestSupport.signIn("13800000001");
        // Camera permission is granted up front so choosing a picture asks no question.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MerchantVerificationActivity screen = Robolectric.buildActivity(MerchantVerificationActivity.class).setup().get();
        View submit = screen.findViewById(R.id.submit);
        // Counts uploadImg calls through the split length: "a uploadImg b uploadImg c" splits into
        // 3 parts; only later differences matter.
        int uploads = backendLog().split("uploadImg").length;

        // no certificate yet: nothing is sent
        tap(submit);
        // The same count means submit sent no upload without a certificate.
        assertEquals(uploads, backendLog().split("uploadImg").length);

        tap(screen.findViewById(R.id.rlcertificate));
        choosePicture(screen, 0, 188, PersonalActivityTest.picture("licence.png"));
        // Choosing a picture hides the add icon and shows the picture in its place.
        assertEquals(View.GONE, screen.findViewById(R.id.addImg).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivCertificate).getVisibility());

        tap(screen.findViewById(R.id.rlAD));
        // The address dialog opens with row 2 checked; after that pick, the next list opens with
        // row 0 checked, and two more picks complete the address.
        assertEquals(2, showing().getListView().getCheckedItemPosition());
        pick(2);
        assertEquals(0, showing().getListView().getCheckedItemPosition());
        pick(0);
        pick(0);
        assertEquals("河北省秦皇岛市海港区", ((TextView) screen.findViewById(R.id.tvInfoAddress)).getText().toString());

        // no shop name: the server's check answers and the screen stays
        tap(submit);
        // The toast comes from the server's answer, so it is waited for over frames.
        frameUntil(() -> "请填写商家名称并上传营业执照".equals(latestToast()));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.etShopName)).setText("海港小馆");
        // an upload that can't reach the server or that the server fails, then a certification the
        // server fails: each is told
        TestSupport.whileBackendDown(() -> {
            tap(submit);
            frameUntil(() -> "上传失败,请稍后重试".equals(latestToast()));
        });
        // Cleared so the next wait cannot pass on the toast the outage left behind.
        ShadowToast.reset();
        Failing.whileFailing(TestSupport.backend(), "uploadImg", () -> {
            tap(submit);
            frameUntil(() -> "上传失败,请稍后重试".equals(latestToast()));
        });
        // Uploads work again here, so only the certify call fails, with its own toast.
        Failing.whileFailing(TestSupport.backend(), "certifyMerchant", () -> {
            tap(submit);
            frameUntil(() -> "提交失败,请稍后重试".equals(latestToast()));
        });
        assertFalse(screen.isFinishing());
        tap(submit);
        // The final submit succeeds and the screen finishes on its own.
        frameUntil(screen::isFinishing);
        // Reads the merchant back as the signed-in user; its id must equal the merchant_id stored
        // in prefs.
        JsonObject merchant = postAsMe("loadMerchantInfo", "view", "{}").getAsJsonObject("data");
        assertEquals(merchant.get("id").getAsInt(), SPHelper.Companion.getInstance().getInt("merchant_id", 0));
        assertEquals("海港小馆", merchant.get("merchant_name").getAsString());
        assertEquals("海港区", merchant.get("merchant_address_area").getAsString());
        assertTrue(merchant.get("merchant_latitude").getAsString().startsWith("39.9"));
        // The licence URL starts with http, so the uploaded picture's address was saved.
        assertTrue(merchant.get("business_license_url").getAsString().startsWith("http"));
    }
}
