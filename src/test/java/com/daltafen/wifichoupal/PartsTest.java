/*
 * Exercises stand-alone pieces under Robolectric: the project list dialog, the camera screen, the
 * order and issue tables of WifiDatabase, and the two StringUtil classes. The database tests build
 * their input maps with row and check that lookups and updates match on the subscriber as well as
 * on the transaction id or issue token, so rows that share an id across subscribers stay apart.
 */
package com.daltafen.wifichoupal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltafen.wifichoupal.adapter.Key_Value;
import com.daltafen.wifichoupal.camera.CameraActivity;
import com.daltafen.wifichoupal.dialog.ProjectListDialog;
import com.daltafen.wifichoupal.util.WifiDatabase;
import com.daltafen.wifichoupal.wani.GlobalVariable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class PartsTest extends AppTestBase {

    /**
     * Hosts the dialog on a freshly set-up VerifyActivity and gives it three items keyed 1 to 3.
     * The listener stores whatever item is reported into the given reference, and the dialog is
     * already showing when the constructor returns.
     */
    static ProjectListDialog projectList(AtomicReference<Key_Value> reported) {
        Activity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        ArrayList<Key_Value> items = new ArrayList<>(Arrays.asList(
                new Key_Value("1", "Rampur"), new Key_Value("2", "Sitapur"), new Key_Value("3", "Lakhimpur")));
        return new ProjectListDialog(activity, "Select Block", items, reported::set);
    }

    @Test
    public void projectListShowsItemsAndReportsTheTappedOne() {
        AtomicReference<Key_Value> reported = new AtomicReference<>();
        ProjectListDialog projectList = projectList(reported);
        assertTrue(projectList.getDialog().isShowing());
        assertEquals("Select Block", ((TextView) projectList.getDialog().findViewById(R.id.titleTxt)).getText().toString());
        ListView list = projectList.getDialog().findViewById(R.id.searchList);
        List<String> names = new ArrayList<>();
        // Each row is taken from the adapter with no recycled view, so the list never needs a
        // layout pass.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertEquals(Arrays.asList("Rampur", "Sitapur", "Lakhimpur"), names);

        // This row view is not attached to the list, so the report can only come from a click
        // listener on the row itself. Tapping position 1 reports the item keyed 2 and closes the
        // dialog.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("2", reported.get().getKey());
        assertFalse(projectList.getDialog().isShowing());

        ProjectListDialog another = projectList(reported);
        // A second dialog checks the other way out: its back button closes it.
        another.getDialog().findViewById(R.id.backbtn).performClick();
        assertFalse(another.getDialog().isShowing());
    }

    @Test
    public void cameraTakesPhotoAndReturnsIt() throws Exception {
        // Registers camera id 0 with Robolectric so the activity finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // No real surface is ever made, so the created and changed callbacks are fired by hand.
        // Whatever the activity does when its surface appears then runs before the checks.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 256, 480, 640);
        }
        // the stand-in camera offers neither continuous-picture focus nor 4 fps: settings stay within what it offers
        Field camera = CameraActivity.class.getDeclaredField("myCamera");
        camera.setAccessible(true);
        // myCamera is a static field, hence get(null).
        Camera.Parameters parameters = ((Camera) camera.get(null)).getParameters();
        assertTrue(parameters.getSupportedFocusModes().contains(parameters.getFocusMode()));
        assertTrue(parameters.getSupportedPreviewFrameRates().contains(parameters.getPreviewFrameRate()));
        activity.findViewById(R.id.takePic).performClick();
        // Idling lets any work posted by the capture run before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A capture leaves the picture bytes in GlobalVariable and ends the screen with RESULT_OK
        // and status Success.
        assertNotNull(GlobalVariable.getInstance().cameraByte);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Success", shadowOf(activity).getResultIntent().getStringExtra("status"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Pairs up alternating arguments, so row("a", "1", "b", "2") gives {a=1, b=2}. An odd count
     * throws ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its later
     * value.
     */
    static HashMap<String, String> row(String... keysAndValues) {
        HashMap<String, String> row = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    @Test
    public void orderLifeIsKeptPerSubscriber() {
        WifiDatabase db = new WifiDatabase(RuntimeEnvironment.getApplication());
        // Both orders use TXN_ID T1 under different subscribers, so every later step has to tell
        // them apart by subscriber.
        db.InsertOrderDetail(row(WifiDatabase.SUBSCRIBER_ID, "S1", WifiDatabase.TXN_ID, "T1", WifiDatabase.AMOUNT, "99"));
        db.InsertOrderDetail(row(WifiDatabase.SUBSCRIBER_ID, "S2", WifiDatabase.TXN_ID, "T1", WifiDatabase.AMOUNT, "49"));
        HashMap<String, String> s1 = row(WifiDatabase.SUBSCRIBER_ID, "S1", WifiDatabase.TXN_ID, "T1");
        // A match needs both fields: S3 with T1 finds nothing.
        assertTrue(db.checkTxninLocal(s1));
        assertFalse(db.checkTxninLocal(row(WifiDatabase.SUBSCRIBER_ID, "S3", WifiDatabase.TXN_ID, "T1")));

        // The payment steps add their fields to the same S1 map in turn. Each step returns true
        // because a row matched.
        s1.put(WifiDatabase.PAYMENT_HASH, "h1");
        assertTrue(db.storeGeneratedHash(s1));
        s1.put(WifiDatabase.PAYMENT_TXN_ID, "MIH1");
        s1.put(WifiDatabase.PAYMENT_STATUS, "UNPAID");
        assertTrue(db.updateOrderTransaction(s1));
        s1.put(WifiDatabase.PAYMENT_DATE, "2026-12-17");
        assertTrue(db.updateOrderPaymentResponse(s1));
        s1.put(WifiDatabase.PAYMENT_STATUS, "PAID");
        assertTrue(db.updateFinalOrderPaymentVerification(s1));

        // Only one row comes back although T1 is stored twice, and it holds the inserted amount
        // plus what the steps wrote.
        List<HashMap<String, String>> paid = db.getOrderDetailbyTxn(s1);
        assertEquals(1, paid.size());
        assertEquals("99", paid.get(0).get(WifiDatabase.AMOUNT));
        assertEquals("h1", paid.get(0).get(WifiDatabase.PAYMENT_HASH));
        assertEquals("2026-12-17", paid.get(0).get(WifiDatabase.PAYMENT_DATE));
        // S2 still reads UNPAID with an empty hash, so the S1 updates on the same T1 left it
        // alone. These are also the values an order gets when it is inserted without them.
        HashMap<String, String> other = db.getOrderDetail(row(WifiDatabase.SUBSCRIBER_ID, "S2")).get(0);
        assertEquals("UNPAID", other.get(WifiDatabase.PAYMENT_STATUS));
        assertEquals("", other.get(WifiDatabase.PAYMENT_HASH));
        // An update that matches no row returns false.
        assertFalse(db.updateFinalOrderPaymentVerification(row(WifiDatabase.SUBSCRIBER_ID, "S3", WifiDatabase.TXN_ID, "T1")));
    }

    @Test
    public void issueLifeIsKeptPerSubscriber() {
        WifiDatabase db = new WifiDatabase(RuntimeEnvironment.getApplication());
        db.insertIssueDetail(row(WifiDatabase.SUBSCRIBER_ID, "S1", WifiDatabase.ISSUE_TOKEN, "K1", WifiDatabase.ISSUE_DATE, "2026-11-02"));
        db.insertIssueDetail(row(WifiDatabase.SUBSCRIBER_ID, "S1", WifiDatabase.ISSUE_TOKEN, "K2", WifiDatabase.ISSUE_DATE, "2026-12-01"));
        db.insertIssueDetail(row(WifiDatabase.SUBSCRIBER_ID, "S2", WifiDatabase.ISSUE_TOKEN, "K1", WifiDatabase.ISSUE_DATE, "2026-11-05"));
        List<HashMap<String, String>> issues = db.getIssueDetails(row(WifiDatabase.SUBSCRIBER_ID, "S1"));
        assertEquals(2, issues.size());
        // S1's issue inserted second, K2, comes first, and an issue stored with no response reads
        // OPEN.
        assertEquals("K2", issues.get(0).get(WifiDatabase.ISSUE_TOKEN));
        assertEquals("OPEN", issues.get(0).get(WifiDatabase.ISSUE_TOKEN_RESPONSE));

        // Closing K1 for S1 leaves S2's K1 open, and closing for S3, which has no issues, returns
        // false.
        assertTrue(db.updateIssueTokenResponse(row(WifiDatabase.SUBSCRIBER_ID, "S1", WifiDatabase.ISSUE_TOKEN, "K1",
                WifiDatabase.ISSUE_TOKEN_RESPONSE, "CLOSED")));
        assertEquals("CLOSED", db.getIssueTokenDetails(row(WifiDatabase.SUBSCRIBER_ID, "S1", WifiDatabase.ISSUE_TOKEN, "K1"))
                .get(0).get(WifiDatabase.ISSUE_TOKEN_RESPONSE));
        assertEquals("OPEN", db.getIssueTokenDetails(row(WifiDatabase.SUBSCRIBER_ID, "S2", WifiDatabase.ISSUE_TOKEN, "K1"))
                .get(0).get(WifiDatabase.ISSUE_TOKEN_RESPONSE));
        assertFalse(db.updateIssueTokenResponse(row(WifiDatabase.SUBSCRIBER_ID, "S3", WifiDatabase.ISSUE_TOKEN, "K1",
                WifiDatabase.ISSUE_TOKEN_RESPONSE, "CLOSED")));
    }

    @Test
    public void stringUtilsTrimOuterQuotesAndTellEmpty() {
        // Two StringUtil classes from different packages are checked side by side. Both leading
        // quote marks and the trailing one are removed while the inner one stays: quote, quote, x,
        // quote, y, quote becomes x, quote, y.
        assertEquals("x\"y", com.daltafen.wifichoupal.wifipackage.helpers.StringUtil.trimQuotes("\"\"x\"y\""));
        assertEquals("Choupal_01", com.garvonia.wificonnect.helpers.StringUtil.trimQuotes("\"Choupal_01\""));
        // null passes through trimQuotes unchanged. isEmpty counts null and the empty string as
        // empty but not a single space, so it does no trimming.
        assertSame(null, com.daltafen.wifichoupal.wifipackage.helpers.StringUtil.trimQuotes(null));
        assertTrue(com.daltafen.wifichoupal.wifipackage.helpers.StringUtil.isEmpty(null));
        assertTrue(com.garvonia.wificonnect.helpers.StringUtil.isEmpty(""));
        assertFalse(com.garvonia.wificonnect.helpers.StringUtil.isEmpty(" "));
        assertFalse(com.daltafen.wifichoupal.wifipackage.helpers.StringUtil.isEmpty(" "));
    }
}
