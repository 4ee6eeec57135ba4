/*
 * Logs a subscriber in against the subscriber API and, on success, saves the returned profile to
 * preferences and then opens PackageTabActivity. onCreate prefills the mobile field. The button
 * builds a JSON body from the two fields, and login posts it on a background thread through the
 * static post helper, which other screens also use. The reply is parsed on the UI thread. A
 * non-success status shows the server's msg, and any reply that is not the expected JSON,
 * including the helper's "failed", shows a timeout toast.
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

import com.daltafen.wifichoupal.util.MyError;
import com.daltafen.wifichoupal.util.VerifyingProgressDialog;
import com.daltafen.wifichoupal.util.WifiPreferenceManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscriber login: mobile number (the mobile_no extra, else the stored one) and password. On
 * success the subscriber's details are stored and the packages screen opens.
 */
public class LoginActivity1 extends AppCompatActivity {
    /**
     * Media type for the JSON request bodies built here and in PackageTabActivity and
     * VerifyActivity.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    EditText mobile_txt, password_txt;
    Button login_btn;
    Context myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        myContext = this;
        mobile_txt = (EditText) findViewById(R.id.mobile_txt);
        password_txt = (EditText) findViewById(R.id.password_txt);
        login_btn = (Button) findViewById(R.id.login_btn);
        // The caller's extra wins; only when it is absent is the number read from preferences,
        // opened in READ mode.
        String mobile = getIntent().getStringExtra("mobile_no");
        if (mobile == null) {
            WifiPreferenceManager wifiPreferenceManager = new WifiPreferenceManager();
            wifiPreferenceManager.Connect(myContext, WifiPreferenceManager.ConnectMode.READ);
            mobile = wifiPreferenceManager.getMobileNo();
        }
        mobile_txt.setText(mobile);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject loginObj = new JSONObject();
                try {
                    // Only the mobile number is trimmed; the password is sent exactly as typed, so
                    // leading or trailing spaces count.
                    loginObj.put("mobile_no", mobile_txt.getText().toString().trim());
                    loginObj.put("password", password_txt.getText().toString());
                } catch (JSONException e) {
                    MyError.printStackTrack(e);
                }
                // The request goes out even when a field is empty, and the server's reply decides
                // the outcome.
                login(loginObj.toString());
            }
        });
    }

    /**
     * Posts body to url; the reply's text, or "failed" when there is no successful reply.
     */
    public static String post(String url, RequestBody body) {
        // A new client is built on each call, with 30-second connect and read limits; a server
        // slower than that surfaces as an IOException and so as "failed".
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response, releasing its connection, on every path out of
        // the block.
        try (Response response = client.newCall(request).execute()) {
            // The body is read before the status check, so an error page is read and then dropped
            // in favour of "failed".
            String jsonData = response.body().string();
            return response.isSuccessful() ? jsonData : "failed";
        } catch (IOException e) {
            MyError.printStackTrack(e);
            return "failed";
        }
    }

    private void login(final String json) {
        // The dialog is shown before the task starts and is dismissed first thing in
        // onPostExecute, so it stays up for the whole round trip.
        final VerifyingProgressDialog loader = new VerifyingProgressDialog(myContext, "Logging in\u2026");
        loader.show();
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Runs off the UI thread, with the JSON string captured from login as the body.
                return post("https://login.portal.example/wani/subscriberApi.php", RequestBody.create(JSON, json));
            }

            @Override
            protected void onPostExecute(String msg) {
                loader.dismiss();
                try {
                    // A "failed" result is not JSON, so this constructor throws and the catch
                    // shows the timeout toast; the same happens when any key read below is
                    // missing.
                    JSONObject oo = new JSONObject(msg);
                    if (!oo.getString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(myContext, oo.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    WifiPreferenceManager wifiPreferenceManager = new WifiPreferenceManager();
                    // All profile writes sit between Connect in WRITE mode and CommitChanges. If a
                    // getString throws midway, CommitChanges and the screen change are both
                    // skipped.
                    wifiPreferenceManager.Connect(myContext, WifiPreferenceManager.ConnectMode.WRITE);
                    wifiPreferenceManager.setSubscriberId(oo.getString("subscriber_id"));
                    wifiPreferenceManager.setCustomerName(oo.getString("name"));
                    wifiPreferenceManager.setCustomerEmail(oo.getString("email"));
                    wifiPreferenceManager.setCustomerAddress(oo.getString("address"));
                    wifiPreferenceManager.setStatus(oo.getString("plan_status"));
                    wifiPreferenceManager.setDueDate(oo.getString("due_date"));
                    wifiPreferenceManager.setMobileNo(oo.getString("mobile_no"));
                    wifiPreferenceManager.setLogin(true);
                    wifiPreferenceManager.CommitChanges();
                    startActivity(new Intent(LoginActivity1.this, PackageTabActivity.class));
                } catch (JSONException e) {
                    MyError.printStackTrack(e);
                    Toast.makeText(myContext, "Connection timeout. \nTry again", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
