/*
 * Entry screen that sends a verification code by SMS and hands off to OTPActivity. If preferences
 * already mark the code as verified, onCreate goes straight to WifiListActivity and finishes
 * without loading a layout. Otherwise the button checks for a ten-digit number and makes a
 * five-digit code. It stores the number and code in static fields and in GlobalVariable, and
 * sendCode asks the SMS gateway to deliver the code.
 */
package com.daltafen.wifichoupal;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daltafen.wifichoupal.util.VerifyingProgressDialog;
import com.daltafen.wifichoupal.util.WifiPreferenceManager;
import com.daltafen.wifichoupal.wani.GlobalVariable;
import com.daltafen.wifichoupal.wani.WifiListActivity;

import java.security.SecureRandom;

import okhttp3.RequestBody;

/**
 * The launcher. A mobile number in, a new 5-digit code out to it by SMS, then the code screen. A
 * number verified before goes straight on to the Wi-Fi list.
 */
public class VerifyActivity extends AppCompatActivity {
    /**
     * Static, so the last number and code stay readable after this screen is gone; both are set
     * only once the input passes the check.
     */
    public static String phoneNo = "";
    public static String otp = "";
    EditText mobile_txt;
    Button verify_btn;
    Context myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = this;
        WifiPreferenceManager wifiPreferenceManager = new WifiPreferenceManager();
        wifiPreferenceManager.Connect(myContext, WifiPreferenceManager.ConnectMode.READ);
        if (wifiPreferenceManager.getOtp_verified()) {
            Intent in = new Intent(VerifyActivity.this, WifiListActivity.class);
            Bundle b1 = new Bundle();
            b1.putString("Search", "Choupal");
            b1.putString("mobile_no", wifiPreferenceManager.getMobileNo());
            in.putExtras(b1);
            // NEW_TASK with CLEAR_TASK starts the list in a fresh task, so Back does not return
            // here.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
            // Returning before setContentView leaves mobile_txt and verify_btn null on this path.
            return;
        }
        setContentView(R.layout.activity_verify);
        mobile_txt = (EditText) findViewById(R.id.mobile_txt);
        verify_btn = (Button) findViewById(R.id.verify_btn);
        verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobile_txt.getText().toString().trim();
                // Exactly ten digits after trimming: "9876543210" passes, while "98765 43210" or
                // "+919876543210" does not.
                if (!mobile.matches("\\d{10}")) {
                    Toast.makeText(myContext, "Enter your 10 digit mobile number", Toast.LENGTH_SHORT).show();
                    return;
                }
                phoneNo = mobile;
                // nextInt(90000) gives 0 to 89999, so adding 10000 gives 10000 to 99999, always
                // five digits. A new code is made on each valid tap.
                otp = "" + (new SecureRandom().nextInt(90000) + 10000);
                GlobalVariable.getInstance().otp = otp;
                // The number and code are joined into the query string as they are.
                sendCode("http://enterprise.smsgupshup.com/GatewayAPI/rest?userid=YOUR_USER_ID&password=YOUR_PASSWORD&method=SendMessage&send_to="+phoneNo+"&msg=Dear Applicant, "+otp+" is your verification code for eKYC Wifichoupal  Application. Please share the code with your VLE for completing your registration.&msg_type=TEXT&auth_scheme=plain&v=1.1&format=text");
            }
        });
    }

    private void sendCode(final String url) {
        final VerifyingProgressDialog loader = new VerifyingProgressDialog(myContext, "Sending code to " + phoneNo);
        loader.show();
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // The gateway is called with a POST and an empty JSON body; all the data travels
                // in the URL.
                return LoginActivity1.post(url, RequestBody.create(LoginActivity1.JSON, ""));
            }

            @Override
            protected void onPostExecute(String result) {
                loader.dismiss();
                // Any reply other than "failed", meaning any successful HTTP response, counts as
                // sent; the reply body is not checked.
                if (result.equals("failed")) {
                    Toast.makeText(myContext, "Connection timeout. \nTry again", Toast.LENGTH_SHORT).show();
                } else {
                    Intent in = new Intent(VerifyActivity.this, OTPActivity.class);
                    in.putExtra("mobile_number", phoneNo);
                    startActivity(in);
                }
            }
        }.execute();
    }
}
