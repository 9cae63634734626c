/*
 * Home screen that downloads the category list, shows it in a list view and gives the team names
 * to a search box; picking or submitting a search opens ViewAllActivity with the typed key.
 * fetchCategory is the one loader. Online, it requests the given url and caches the raw reply in
 * the "Settings" preferences under "page" plus the page number. Offline, it rebuilds the list and
 * the team names from that cache. The category list, team names, page number and preferences are
 * shared by the loader, the search listeners and suggestionSubmit, which reloads the categories
 * once a suggestion is accepted. Handlers bound in the layout retry loading, open a popup menu and
 * submit suggestions.
 */
package com.pelberel.worldcupjersey;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelberel.worldcupjersey.adapters.CategoryListAdapter;
import com.pelberel.worldcupjersey.adapters.SearchAutoCompleteAdapter;
import com.pelberel.worldcupjersey.helper.CategoryInfo;
import com.pelberel.worldcupjersey.refresh_view.EndlessScrollListener;
import com.pelberel.worldcupjersey.util.DataHolder;
import com.pelberel.worldcupjersey.util.ParseUtil;
import com.pelberel.worldcupjersey.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivityNew extends AppCompatActivity {
    ListView listview;
    /**
     * Last parsed categories; null until a load succeeds, and read by the error branch to build an
     * example name.
     */
    ArrayList<CategoryInfo> list;
    AQuery aQuery;
    LinearLayout errorLayout, errorLoadingLayout;
    TextView errorTextView, errorSuggestion;
    /**
     * Used only to build the cache key; nothing in this class changes it, so with the starting
     * value the key is "page1".
     */
    int page = 1;
    /**
     * Opened as the "Settings" file, the same file MainActivity fills with the ad flags read
     * below.
     */
    SharedPreferences preferences;
    AutoCompleteTextView search;
    /**
     * Team names from the last reply or cache, used as the search box's suggestions.
     */
    ArrayList<String> teamNameList;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout_new);

        //FireBase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        aQuery = new AQuery(this);
        listview = (ListView) findViewById(R.id.listview);
        errorLoadingLayout = (LinearLayout) findViewById(R.id.errorLoadingLayout);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        errorTextView = (TextView) findViewById(R.id.errorText);
        errorSuggestion = (TextView) findViewById(R.id.errorSuggestionText);

        ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.ic_soccer);

        // The flag is one of the settings MainActivity stored; if it was never stored, the false
        // default leaves the ad view as the layout declares it and no ad is requested.
        if (preferences.getBoolean("listing_page", false)) {
            final AdView adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // onLoadMore starts no request, so no further page is fetched from this listener.
        listview.setOnScrollListener(new EndlessScrollListener(2, 0) {
            @Override
            public boolean onLoadMore(int pos, int totalItemsCount) {
                return false;
            }
        });
        search = (AutoCompleteTextView) findViewById(R.id.search);
        search.setHint("Search jersey here");
        // When a suggestion is picked the box already holds the chosen text, so that text becomes
        // the key, sent with the same "from" value 1 as a typed search.
        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeActivityNew.this, ViewAllActivity.class);
                intent.putExtra("searchKey", search.getText().toString());
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });
        // Only the keyboard's search action is handled and consumed by returning true; any other
        // action returns false so the default handling runs.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Trimming makes a key of only spaces, e.g. "   ", count as empty: the user
                    // gets a toast and the categories are reloaded instead of a search being
                    // opened.
                    if (search.getText().toString().trim().length() > 0) {
                        Intent intent = new Intent(HomeActivityNew.this, ViewAllActivity.class);
                        intent.putExtra("searchKey", search.getText().toString());
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    } else {
                        ParseUtil.showToast(HomeActivityNew.this, "Enter search key");
                        fetchCategory(DataHolder.CategoryUrl);
                    }

                    handled = true;
                }
                return handled;
            }
        });

        // Initial load; requestRetry, an empty search and an accepted suggestion call
        // fetchCategory again.
        fetchCategory(DataHolder.CategoryUrl);
    }

    /**
     * Shows the loading layout and requests url; the callback hides it again, caches the raw JSON
     * and then either fills the list and search adapters or shows the no-match message. A reply
     * must hold a boolean "error" and, when that is false, a "team_names" array. Without a network
     * no request is made and the list is rebuilt from the cached reply.
     */
    public void fetchCategory(String url) {
        if (Utils.checkNetworkAvailability(this)) {
            findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
            aQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.i("response", url + " response:" + object);
                    findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                    // Concatenating a null reference yields "null", so this test passes only when
                    // a JSON object arrived.
                    if (!("" + object).equals("null")) {
                        // The reply is cached before "error" is checked, so an error reply also
                        // replaces the cached page.
                        preferences.edit().putString("page" + page, object.toString()).apply();
                        try {
                            // If "error" or "team_names" is missing, a JSONException jumps to the
                            // catch, skipping the remaining steps, including hiding
                            // errorLoadingLayout.
                            if (!object.getBoolean("error")) {
                                errorLayout.setVisibility(View.GONE);
                                errorTextView.setVisibility(View.GONE);
                                list = ParseUtil.getCategoryList(object);
                                // Team names are also stored on their own under "teamNames",
                                // besides being inside the cached page.
                                preferences.edit().putString("teamNames", object.getJSONArray("team_names").toString()).apply();
                                teamNameList = ParseUtil.parseAllTeam(object.getJSONArray("team_names"));
                                // A new adapter is set on each load, replacing whatever the list
                                // showed before.
                                listview.setAdapter(new CategoryListAdapter(HomeActivityNew.this, list));
                                search.setAdapter(new SearchAutoCompleteAdapter(HomeActivityNew.this, teamNameList));
                            } else {
                                // Error reply: the message quotes the current search text.
                                errorTextView.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.VISIBLE);
                                // The example name needs at least one loaded category
                                if (list != null && !list.isEmpty())
                                    errorSuggestion.
                                            setText("Try searching a valid category name. eg. “" + list.get(0).name + "”");
                                // With search text "Brasil" this reads: No categories by the name
                                // “Brasil ” found.
                                errorTextView.setText("No categories by the name “" + search.getText().toString() + " ” found.");

                            }
                            // Reached after both the success and the error branch, so either reply
                            // clears the error-loading layout.
                            errorLoadingLayout.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No JSON object arrived: the retry layout stays visible until
                        // requestRetry is tapped.
                        ParseUtil.showToast(HomeActivityNew.this, "Error Loading");
                        errorLoadingLayout.setVisibility(View.VISIBLE);
                    }

                }
            });

        } else {
            // Offline: the retry layout is shown at once, then the list is rebuilt from the reply
            // cached under the same page key.
            ParseUtil.showToast(this, "No Internet Connection");
            findViewById(R.id.loadingLayout).setVisibility(View.GONE);
            errorLoadingLayout.setVisibility(View.VISIBLE);
            JSONObject object = null;
            try {
                // With nothing cached, the default "{}" has no "team_names", so getJSONArray
                // throws, the catch runs, and the list, team names and adapter keep their previous
                // values.
                object = new JSONObject(preferences.getString("page" + page, "{}"));
                teamNameList = ParseUtil.parseAllTeam(object.getJSONArray("team_names"));
                list = ParseUtil.getCategoryList(object);
                listview.setAdapter(new CategoryListAdapter(this, list));
                // Only a non-empty cached list hides the retry layout, 3000 ms later with a
                // "Loading from cache" toast; an empty one leaves it showing.
                if (list.size() > 0) {
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeActivityNew.this, "Loading from cache", Toast.LENGTH_SHORT).show();
                            errorLoadingLayout.setVisibility(View.GONE);
                        }
                    }, 3000);

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }


    public void btnClick(View view) {
    }

    /**
     * The retry layout is hidden first; fetchCategory shows it again if this attempt fails as
     * well.
     */
    public void requestRetry(View view) {
        errorLoadingLayout.setVisibility(View.GONE);
        fetchCategory(DataHolder.CategoryUrl);
    }

    /**
     * Builds a new popup from popup_layout on each call and anchors it under the tapped view. Of
     * the five options the second is hidden; each of the other four opens its screen and then
     * dismisses the popup.
     */
    public void showSideMenu(View view) {

        //Get the popup root view
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        //find and populate the menu options
        TextView menu1 = (TextView) popupView.findViewById(R.id.menu1);
        TextView menu2 = (TextView) popupView.findViewById(R.id.menu2);
        TextView menu3 = (TextView) popupView.findViewById(R.id.menu3);
        TextView menu4 = (TextView) popupView.findViewById(R.id.menu4);
        TextView menu5 = (TextView) popupView.findViewById(R.id.menu5);
        menu1.setText("About Us");
        menu2.setVisibility(View.GONE);
        menu3.setText("Privacy Policy");
        menu4.setText("Help");
        menu5.setText("Rate us");
        //create the popup window
        int windowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // WRAP_CONTENT in both directions sizes the popup to the inflated menu.
        final PopupWindow popupWindow = new PopupWindow(popupView, windowWidth, windowHeight);
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivityNew.this, SinglePageActivity.class);
                // SinglePageActivity chooses its heading by comparing this url with
                // DataHolder.AboutUsUrl, and its content by matching the "page" text.
                intent.putExtra("url", DataHolder.AboutUsUrl);
                intent.putExtra("page", "About");
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivityNew.this, SinglePageActivity.class);
                intent.putExtra("url", DataHolder.PrivacyPolicyUrl);
                intent.putExtra("page", "Privacy Policy");
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        menu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivityNew.this, HelpActivity.class));
                popupWindow.dismiss();
            }
        });
        menu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack; NEW_DOCUMENT together
                // with MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                popupWindow.dismiss();
            }
        });
        //style the popup if needed
        popupWindow.setAnimationStyle(R.style.popup_window_animation_slide);
        // The background drawable, here transparent, lets the outside-touch setting dismiss the
        // popup; being focusable lets it receive keys such as back.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.update();

        //show the popup menu
        popupWindow.showAsDropDown(view, 1, 1);
    }

    /**
     * Sends the text in the suggestion field to DataHolder.SuggestionUrl. Once it is accepted,
     * the categories are reloaded and both fields cleared.
     */
    public void suggestionSubmit(View view) {
        if (Utils.checkNetworkAvailability(this)) {
            final EditText suggestion = (EditText) findViewById(R.id.suggestion);
            if (suggestion.getText().toString().trim().length() > 0) {

                findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                // The check above uses trimmed text, but the untrimmed text is sent, with "from"
                // naming the home page as its source.
                HashMap<String, Object> params = new HashMap<>();
                params.put("suggestion", suggestion.getText().toString());
                params.put("from", "Home Page");
                aQuery.ajax(DataHolder.SuggestionUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        Log.i("response", url + " response:" + object);
                        // A failed request keeps the text, so the suggestion can be sent again.
                        ParseUtil.showToast(HomeActivityNew.this, object == null ? "Error Loading" : "Thank you for your suggestion");
                        findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                        if (object == null) return;
                        // After a reply, the categories reload and then both the suggestion and
                        // the search boxes are emptied.
                        fetchCategory(DataHolder.CategoryUrl);
                        suggestion.setText("");
                        search.setText("");
                    }
                });

            } else {
                // Empty or whitespace-only input sends nothing; the error is shown on the field
                // itself.
                suggestion.setError("Enter your suggestion");
            }
        } else {
            // Offline: nothing is sent and the suggestion text is kept.
            findViewById(R.id.loadingLayout).setVisibility(View.GONE);
            ParseUtil.showToast(this, "No Internet Connection");
        }
    }
}
