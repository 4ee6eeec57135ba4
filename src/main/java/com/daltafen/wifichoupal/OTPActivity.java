/*
 * Collects a five-digit verification code for a mobile number and, when it matches, records the
 * verification and opens WifiListActivity. The code can be typed into five single-character
 * fields, or pushed in through the OTPListener callback that this activity registers in
 * GlobalVariable. onCreate reads mobile_number from the launching intent and wires the fields so
 * focus moves forward on typing and back on deletion. The resend link makes a new code, stores it
 * in VerifyActivity.otp and GlobalVariable, and requests an SMS gateway URL on an AsyncTask while
 * the spinner shows. GoToHomePage compares the typed digits with VerifyActivity.otp, so that
 * static value must be set before the user submits.
 */
package com.daltafen.wifichoupal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltafen.wifichoupal.listener.OTPListener;
import com.daltafen.wifichoupal.util.MyError;
import com.daltafen.wifichoupal.util.MyLog;
import com.daltafen.wifichoupal.util.VerifyingProgressDialog;
import com.daltafen.wifichoupal.util.WifiPreferenceManager;
import com.daltafen.wifichoupal.wani.GlobalVariable;
import com.daltafen.wifichoupal.wani.WifiListActivity;
import com.daltafen.wifichoupal.webview.CSCPortalWebViewActivity;
import com.daltafen.wifichoupal.webview.DigitalIndiaWebViewActivity;
import com.daltafen.wifichoupal.webview.RegistrationWebViewActivity;
import com.daltafen.wifichoupal.webview.WifiChoupalPortalWebviewActivity;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity implements OTPListener{
    /**
     * otp_txt gets the whole code in optOTP, while otp_txt1 to otp_txt5 hold one digit each. They
     * are static so the focus watcher can compare against OTPActivity.otp_txt1, and each onCreate
     * overwrites them with the newest layout's views.
     */
    public static EditText otp_txt,otp_txt1,otp_txt2,otp_txt3,otp_txt4,otp_txt5;
    AnimationDrawable spinnerAnim;
    ImageView digitalimg,cdot,logoimg;
    ImageView progress_bar,outline0;
    Button submit_btn;
    TextView resend;
    Context myContext;
    /**
     * Target of the next background request; onPostExecute also compares it to choose how the
     * reply is handled, so it must be set before authenticateInBackground runs.
     */
    String url="";
    /**
     * Last code made by the resend link; it is also embedded in the SMS URL.
     */
    String otp="";
    String mobile_number;
    ConnectivityManager connectivityManager;
    OTPListener otpListener;
    String message;
    /**
     * exceptionoccur and message are written in doInBackground and read in onPostExecute; each
     * request resets the flag to false first.
     */
    boolean exceptionoccur;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_otp);
        this.getSupportActionBar().hide();
        cdot=(ImageView)findViewById(R.id.cdot);
        logoimg=(ImageView)findViewById(R.id.logoimg);
        digitalimg=(ImageView)findViewById(R.id.digitalimg);
        otp_txt = (EditText) findViewById(R.id.otp_txt);
        otp_txt1 = (EditText) findViewById(R.id.otp_txt1);
        otp_txt2 = (EditText) findViewById(R.id.otp_txt2);
        otp_txt3 = (EditText) findViewById(R.id.otp_txt3);
        otp_txt4 = (EditText) findViewById(R.id.otp_txt4);
        otp_txt5 = (EditText) findViewById(R.id.otp_txt5);
        progress_bar = (ImageView) findViewById(R.id.progress_bar);
        submit_btn=(Button)findViewById(R.id.submit_btn);
        resend=(TextView)findViewById(R.id.resend);
        outline0=(ImageView)findViewById(R.id.outline0);
        myContext=this;
        // Each call is (field, next, previous): the first field's previous is itself and the last
        // field's next is itself, so typing in the fifth keeps focus there and deleting in the
        // first leaves focus in place.
        otpListener(otp_txt1,otp_txt2,otp_txt1);
        otpListener(otp_txt2,otp_txt3,otp_txt1);
        otpListener(otp_txt3,otp_txt4,otp_txt2);
        otpListener(otp_txt4,otp_txt5,otp_txt3);
        otpListener(otp_txt5,otp_txt5,otp_txt4);
        // load the animation
        Animation moveAnim = AnimationUtils.loadAnimation(this,R.anim.rightdrawer);
        // set animation
        outline0.setAnimation(moveAnim);
        // Registering this activity as GlobalVariable.otpListener lets other code call optOTP with
        // a received code; GoToHomePage sets it back to null after a match.
        otpListener=OTPActivity.this;
        Bundle b=getIntent().getExtras();
        if(b!=null)
        {
            mobile_number=b.getString("mobile_number");
        }

        // The AnimationDrawable is read only after layout, through post, so spinnerAnim stays null
        // until this runnable has run, and progressBarShow and progressBarHide dereference it.
        progress_bar.post(new Runnable()
        {
            @Override
            public void run() {
                spinnerAnim=(AnimationDrawable) progress_bar.getBackground();
                if(spinnerAnim.isRunning())
                {
                }
            }
        });
        GlobalVariable.getInstance();
        GlobalVariable.otpListener=otpListener;

        // Each setText fires the focus watchers with count 0, which can move focus backward, so
        // the final requestFocus puts it back on the first digit.
        otp_txt.setText("");
        otp_txt1.setText("");
        otp_txt2.setText("");
        otp_txt3.setText("");
        otp_txt4.setText("");
        otp_txt5.setText("");
        otp_txt1.requestFocus();
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToHomePage();
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.getInstance();
                GlobalVariable.otpListener=otpListener;
                // nextInt(99999) yields 0 to 99998, so aNumber is 10000 to 109998; substring keeps
                // the first five characters, e.g. 104321 becomes "10432", so the stored code
                // always has five digits.
                int aNumber = new SecureRandom().nextInt(99999) + 10000;
                GlobalVariable.getInstance().otp=aNumber+"";
                otp=(aNumber+"").substring(0,5);
                // Both VerifyActivity.otp, checked by GoToHomePage, and GlobalVariable's otp,
                // checked by optOTP, get the same truncated code.
                GlobalVariable.getInstance().otp=VerifyActivity.otp=otp;
                // The destination number and the message text with the code are all carried as
                // query parameters of this URL.
                url="http://enterprise.smsgupshup.com/GatewayAPI/rest?userid=YOUR_USER_ID&password=YOUR_PASSWORD&method=SendMessage&send_to="+mobile_number+"&msg=Dear Applicant, "+otp+" is your verification code for eKYC Wifichoupal  Application. Please share the code with your VLE for completing your registration.&msg_type=TEXT&auth_scheme=plain&v=1.1&format=text";
                // The empty string becomes the JSON body of a POST to url.
                authenticateInBackground("");
            }
        });

        digitalimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(OTPActivity.this, DigitalIndiaWebViewActivity.class);
                startActivity(in);
            }
        });


        logoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(OTPActivity.this, WifiChoupalPortalWebviewActivity.class);
                startActivity(in);
            }
        });


        cdot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(OTPActivity.this, CSCPortalWebViewActivity.class);
                startActivity(in);
            }
        });
    }

    @Override
    public void optOTP(String otp) {
        // Expects at least five characters; a shorter string makes substring throw
        // StringIndexOutOfBoundsException before any comparison.
        otp_txt.setText(otp);
        otp_txt1.setText(otp.substring(0,1));
        otp_txt2.setText(otp.substring(1,2));
        otp_txt3.setText(otp.substring(2,3));
        otp_txt4.setText(otp.substring(3,4));
        otp_txt5.setText(otp.substring(4,5));
        // The comparison ignores case. On a match, the dialog stays up for 4000 ms before
        // GoToHomePage runs its own check against the typed fields.
        if(otp.equalsIgnoreCase(GlobalVariable.getInstance().otp))
        {
            final VerifyingProgressDialog loader = new VerifyingProgressDialog(myContext,"Verifying Your Mobile No.");
            loader.show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loader.dismiss();
                    GoToHomePage();
                }
            },4000);
        }
    }


    /**
     * Shows the spinner, posts resultString as JSON to url on a background thread, and in
     * onPostExecute hides the spinner and either toasts the error message or parses the reply as
     * JSON.
     */
    private void authenticateInBackground(String resultString) {
        exceptionoccur = false;
        progressBarShow();
        final String json=resultString;
        MyLog.i("ORDER4", json+" ORDER2 " + resultString);
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String result = "failed";
                // A new client is built for each request, with connect and read timeouts of 30
                // minutes and a write timeout of 20 minutes.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.MINUTES)
                        .readTimeout(30,TimeUnit.MINUTES)
                        .writeTimeout(20,TimeUnit.MINUTES)
                        .build();
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                try {

                    RequestBody body = RequestBody.create(JSON,json);
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();

                    okhttp3.Response response = null;
                        response = client.newCall(request).execute();
                    // The body is read before the status check; a non-2xx status discards it and
                    // returns the "failed" sentinel.
                    String jsonData = response.body().string();
                    if (response.isSuccessful()) {
                        result = jsonData.toString();
                    } else {
                        result = "failed";
                    }

                } catch (IOException e) {
                    // Network errors, including timeouts, set the flag so onPostExecute shows this
                    // message instead of parsing the result.
                    message = "Connection timeout. \nTry again";
                    exceptionoccur = true;
                    MyError.printStackTrack(e);

                } catch (Exception e) {
                    message = "Connection timeout. \nTry again";
                    exceptionoccur = true;
                    MyError.printStackTrack(e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                MyLog.v("RESULT", "onPostExecute msg:" + msg);
                progressBarHide();
                // When an exception occurred, result is still "failed" and is ignored; only the
                // toast appears.
                if (exceptionoccur) {
                    Toast.makeText(myContext, ""+message, Toast.LENGTH_SHORT).show();
                } else {
                    // "failed" is a sentinel, so a server whose body is literally "failed" is
                    // handled as a failed request.
                    if (!msg.equals("failed")) {
                        try {
                            JSONObject oo = new JSONObject(msg);
                            // For the subscriber endpoint, a "status" of "success" opens
                            // LoginActivity1 with VerifyActivity.phoneNo as mobile_no. Any other
                            // status opens the registration web view, and a missing "status" key
                            // throws JSONException.
                            if (url.equalsIgnoreCase("https://login.portal.example/wani/subscriberApi.php")) {
                                if(oo.getString("status").equalsIgnoreCase("success")) {
                                    Intent in = (new Intent(OTPActivity.this, LoginActivity1.class));
                                    Bundle b1=new Bundle();
                                    b1.putString("mobile_no",VerifyActivity.phoneNo+"");
                                    in.putExtras(b1);
                                    // These flags start the activity in a fresh task, so Back does
                                    // not return to this screen.
                                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(in);
                                }else{
                                    Intent in = (new Intent(OTPActivity.this, RegistrationWebViewActivity.class));
                                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(in);
                                    Toast.makeText(myContext, "Mobile No Not Register", Toast.LENGTH_SHORT).show();
                                }
                            }else if (url.equalsIgnoreCase("http://enterprise.smsgupshup.com/GatewayAPI/rest?userid=YOUR_USER_ID&password=YOUR_PASSWORD&method=SendMessage&send_to="+mobile_number+"&msg=Dear Applicant, "+otp+" is your verification code for eKYC Wifichoupal  Application. Please share the code with your VLE for completing your registration.&msg_type=TEXT&auth_scheme=plain&v=1.1&format=text")){
                            }
                        } catch (JSONException e) {
                            // Bodies that are not a JSON object end up here and are only logged.
                            MyError.printStackTrack(e);
                        }
                    }
                }
            }
        };
        task.execute(resultString, null, null);
    }
    /**
     * Re-enables submit, which progressBarShow disables so GoToHomePage cannot run while a request
     * is in flight.
     */
    private void progressBarHide()
    {
        progress_bar.setVisibility(View.GONE);
        if(spinnerAnim.isRunning())
        {
            spinnerAnim.stop();
        }
        submit_btn.setEnabled(true);
    }

    private void progressBarShow()
    {
        progress_bar.setVisibility(View.VISIBLE);
        if(!spinnerAnim.isRunning())
        {
            spinnerAnim.start();
        }
        submit_btn.setEnabled(false);
    }
    /**
     * Returns true only when an active network exists and is both available and connected. Any
     * exception, such as a missing service, leaves the result false.
     */
    private boolean isConnectedWithInternet() {
        boolean c = false;
        try {

            connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            boolean isConnected = (activeNetwork != null) &&
                    activeNetwork.isAvailable() &&
                    activeNetwork.isConnected();
            if (isConnected) {
                c = true;
            } else {
                c = false;
            }

        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
        }
        return c;
    }
    /**
     * A non-cancelable dialog whose OK button only dismisses it.
     */
    private void connectivityDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Internet Not Available ");
        alertDialogBuilder.setMessage("Connect Internet")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                            }
                        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
    /**
     * Hashes the string's bytes in the platform default charset with SHA-256 and returns 64
     * lowercase hex characters; any failure is rethrown unchecked.
     */
    public static String getSha256(String value) {
        try{
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(value.getBytes());
            return bytesToHex(md.digest());
        } catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        // Adding 0x100 to the unsigned byte gives 256 to 511, which is always three hex digits,
        // and substring(1) drops the leading 1 to leave a zero-padded pair: 0x0a gives 266, "10a",
        // "0a", and -1 gives 511, "1ff", "ff".
        for (byte byt : bytes) result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
        return result.toString();
    }
    private void GoToHomePage()
    {
        String VerifyOTP="";
        // Joins only the five digit fields; otp_txt, which optOTP fills with the whole code, is
        // not part of the check.
        VerifyOTP=otp_txt1.getText()+""+otp_txt2.getText()+""+otp_txt3.getText()+""+otp_txt4.getText()+""+otp_txt5.getText();

        // On a mismatch nothing happens and no message is shown.
        if(VerifyOTP.equalsIgnoreCase(VerifyActivity.otp))
        {
            WifiPreferenceManager Connection = new WifiPreferenceManager();
            // The preference manager must be connected in write mode before the setters, and
            // CommitChanges must follow them for the values to be saved.
            Connection.Connect(myContext,WifiPreferenceManager.ConnectMode.WRITE);
            Connection.setOtp_verified(true);
            Connection.setMobileNo(VerifyActivity.phoneNo);
            Connection.CommitChanges();
            GlobalVariable.getInstance();
            // Clearing the listener stops later optOTP calls from reaching this activity once it
            // has handed off.
            GlobalVariable.otpListener=null;
            Intent in = (new Intent(OTPActivity.this, WifiListActivity.class));
            Bundle b1=new Bundle();
            b1.putString("Search","Choupal");
            b1.putString("mobile_no",VerifyActivity.phoneNo+"");
            in.putExtras(b1);
            // Clears the task so Back from the Wi-Fi list does not return to code entry.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
        }
    }
    // moves focus forward on input and back on deletion
    private void otpListener(final TextView otpTxt, final TextView gotoTxt, final TextView backTxt)
    {
        otpTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted, so 0 means a deletion or a clear.
                // Focus moves back unless this is the first field, and any insertion moves focus
                // forward.
                if(count==0)
                {
                    if(otpTxt!=OTPActivity.otp_txt1)
                    {
                        backTxt.requestFocus();
                    }
                }
                else
                {
                    gotoTxt.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
