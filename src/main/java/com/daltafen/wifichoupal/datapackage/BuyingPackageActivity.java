/*
 * Shows four fixed "easy" data packages in a vertical RecyclerView through PackageListAdapter. The
 * list is built in code on each onCreate and comes from no other source.
 */
package com.daltafen.wifichoupal.datapackage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daltafen.wifichoupal.R;
import com.daltafen.wifichoupal.adapter.PackageListAdapter;

import java.util.ArrayList;

public class BuyingPackageActivity extends AppCompatActivity {

    RecyclerView packageList;
    PackageListAdapter packageListAdapter;
    ArrayList<DataPackageDetail> dataPackageDetailArrayList;
    Context myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buying_package);

        myContext = this;
        packageList = (RecyclerView) findViewById(R.id.packageList);
        packageList.setLayoutManager(new LinearLayoutManager(myContext));
        // Each entry gives, in constructor order, name, data allowance, speed, validity and rate;
        // for example "100Gb", "10 MBPS", "30 days", "350". All are plain strings.
        dataPackageDetailArrayList = new ArrayList<>();
        dataPackageDetailArrayList.add(new DataPackageDetail("easy", "100Gb",
                "10 MBPS", "30 days", "350"));
        dataPackageDetailArrayList.add(new DataPackageDetail("easy", "150Gb",
                "20 MBPS", "40 days", "450"));
        dataPackageDetailArrayList.add(new DataPackageDetail("easy", "200Gb",
                "25 MBPS", "40 days", "550"));
        dataPackageDetailArrayList.add(new DataPackageDetail("easy", "250Gb",
                "25 MBPS", "40 days", "650"));
        // The adapter gets the same list object, so how each row is shown depends on
        // PackageListAdapter.
        packageListAdapter = new PackageListAdapter(myContext, dataPackageDetailArrayList);
        packageList.setAdapter(packageListAdapter);


    }
}
