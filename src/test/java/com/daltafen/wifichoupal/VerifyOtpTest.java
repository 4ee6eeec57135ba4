/*
 * Tests the mobile number and code screens: sending a code by SMS through the stub server,
 * checking it on submit, resending, filling the five boxes from an incoming SMS, and the logo
 * links. Code tests go through submitMobile, which drives the launcher and returns the intent it
 * starts, then build OTPActivity from that intent. lastCodeSentTo reads the code back from the
 * stub's newest message to the number, and each test uses its own number so messages never mix.
 */
package com.daltafen.wifichoupal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.webkit.WebView;
import android.widget.EditText;

import com.daltafen.wifichoupal.util.WifiPreferenceManager;
import com.daltafen.wifichoupal.wani.GlobalVariable;
import com.daltafen.wifichoupal.wani.WifiListActivity;
import com.daltafen.wifichoupal.webview.CSCPortalWebViewActivity;
import com.daltafen.wifichoupal.webview.DigitalIndiaWebViewActivity;
import com.daltafen.wifichoupal.webview.RegistrationWebViewActivity;
import com.daltafen.wifichoupal.webview.WifiChoupalPortalWebviewActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyOtpTest extends AppTestBase {
    /**
     * Captures the five digits of a code from the SMS text the stub records.
     */
    static final Pattern CODE = Pattern.compile("Dear Applicant, (\\d{5}) is your verification code");

    @Test
    public void launcherShowsMobileNumberField() {
        VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        EditText mobile = activity.findViewById(R.id.mobile_txt);
        assertTrue(mobile.isShown());
        assertEquals("10 digit mobile number", mobile.getHint().toString());
    }

    /** Types the number on the launcher and waits for the screen that it opens. */
    static Intent submitMobile(String mobile) throws InterruptedException {
        VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mobile_txt)).setText(mobile);
        activity.findViewById(R.id.verify_btn).performClick();
        return waitForStarted();
    }

    /**
     * Uses the newest message to the number, so at least one must exist; the test fails if that
     * message holds no code.
     */
    static String lastCodeSentTo(String mobile) {
        List<String> messages = StubServer.messagesTo(mobile);
        Matcher matcher = CODE.matcher(messages.get(messages.size() - 1));
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    /**
     * Idling after setup lets work posted during creation finish before the test types or clicks.
     */
    static OTPActivity otpScreenFor(String mobile) throws InterruptedException {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, submitMobile(mobile)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return otp;
    }

    /**
     * Puts one character in each box in order, so the code must have at least five characters.
     */
    static void typeCode(OTPActivity activity, String code) {
        int[] boxes = {R.id.otp_txt1, R.id.otp_txt2, R.id.otp_txt3, R.id.otp_txt4, R.id.otp_txt5};
        for (int i = 0; i < 5; i++) {
            ((EditText) activity.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    static void assertOpensWifiList(Intent intent) {
        assertEquals(WifiListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Choupal", intent.getStringExtra("Search"));
    }

    @Test
    public void tenDigitNumberGetsNewCodeBySmsAndOpensCodeScreen() throws Exception {
        // One SMS went out, and the same code is kept both in the static VerifyActivity.otp and in
        // the GlobalVariable instance.
        Intent intent = submitMobile("9000000001");
        assertEquals(OTPActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9000000001", intent.getStringExtra("mobile_number"));
        assertEquals(1, StubServer.messagesTo("9000000001").size());
        String code = lastCodeSentTo("9000000001");
        assertEquals(code, VerifyActivity.otp);
        assertEquals(code, GlobalVariable.getInstance().otp);
    }

    @Test
    public void shortNumberToastsAndSendsNothing() {
        VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mobile_txt)).setText("900000002");
        activity.findViewById(R.id.verify_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter your 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.messagesTo("900000002").isEmpty());
        assertNull(nextStarted());
    }

    @Test
    public void numberVerifiedBeforeGoesStraightToWifiList() {
        // The flag is written straight into the default shared preferences under
        // WifiPreferenceManager's key. The launcher then treats the number as verified, opens the
        // Wi-Fi list at once and finishes itself.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(WifiPreferenceManager.otp_verified, true).commit();
        VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        assertOpensWifiList(nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitAcceptsTheCodeSentAndNothingElse() throws Exception {
        OTPActivity activity = otpScreenFor("9000000003");
        String code = lastCodeSentTo("9000000003");
        // Picks a code that cannot match the one sent: 22222 if the sent code is 11111, otherwise
        // 11111. A wrong code starts nothing.
        typeCode(activity, code.equals("11111") ? "22222" : "11111");
        activity.findViewById(R.id.submit_btn).performClick();
        assertNull(nextStarted());

        // The sent code opens the list and stores the verified flag and the mobile number.
        typeCode(activity, code);
        activity.findViewById(R.id.submit_btn).performClick();
        assertOpensWifiList(nextStarted());
        WifiPreferenceManager prefs = new WifiPreferenceManager();
        prefs.Connect(activity, WifiPreferenceManager.ConnectMode.READ);
        assertTrue(prefs.getOtp_verified());
        assertEquals("9000000003", prefs.getMobileNo());
    }

    @Test
    public void focusMovesOnTypingAndBackOnDeleting() throws Exception {
        OTPActivity activity = otpScreenFor("9000000004");
        EditText first = activity.findViewById(R.id.otp_txt1);
        EditText second = activity.findViewById(R.id.otp_txt2);
        // Typing a digit moves focus to the next box, and clearing a box moves it back.
        first.setText("4");
        assertTrue(second.hasFocus());
        second.setText("7");
        second.setText("");
        assertTrue(first.hasFocus());
    }

    @Test
    public void resendSendsNewCodeThatSubmitAccepts() throws Exception {
        OTPActivity activity = otpScreenFor("9000000005");
        // about one draw in ten is 100000 or more; the code kept for the SMS is still the five digits sent
        for (int sent = 2; sent <= 50; sent++) {
            activity.findViewById(R.id.resend).performClick();
            // A lambda can only capture an effectively final local, so the changing loop count is
            // copied each round.
            int messages = sent;
            waitFor(() -> StubServer.messagesTo("9000000005").size() == messages);
            waitFor(() -> activity.findViewById(R.id.submit_btn).isEnabled());
            assertEquals(lastCodeSentTo("9000000005"), GlobalVariable.getInstance().otp);
        }
        typeCode(activity, lastCodeSentTo("9000000005"));
        activity.findViewById(R.id.submit_btn).performClick();
        assertOpensWifiList(nextStarted());
    }

    /** An SMS-DELIVER PDU from a sender, its text in UCS-2, as the radio hands it to Android. */
    static byte[] smsPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The third byte is the count of sender digits, not of bytes: 12 for the sender used
        // below.
        pdu.writeBytes(new byte[]{0x00, 0x04, (byte) from.length(), (byte) 0x91});
        // An odd digit count is padded with F so the digits pair up; 12345 becomes 12345F.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        // Each pair goes into one byte with its digits swapped: 91 becomes 0x19 and 98 becomes
        // 0x89.
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write((Character.digit(digits.charAt(i + 1), 16) << 4) | Character.digit(digits.charAt(i), 16));
        }
        pdu.writeBytes(new byte[]{0x00, 0x08, 0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00});
        byte[] userData = text.getBytes(StandardCharsets.UTF_16BE);
        // The length is a byte count, so a 30-character text gives 60. write keeps only the low
        // eight bits, so the text must stay within 127 characters.
        pdu.write(userData.length);
        pdu.writeBytes(userData);
        return pdu.toByteArray();
    }

    /**
     * Delivers one SMS from a fixed sender as the system broadcast would, then idles so the
     * receivers run before the checks.
     */
    static void receiveSms(String text) {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{smsPdu("919812345678", text)});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsWithTheCodeFillsTheBoxesAndGoesOn() throws Exception {
        OTPActivity activity = otpScreenFor("9000000006");
        // A message without the code pattern changes nothing.
        receiveSms("Your account has been updated.");
        assertEquals("", ((EditText) activity.findViewById(R.id.otp_txt1)).getText().toString());

        String code = lastCodeSentTo("9000000006");
        receiveSms("Dear Applicant, " + code + " is your verification code");
        // The matching SMS fills the boxes, the fifth with the last digit. Nothing has started
        // yet, and the list opens only once the looper clock moves on four seconds.
        assertEquals(code.substring(4), ((EditText) activity.findViewById(R.id.otp_txt5)).getText().toString());
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertOpensWifiList(nextStarted());
    }

    @Test
    public void logosAndRegistrationOpenTheirPages() throws Exception {
        OTPActivity activity = otpScreenFor("9000000007");
        int[] logos = {R.id.digitalimg, R.id.logoimg, R.id.cdot};
        Class<?>[] pages = {DigitalIndiaWebViewActivity.class, WifiChoupalPortalWebviewActivity.class, CSCPortalWebViewActivity.class};
        String[] urls = {"https://digitalindia.portal.example/", "https://login.portal.example/", "https://csc.portal.example/"};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(logos[i]).performClick();
            Intent intent = nextStarted();
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            // Each page is built from the intent its logo started, and its WebView must have
            // loaded that page's own URL.
            assertEquals(urls[i], loadedUrl(Robolectric.buildActivity(
                    pages[i].asSubclass(WifiChoupalPortalWebviewActivity.class), intent).setup().get()));
        }
        assertEquals("https://login.portal.example/wani/registration.php",
                loadedUrl(Robolectric.buildActivity(RegistrationWebViewActivity.class).setup().get()));
        // Opening the pages leaves the code screen running.
        assertFalse(activity.isFinishing());
    }

    static String loadedUrl(WifiChoupalPortalWebviewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
