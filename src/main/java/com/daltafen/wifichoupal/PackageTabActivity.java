/*
 * Shows a subscriber's data packages and usage history in one RecyclerView, swapping between two
 * adapters when a tab is tapped. onCreate reads the stored subscriber id, and load posts it to the
 * package and usage APIs on background threads. Each reply is parsed on the UI thread into the
 * list that its url selects. Both lists are owned here and shared by reference with their
 * adapters, so the activity appends to them and then notifies the adapters. The static
 * currentPaymentStatus is reset on each onCreate and set once the package list has loaded.
 */
package com.daltafen.wifichoupal;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daltafen.wifichoupal.adapter.PackageListAdapter1;
import com.daltafen.wifichoupal.adapter.UsageDetail;
import com.daltafen.wifichoupal.adapter.UsageHistoryAdapter1;
import com.daltafen.wifichoupal.datapackage.DataPackageDetail;
import com.daltafen.wifichoupal.util.MyError;
import com.daltafen.wifichoupal.util.WifiPreferenceManager;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two tabs on one list: the subscriber's data packages and the usage history. A button opens
 * the transaction log.
 */
public class PackageTabActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this screen and other classes can read it. It is false until a
     * package reply with status success has been parsed without error.
     */
    public static boolean currentPaymentStatus = false;
    static final String PACKAGE_URL = "https://login.portal.example/wani/packageApi.php";
    static final String USAGE_URL = "https://login.portal.example/wani/usageApi.php";

    TextView package_tab, usage_tab;
    RecyclerView package_list;
    Button transaction_btn;
    Context myContext;
    /**
     * Held by reference by the adapters. Rows are only ever appended, and each new activity
     * instance starts with empty lists.
     */
    ArrayList<DataPackageDetail> dataPackageDetailArrayList = new ArrayList<>();
    ArrayList<UsageDetail> usageDetailArrayList = new ArrayList<>();
    PackageListAdapter1 packageListAdapter1;
    UsageHistoryAdapter1 usageHistoryAdapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_tab);
        myContext = this;
        // Reset here so that a true left by an earlier instance does not hold before this
        // instance's package list arrives.
        currentPaymentStatus = false;
        package_tab = (TextView) findViewById(R.id.package_tab);
        usage_tab = (TextView) findViewById(R.id.usage_tab);
        package_list = (RecyclerView) findViewById(R.id.package_list);
        transaction_btn = (Button) findViewById(R.id.transaction_btn);
        package_list.setLayoutManager(new LinearLayoutManager(myContext));
        // Buy taps are handled inside the adapter, so it is given no item listener.
        packageListAdapter1 = new PackageListAdapter1(myContext, dataPackageDetailArrayList, null, this);
        usageHistoryAdapter1 = new UsageHistoryAdapter1(myContext, usageDetailArrayList);
        // Packages are the first tab shown.
        package_list.setAdapter(packageListAdapter1);

        WifiPreferenceManager wifiPreferenceManager = new WifiPreferenceManager();
        wifiPreferenceManager.Connect(myContext, WifiPreferenceManager.ConnectMode.READ);
        // Both requests use the same body, which holds only the stored subscriber id.
        JSONObject subscriberObj = new JSONObject();
        try {
            subscriberObj.put("subscriber_id", wifiPreferenceManager.getSubscriberId());
        } catch (JSONException e) {
            MyError.printStackTrack(e);
        }
        // Each reply fills only its own list, so the two loads do not depend on each other.
        load(PACKAGE_URL, subscriberObj.toString());
        load(USAGE_URL, subscriberObj.toString());

        package_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the adapter redraws from that adapter's list; neither list is reloaded.
                package_list.setAdapter(packageListAdapter1);
            }
        });
        usage_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                package_list.setAdapter(usageHistoryAdapter1);
            }
        });
        transaction_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PackageTabActivity.this, TransactionActivity.class));
            }
        });
    }

    private void load(final String url, final String json) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Reuses the login screen's post helper. A failed request yields "failed", which
                // the JSON parse below rejects into the timeout toast.
                return LoginActivity1.post(url, RequestBody.create(LoginActivity1.JSON, json));
            }

            @Override
            protected void onPostExecute(String msg) {
                try {
                    JSONObject oo = new JSONObject(msg);
                    // A reply whose status is not success shows the server's msg and adds nothing
                    // to either list.
                    if (!oo.getString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(myContext, oo.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray rows = oo.getJSONArray("response");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        // The url passed in picks the row type; PACKAGE_URL and USAGE_URL are the
                        // only values load is called with here.
                        if (url.equals(PACKAGE_URL)) {
                            // getString throws on any missing required key, which ends the loop.
                            // Rows added before that point stay in the list, but the adapters are
                            // not notified.
                            DataPackageDetail dataPackageDetail = new DataPackageDetail(row.getString("package_name"), row.getString("data"),
                                    row.getString("speed"), row.getString("validity"), row.getString("rate"));
                            dataPackageDetail.setPackage_id(row.getString("package_id"));
                            dataPackageDetail.setPeriod(row.getString("period"));
                            dataPackageDetail.setPeriod_type(row.getString("period_type"));
                            dataPackageDetail.setConvenence_rate(row.getString("convenience_rate"));
                            dataPackageDetail.setEnd_date(row.getString("end_date"));
                            // description and remark are optional: optString gives an empty string
                            // when they are absent instead of throwing.
                            dataPackageDetail.setDescription(row.optString("description"));
                            dataPackageDetail.setRemark(row.optString("remark"));
                            dataPackageDetailArrayList.add(dataPackageDetail);
                        } else {
                            usageDetailArrayList.add(new UsageDetail(row.getString("login_time"), row.getString("logout_time"),
                                    row.getString("session_time"), row.getString("total_usage")));
                        }
                    }
                    if (url.equals(PACKAGE_URL)) {
                        currentPaymentStatus = true;
                    }
                    // Both adapters are notified whichever list changed, so the one not on screen
                    // is current when its tab is chosen.
                    packageListAdapter1.notifyDataSetChanged();
                    usageHistoryAdapter1.notifyDataSetChanged();
                } catch (JSONException e) {
                    MyError.printStackTrack(e);
                    Toast.makeText(myContext, "Connection timeout. \nTry again", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
