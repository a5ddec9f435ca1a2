/*
 * Exercises the report screen for user 3's video 5 in one ordered test. It covers a submit with
 * nothing checked, reasons toggled by tapping rows, a submit without text, a blank reason the
 * server rejects, a failing server, and a final submit that finishes the screen. Each step is
 * judged by the toast it leaves. The last request body is checked in the backend log.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.backendLog;
import static com.rennerio.yaoxiu.TestSupport.frameUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static com.rennerio.yaoxiu.TestSupport.row;
import static com.rennerio.yaoxiu.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennerio.yaoxiu.activity.ReportActivity;

import backend.Failing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void checkedReasonsAddUpAndAreSent() {
        TestSupport.signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("userID", 3).putExtra("videoID", 5);
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        RecyclerView reasons = screen.findViewById(R.id.rvReport);
        // The reasons come from the server, so frames are run until all five rows exist.
        frameUntil(() -> reasons.getAdapter().getItemCount() == 5);
        assertEquals("色情低俗", ((TextView) row(reasons, 0).findViewById(R.id.tvInfo)).getText().toString());
        TextView submit = screen.findViewById(R.id.tvSubmit);

        tap(submit);
        assertEquals("请选择相应的选项", latestToast());

        tap(row(reasons, 0));
        tap(row(reasons, 2));
        // Row 3 is tapped twice and ends unchecked, which leaves only rows 0 and 2 checked.
        tap(row(reasons, 3));
        tap(row(reasons, 3));
        assertTrue(((CheckBox) row(reasons, 2).findViewById(R.id.cbReport)).isChecked());
        assertFalse(((CheckBox) row(reasons, 3).findViewById(R.id.cbReport)).isChecked());
        tap(submit);
        assertEquals("请输入举报理由", latestToast());
        // These checks happen on the device, so no submitReportData request has been sent yet.
        assertFalse(backendLog().contains("submitReportData"));

        // a reason the server refuses (only spaces) is told with its message
        ((EditText) screen.findViewById(R.id.etReason)).setText("  ");
        tap(submit);
        frameUntil(() -> "请选择举报类型并填写举报内容".equals(latestToast()));
        ((EditText) screen.findViewById(R.id.etReason)).setText("低俗内容");
        // a submit the server fails is told, and the screen stays for another try
        Failing.whileFailing(TestSupport.backend(), "submitReportData", () -> {
            // Inside whileFailing the backend fails this action. The submit must toast the failure
            // and leave the screen open for the retry below.
            tap(submit);
            frameUntil(() -> "提交失败,请稍后重试".equals(latestToast()));
        });
        assertFalse(screen.isFinishing());
        tap(submit);
        frameUntil(screen::isFinishing);
        assertEquals("提交成功", latestToast());
        // The checked reasons go to the server as one summed value, which is 5 for rows 0 and 2
        // here.
        assertTrue(backendLog().contains("\"illegeal_type_val_sum\":5"));
        // The target user and the video come from the intent extras userID 3 and videoID 5.
        assertTrue(backendLog().contains("\"user_id_target\":3,\"video_id\":5"));
    }
}
