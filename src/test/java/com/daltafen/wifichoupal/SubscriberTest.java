/*
 * Tests the subscriber's side against the stub server: login, the package and usage tabs, buying a
 * package and verifying pending payments. Each test stores a subscriber in preferences and, where
 * needed, orders in WifiDatabase. It then opens a screen and waits with waitFor while background
 * calls finish, and reads results from toasts, dialogs, laid-out rows, preferences and the order
 * table. Payment depends on the stored status and on GlobalVariable.allowPayment.
 */
package com.daltafen.wifichoupal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltafen.wifichoupal.datapackage.BuyingPackageActivity;
import com.daltafen.wifichoupal.util.WifiDatabase;
import com.daltafen.wifichoupal.util.WifiPreferenceManager;
import com.daltafen.wifichoupal.wani.GlobalVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubscriberTest extends AppTestBase {

    /**
     * Stores a logged-in subscriber with the given id and plan status; the due date and mobile
     * number are the same for every caller. The writes are committed at the end.
     */
    static void storeSubscriber(String subscriberId, String status) {
        WifiPreferenceManager prefs = new WifiPreferenceManager();
        prefs.Connect(RuntimeEnvironment.getApplication(), WifiPreferenceManager.ConnectMode.WRITE);
        prefs.setSubscriberId(subscriberId);
        prefs.setStatus(status);
        prefs.setDueDate("2026-12-01");
        prefs.setMobileNo("9876543210");
        prefs.CommitChanges();
    }

    static WifiPreferenceManager prefs() {
        WifiPreferenceManager prefs = new WifiPreferenceManager();
        prefs.Connect(RuntimeEnvironment.getApplication(), WifiPreferenceManager.ConnectMode.READ);
        return prefs;
    }

    /**
     * The id must name a TextView in the row, or the cast fails.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static ArrayList<HashMap<String, String>> orders(String subscriberId) {
        HashMap<String, String> query = new HashMap<>();
        query.put(WifiDatabase.SUBSCRIBER_ID, subscriberId);
        return new WifiDatabase(RuntimeEnvironment.getApplication()).getOrderDetail(query);
    }

    @Test
    public void loginStoresSubscriberAndOpensPackagesOnlyWithRightPassword() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity1.class).putExtra("mobile_no", "9876543210");
        LoginActivity1 activity = Robolectric.buildActivity(LoginActivity1.class, intent).setup().get();
        assertEquals("9876543210", ((EditText) activity.findViewById(R.id.mobile_txt)).getText().toString());
        ((EditText) activity.findViewById(R.id.password_txt)).setText("wrong");
        activity.findViewById(R.id.login_btn).performClick();
        // The check runs in the background, so the test waits for the toast. After it, no screen
        // has started and no subscriber id is stored.
        waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertEquals("", prefs().getSubscriberId());

        ((EditText) activity.findViewById(R.id.password_txt)).setText("secret12");
        activity.findViewById(R.id.login_btn).performClick();
        // With the right password the package screen opens and the profile from the stub, status
        // and due date included, is stored in preferences.
        assertEquals(PackageTabActivity.class.getName(), waitForStarted().getComponent().getClassName());
        WifiPreferenceManager prefs = prefs();
        assertEquals("SUB1001", prefs.getSubscriberId());
        assertEquals("Asha Devi", prefs.getCustomerName());
        assertEquals("asha@example.com", prefs.getCustomerEmail());
        assertEquals("Ward 4, Rampur", prefs.getCustomerAddress());
        assertEquals("Plan Expired", prefs.getStatus());
        assertEquals("2026-12-01", prefs.getDueDate());
    }

    /**
     * Payment status and usage load in the background. The screen counts as loaded once the static
     * currentPaymentStatus is true and at least one usage row has arrived.
     */
    static PackageTabActivity loadedPackageTab() throws InterruptedException {
        PackageTabActivity activity = Robolectric.buildActivity(PackageTabActivity.class).setup().get();
        waitFor(() -> PackageTabActivity.currentPaymentStatus && activity.usageDetailArrayList.size() > 0);
        return activity;
    }

    @Test
    public void packageTabListsPackagesAndUsageAndOpensTransactions() throws Exception {
        storeSubscriber("SUB1001", "Plan Expired");
        PackageTabActivity activity = loadedPackageTab();
        // Rows exist only after layout, so the list is laid out before counting.
        RecyclerView list = layOut(activity.findViewById(R.id.package_list));
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("Gram 1.5", text(first, R.id.package_txt));
        assertEquals("1.5 GB", text(first, R.id.data_txt));
        assertEquals("Rs 199", text(first, R.id.mrp_txt));
        assertEquals("/30 Days", text(first, R.id.validity_time_txt));
        assertEquals(View.VISIBLE, first.findViewById(R.id.data_limit_txt).getVisibility());
        assertEquals("2 GB", text(second, R.id.data_txt));
        assertEquals(View.GONE, second.findViewById(R.id.data_limit_txt).getVisibility());

        // The usage tab reuses the same list for usage rows, so it is laid out again before
        // reading.
        activity.findViewById(R.id.usage_tab).performClick();
        layOut(list);
        assertEquals(2, list.getChildCount());
        assertEquals("2026-11-20 09:10", text(list.getChildAt(0), R.id.login_time_txt));
        assertEquals("412 MB", text(list.getChildAt(0), R.id.total_usage_txt));

        activity.findViewById(R.id.transaction_btn).performClick();
        assertEquals(TransactionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Taps buy on the first package, whose MRP is 199, and idles so the dialog this opens is
     * shown. It then returns the newest dialog.
     */
    static Dialog tapBuy(PackageTabActivity activity) {
        layOut(activity.findViewById(R.id.package_list)).getChildAt(0).findViewById(R.id.buyBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void buyShowsContactCscUnlessPaymentIsAllowed() throws Exception {
        storeSubscriber("SUB1001", "Plan Expired");
        TextView message = tapBuy(loadedPackageTab()).findViewById(android.R.id.message);
        assertEquals("Please contact any nearest CSC Centre to buy any package.", message.getText().toString());
        assertTrue(orders("SUB1001").isEmpty());
    }

    @Test
    public void payingWithExpiredPlanStoresUnpaidOrderAndPostsIt() throws Exception {
        storeSubscriber("SUB1001", "Plan Expired");
        GlobalVariable.getInstance().allowPayment = true;
        Dialog payment = tapBuy(loadedPackageTab());
        assertEquals("199", ((TextView) payment.findViewById(R.id.mrp_txt)).getText().toString());
        assertEquals("10", ((TextView) payment.findViewById(R.id.charge_fee_txt)).getText().toString());
        // The total is MRP plus fee as a floating value: 199 + 10 gives 209.0, the same text later
        // stored as the order amount.
        assertEquals("209.0", ((TextView) payment.findViewById(R.id.total_amount_txt)).getText().toString());
        payment.findViewById(R.id.paymentBtn).performClick();
        // Paying stores the order as UNPAID in the background, and the pending toast marks the end
        // of that work.
        waitFor(() -> "Payment pending. Check it in the Transaction Log".equals(ShadowToast.getTextOfLatestToast()));

        List<HashMap<String, String>> orders = orders("SUB1001");
        assertEquals(1, orders.size());
        assertEquals("UNPAID", orders.get(0).get(WifiDatabase.PAYMENT_STATUS));
        assertEquals("Gram 1.5", orders.get(0).get(WifiDatabase.PRODUCT));
        assertEquals("209.0", orders.get(0).get(WifiDatabase.AMOUNT));
        assertTrue(orders.get(0).get(WifiDatabase.TXN_ID).startsWith("TXN"));
    }

    @Test
    public void payingWithActivePlanStoresNothing() throws Exception {
        storeSubscriber("SUB1001", "Plan Active");
        GlobalVariable.getInstance().allowPayment = true;
        tapBuy(loadedPackageTab()).findViewById(R.id.paymentBtn).performClick();
        // With an active plan the refusal toast shows at once, with no wait, and nothing is
        // stored.
        assertEquals("Plan Already Active", ShadowToast.getTextOfLatestToast());
        assertTrue(orders("SUB1001").isEmpty());
    }

    /**
     * No payment status is given, so the order starts as UNPAID like any order stored without one.
     */
    static void storeOrder(String txnId, String amount) {
        HashMap<String, String> order = new HashMap<>();
        order.put(WifiDatabase.SUBSCRIBER_ID, "SUB1001");
        order.put(WifiDatabase.TXN_ID, txnId);
        order.put(WifiDatabase.AMOUNT, amount);
        order.put(WifiDatabase.PRODUCT, "Gram 1.5");
        order.put(WifiDatabase.REQUEST_DATE, "2026-12-17 10:00:00");
        new WifiDatabase(RuntimeEnvironment.getApplication()).InsertOrderDetail(order);
    }

    @Test
    public void pendingButtonVerifiesPaymentAndStoresPaidOrFailed() throws Exception {
        storeSubscriber("SUB1001", "Plan Expired");
        storeOrder("TXN-UNPAID", "209.0");
        storeOrder("TXN-PAID", "259.0");
        StubServer.markPaid("TXN-PAID");
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        RecyclerView list = layOut(activity.findViewById(R.id.transaction_list));
        // TXN-PAID, stored second, is expected at index 0 both in the screen's list and in
        // orders(), with TXN-UNPAID at index 1.
        assertEquals("TXN-PAID", activity.transactionDetailArrayList.get(0).getTxnId());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.pending_btn).getVisibility());

        // Verifying the order the stub has not marked paid stores FAILED.
        list.getChildAt(1).findViewById(R.id.pending_btn).performClick();
        waitFor(() -> "FAILED".equals(orders("SUB1001").get(1).get(WifiDatabase.PAYMENT_STATUS)));

        // The list is laid out again before this tap. Verifying TXN-PAID stores PAID, copies the
        // request date into the payment date, sends the stub an update body naming the
        // transaction, and shows a dialog with its id and amount.
        layOut(list).getChildAt(0).findViewById(R.id.pending_btn).performClick();
        waitFor(() -> "PAID".equals(orders("SUB1001").get(0).get(WifiDatabase.PAYMENT_STATUS)));
        assertEquals("2026-12-17 10:00:00", orders("SUB1001").get(0).get(WifiDatabase.PAYMENT_DATE));
        assertTrue(StubServer.updateResponses().stream().anyMatch(body -> body.contains("\"txnid\":\"TXN-PAID\"")));
        Dialog paid = ShadowDialog.getLatestDialog();
        assertEquals("TXN-PAID", ((TextView) paid.findViewById(R.id.txn_id_txt)).getText().toString());
        assertEquals("259.0", ((TextView) paid.findViewById(R.id.txn_amount_txt)).getText().toString());
        assertEquals("FAILED", text(layOut(list).getChildAt(1), R.id.status_txt).trim());
    }

    @Test
    public void noOrdersShowsNoAnyTransaction() {
        // SUB1002 has no orders, so the empty toast appears during setup itself.
        storeSubscriber("SUB1002", "Plan Active");
        Robolectric.buildActivity(TransactionActivity.class).setup();
        assertEquals("No Any Transaction", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingPackageShowsItsFourPackages() {
        BuyingPackageActivity activity = Robolectric.buildActivity(BuyingPackageActivity.class).setup().get();
        RecyclerView list = layOut(activity.findViewById(R.id.packageList));
        assertEquals(4, list.getChildCount());
        assertEquals("100Gb", text(list.getChildAt(0), R.id.data_txt));
        assertEquals("Rs 650", text(list.getChildAt(3), R.id.mrp_txt));
        assertEquals("40 days", text(list.getChildAt(3), R.id.validity_time_txt));
    }
}
