/*
 * Shows an about or privacy page as HTML in a web view. fetchData downloads every page from
 * DataHolder.SinglePageUrl, picks the entry whose title contains the "page" extra, and caches the
 * raw reply in the "Aboutus" preferences. Offline, it reads that cached reply instead. The "url"
 * extra only selects the heading.
 */
package com.pelberel.worldcupjersey;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelberel.worldcupjersey.helper.SinglePageInfo;
import com.pelberel.worldcupjersey.util.DataHolder;
import com.pelberel.worldcupjersey.util.ParseUtil;
import com.pelberel.worldcupjersey.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SinglePageActivity extends AppCompatActivity {
    AQuery aQuery;
    ArrayList<SinglePageInfo> list;
    String url, page;
    WebView webView;
    TextView title;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_page);


        // A separate preferences file from "Settings"; the cached reply lives under the key
        // "SinglePage".
        preferences = getSharedPreferences("Aboutus", MODE_PRIVATE);
        aQuery = new AQuery(this);
        webView = (WebView) findViewById(R.id.webview);
        url = getIntent().getStringExtra("url");
        page = getIntent().getStringExtra("page");
        title = (TextView) findViewById(R.id.title);
        // Any url other than DataHolder.AboutUsUrl gets the Privacy Policy heading.
        if (url.equals(DataHolder.AboutUsUrl)) {
            title.setText("About Us");
        } else {
            title.setText("Privacy Policy");
        }


        fetchData();

    }

    public void fetchData() {
        if (Utils.checkNetworkAvailability(this)) {
            findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
            // The request does not use the url extra; the one reply holds every page.
            aQuery.ajax(DataHolder.SinglePageUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.i("response", url + " response:" + object);
                    findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                    // A failed request leaves the page as it was.
                    if (object == null) {
                        ParseUtil.showToast(SinglePageActivity.this, "Error Loading");
                        return;
                    }
                    try {
                        list = ParseUtil.parseSinglePageList(object);
                        loadData(getContent(page));
                        // The reply is cached only after parsing and loading succeed, so one that
                        // throws leaves the earlier cache in place.
                        preferences.edit().putString("SinglePage", object.toString()).apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            try {
                // Offline, the cached reply is parsed; if nothing was cached, the default "{}" is
                // parsed instead.
                list = ParseUtil.parseSinglePageList(new JSONObject(preferences.getString("SinglePage", "{}")));
                loadData(getContent(page));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            findViewById(R.id.loadingLayout).setVisibility(View.GONE);
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders data as an HTML string with a null base URL, then turns on JavaScript and the
     * single-column layout in the web view's settings.
     */
    public void loadData(String data) {

        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Only the back button is handled; it closes this screen.
     */
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Returns the content of the first entry whose title contains page as a substring, e.g. page
     * "About" matches a title "About Us"; with no match, the fixed text "No content available" is
     * shown.
     */
    public String getContent(String page) {
        for (SinglePageInfo singlePageInfo : list) {
            if (singlePageInfo.title.contains(page)) {
                return singlePageInfo.content;
            }
        }
        return "No content available";
    }
}
