/*
 * Start screen that shows a jersey image, downloads the app settings and stores their ad
 * visibility flags in the "Settings" preferences that other screens read, then opens the next
 * screen and finishes itself. With a reply, it opens HelpActivity while "isFirstTime" is unset or
 * true, and HomeActivityNew otherwise. Without a network, it opens HomeActivityNew after two
 * seconds, and the ad flags stay as they were last stored.
 */
package com.pelberel.worldcupjersey;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelberel.worldcupjersey.util.DataHolder;
import com.pelberel.worldcupjersey.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    AQuery aQuery;
    SharedPreferences preferences;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_main);
        aQuery = new AQuery(this);

        preferences = getSharedPreferences("Settings", MODE_PRIVATE);

        // The ads library is initialised here, before any later screen requests an ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        aQuery.id(findViewById(R.id.jerseyImage)).image("http://jerseys.example//images//jersey//15337233444594_home-back-min.png");

        fetchSettingsData();

    }

    /**
     * The reply must hold a "configurations" object with "global_ad_show_hide_condition" and a
     * nested "screen_based_ad_show_hide_conditions" object carrying the four page flags.
     */
    public void fetchSettingsData() {
        if (Utils.checkNetworkAvailability(this)) {

            aQuery.ajax(DataHolder.SettingsUrl, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.i("REsponse", url + " response:" + object);
                    if (object != null && !object.toString().equals("null")) {

                        try {
                            JSONObject jsonObject = object.getJSONObject("configurations");

                            // Each flag is written separately, so a missing key stops the writes
                            // at that point: flags written before it take the new values, and
                            // later ones keep their old values.
                            preferences.edit().putBoolean("global_ad_show_hide_condition", jsonObject.getBoolean("global_ad_show_hide_condition")).apply();

                            jsonObject = jsonObject.getJSONObject("screen_based_ad_show_hide_conditions");
                            preferences.edit().putBoolean("listing_page", jsonObject.getBoolean("listing_page")).apply();
                            preferences.edit().putBoolean("view_all_page", jsonObject.getBoolean("view_all_page")).apply();
                            preferences.edit().putBoolean("jersey_make_page", jsonObject.getBoolean("jersey_make_page")).apply();
                            preferences.edit().putBoolean("explore_page", jsonObject.getBoolean("explore_page")).apply();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Navigation runs even after a JSONException. Nothing here writes
                        // "isFirstTime", so its default true applies unless another screen stored
                        // false.
                        if (preferences.getBoolean("isFirstTime", true)) {
                            startActivity(new Intent(MainActivity.this, HelpActivity.class));
                            MainActivity.this.finish();
                        } else {
                            startActivity(new Intent(MainActivity.this, HomeActivityNew.class));
                            MainActivity.this.finish();
                        }

                    } else {
                        // With no object this screen stays open, and it offers no retry.
                        Toast.makeText(MainActivity.this, "Error Loading", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } else {
            Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            // The 2000 ms delay leaves the toast on screen first; on this path the help screen is
            // skipped whatever "isFirstTime" holds.
            findViewById(R.id.title).postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(MainActivity.this, HomeActivityNew.class));
                    MainActivity.this.finish();
                }
            }, 2000);
        }
    }

}
