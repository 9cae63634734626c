/*
 * Shows the teams of one category as a paged list, or the results of one search, fetched as JSON
 * with AQuery. onCreate picks the mode from the "from" extra. A value of 0, or no extra, loads
 * category pages; any other value searches for the "searchKey" extra. fetchCategory is the one
 * path for every list request. Category replies are appended to the shared teamList and cached in
 * the "Settings" preferences, search replies replace the list, and with no network a stored reply
 * is shown if one exists. The page counter is shared by the cache key, the load-more listener,
 * retry and the suggestion flows, which reset it to 1 after a successful submission.
 */
package com.pelberel.worldcupjersey;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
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
import com.pelberel.worldcupjersey.adapters.SearchAutoCompleteAdapter;
import com.pelberel.worldcupjersey.adapters.TeamListAdapter;
import com.pelberel.worldcupjersey.helper.CategoryInfo;
import com.pelberel.worldcupjersey.helper.TeamInfo;
import com.pelberel.worldcupjersey.refresh_view.EndlessScrollListener;
import com.pelberel.worldcupjersey.util.DataHolder;
import com.pelberel.worldcupjersey.util.ParseUtil;
import com.pelberel.worldcupjersey.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllActivity extends AppCompatActivity {

    ListView listView;
    String catName;
    /**
     * Holds "1" only until onCreate. In category mode it is overwritten by the "catId" extra,
     * which is null if that extra is absent.
     */
    String categoryId = "1";
    TextView title, errorTextView, errorSuggestion;
    TeamListAdapter teamListAdapter;
    /**
     * Backing list of teamListAdapter in category mode, where each page is appended. A search
     * reply replaces this field with its own list and a new adapter.
     */
    ArrayList<TeamInfo> teamList;
    ArrayList<String> teamNameList;
    /**
     * One-based number of the last category page requested. It is part of the cache key, is
     * advanced by the load-more listener, and is reset to 1 by the keyboard search action and by
     * an accepted suggestion.
     */
    int page = 1;
    boolean isfirst = true;

    AutoCompleteTextView search;
    int from;
    AQuery aQuery;

    /**
     * Created only in category mode, so it stays null after a search-mode start; the reply handler
     * checks for that before showing it.
     */
    View footerview;

    LinearLayout errorLayout, errorLoadingLayout;

    /**
     * Set only by the offline branch of fetchCategory, from the cached reply.
     */
    CategoryInfo info;
    SharedPreferences preferences;

    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout_new);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // This one preferences file holds the ad flag, the team names for search suggestions and
        // the cached category replies.
        preferences = getSharedPreferences("Settings", MODE_PRIVATE);

        aQuery = new AQuery(this);
        listView = (ListView) findViewById(R.id.listview);

        errorTextView = (TextView) findViewById(R.id.errorText);

        errorLoadingLayout = (LinearLayout) findViewById(R.id.errorLoadingLayout);

        errorSuggestion = (TextView) findViewById(R.id.errorSuggestionText);

        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);

        teamNameList = new ArrayList<>();

        // Must run after preferences is set. It replaces teamNameList, so the suggestion adapter
        // is built after this call to see the parsed names.
        getTeamNameList();


        search = (AutoCompleteTextView) findViewById(R.id.search);

        search.setAdapter(new SearchAutoCompleteAdapter(this, teamNameList));

        findViewById(R.id.back).setVisibility(View.VISIBLE);

        // With no stored "view_all_page" value showAd returns false and no ad is requested.
        if (showAd()) {
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }


        // Picking a suggestion searches for the text now in the field. Unlike the keyboard action
        // it leaves page and the adapter untouched; the search reply installs its own adapter
        // anyway.
        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                fetchCategory(DataHolder.getSearchUrl(search.getText().toString()), true);
            }


        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {

                    // A fresh adapter over the current teamList and page 1 prepare a restart from
                    // the first page if the key turns out empty.
                    teamListAdapter = new TeamListAdapter(ViewAllActivity.this, teamList);
                    isfirst = true;
                    page = 1;

                    if (search.getText().toString().trim().length() > 0) {
                        fetchCategory(DataHolder.getSearchUrl(search.getText().toString()), true);
                    } else {
                        ParseUtil.showToast(ViewAllActivity.this, "Enter search key");
                        // An empty key still reloads the category listing after the hint, into an
                        // emptied list that the new adapter shows.
                        teamList.clear();
                        listView.setAdapter(teamListAdapter);
                        fetchCategory(DataHolder.getViewAllUrl(categoryId, page + ""), false);
                    }

                    return true;
                }
                return false;
            }
        });


        title = (TextView) findViewById(R.id.title);
        // The list and its adapter are created after the listeners above, which read them only
        // once the user acts.
        teamList = new ArrayList<>();
        teamListAdapter = new TeamListAdapter(this, teamList);


        // Only category mode gets the missing-teams footer; search mode sets no footer, so
        // footerview stays null.
        if (getIntent().getIntExtra("from", 0) == 0) {
            categoryId = getIntent().getStringExtra("catId");
            catName = getIntent().getStringExtra("name");
            // The footer is added before setAdapter because older Android versions accept a header
            // or footer only before the adapter is set.
            addFooter();
            listView.setAdapter(teamListAdapter);

            title.setText("" + catName);

            fetchCategory(DataHolder.getViewAllUrl(categoryId, page + ""), false);
        } else {
            String searchkey = getIntent().getStringExtra("searchKey");
            title.setText(getResources().getString(R.string.app_name));
            listView.setAdapter(teamListAdapter);


            fetchCategory(DataHolder.getSearchUrl(getIntent().getStringExtra("searchKey")), true);
            // The field is filled right after the request is sent, so the not-found message built
            // when the reply arrives shows this key.
            search.setText(searchkey);


        }


    }

    /**
     * Reads the team names for search suggestions from the "page"+page preference, which is
     * "page1" while page is still 1 in onCreate. With no stored entry the default "{}" has no
     * "team_names" array, the JSONException is logged and teamNameList keeps its empty list.
     */
    public void getTeamNameList() {
        try {
            JSONObject pageObj = new JSONObject(preferences.getString("page" + page, "{}"));
            teamNameList = ParseUtil.parseAllTeam(pageObj.getJSONArray("team_names"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Drops a popup menu under the tapped view. About Us and Privacy Policy open
     * SinglePageActivity with a URL and a page title, Help opens HelpActivity and Rate us opens
     * the store listing. The second entry is hidden. Each handler dismisses the popup after
     * starting its activity.
     */
    public void showSideMenu(View view) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);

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


        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewAllActivity.this, SinglePageActivity.class);
                intent.putExtra("url", DataHolder.AboutUsUrl);
                intent.putExtra("page", "About");
                startActivity(intent);

                popupWindow.dismiss();
            }
        });
        menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewAllActivity.this, SinglePageActivity.class);
                intent.putExtra("url", DataHolder.PrivacyPolicyUrl);
                intent.putExtra("page", "Privacy Policy");
                startActivity(intent);

                popupWindow.dismiss();
            }
        });

        menu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ViewAllActivity.this, HelpActivity.class));
                popupWindow.dismiss();
            }
        });

        menu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: scheme is tried first; if no app handles it,
                // ActivityNotFoundException sends the same package id to the web store page.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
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


        popupWindow.setAnimationStyle(R.style.popup_window_animation_slide);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable and outside-touchable let a tap outside the popup, or the back key, dismiss
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Placed below the anchor's bottom-left corner, offset by one pixel each way.
        popupWindow.showAsDropDown(view, 1, 1);


    }

    public boolean showAd() {
        return preferences.getBoolean("view_all_page", false);
    }

    /**
     * Requests url and handles the JSON reply. issearch selects how the reply is used: search
     * results replace the list and turn off paging, category pages are appended and cached.
     * Without network, the cached reply for categoryId and page is shown instead. The loading,
     * not-found and retry layouts are toggled on each path.
     */
    public void fetchCategory(final String url, final boolean issearch) {
        if (Utils.checkNetworkAvailability(ViewAllActivity.this)) {
            findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
            aQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);
                    Log.i("response", page + ": " + url + " response:" + json);
                    // A failed request gives a null json whose string form is "null"; that case
                    // falls to the retry layout below.
                    if (!(json + "").equals("null")) {
                        // Category responses are cached per category and page. For example,
                        // categoryId "3" on page 2 gives the key "viewall32", which the offline
                        // branch reads back. Search responses are not cached. page is read when
                        // the reply arrives, after onLoadMore has already advanced it.
                        if (!issearch)
                            preferences.edit().putString("viewall" + categoryId + page, json.toString()).apply();

                        findViewById(R.id.loadingLayout).setVisibility(View.GONE);

                        try {
                            // An "error" value of true shows the not-found layout. If the key is
                            // missing, a JSONException is thrown; it is only logged, and the
                            // loading and retry layouts keep their state.
                            if (!json.getBoolean("error")) {
                                errorTextView.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);

                                if (issearch) {
                                    CategoryInfo categoryInfo = ParseUtil.parseSearchInfo(json);
                                    // The field now points at the search results, so later clear()
                                    // calls and category appends work on this list.
                                    teamList = categoryInfo.teams;

                                    teamListAdapter = new TeamListAdapter(ViewAllActivity.this, teamList);
                                    listView.setAdapter(teamListAdapter);

                                    // A search reply is shown as a single list, so the
                                    // endless-scroll listener from an earlier category page is
                                    // removed.
                                    listView.setOnScrollListener(null);
                                } else {
                                    final CategoryInfo info = ParseUtil.parseCategoryInfo(json);

                                    // Pages are only appended here; the list is emptied only by
                                    // the callers that restart from page 1.
                                    teamList.addAll(info.teams);

                                    // A true has_missing_team removes the footer; false makes it
                                    // visible, if this mode created one.
                                    if (info.has_missing_team)
                                        listView.removeFooterView(footerview);
                                    else if (footerview != null)
                                        footerview.setVisibility(View.VISIBLE);

                                    teamListAdapter.notifyDataSetChanged();

                                    search.setHint("Search jersey here");


                                    // A new listener is installed on each category reply. Its page
                                    // size comes from per_page, a string parsed with
                                    // Integer.parseInt, as is last_page below.
                                    listView.setOnScrollListener(new EndlessScrollListener(Integer.parseInt(info.per_page)) {
                                        @Override
                                        public boolean onLoadMore(int listenerPage, int totalItemsCount) {
                                            Log.i("page:", "Page:" + listenerPage);

                                            // The activity's own page counter drives the request;
                                            // listenerPage is only logged. With last_page "3",
                                            // pages 2 and 3 are fetched and then no further
                                            // request is made.
                                            if (page >= Integer.parseInt(info.last_page))
                                                return true;

                                            // page is advanced before the request, so the reply's
                                            // cache key and any retry use the new number.
                                            page = page + 1;
                                            fetchCategory(DataHolder.getViewAllUrl(categoryId, page + ""), false);
                                            return false;
                                        }
                                    });

                                }

                            } else {
                                findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                errorTextView.setVisibility(View.VISIBLE);
                                // The example name needs at least one loaded team
                                if (!teamList.isEmpty())
                                    errorSuggestion.setText("Try searching a valid league name. eg. \u201c" + teamList.get(0).name + "\u201d");

                                // The message names whatever is in the search field when the reply
                                // arrives.
                                errorTextView.setText("No team by the name \u201c" + search.getText().toString() + " \u201d found.");
                            }

                            // Reached after both the found and the not-found case, so any reply
                            // that parses hides the retry layout.
                            errorLoadingLayout.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null reply leaves the list as it was and shows the retry layout, whose
                        // button calls requestRetry.
                        ParseUtil.showToast(ViewAllActivity.this, "Error Loading");

                        findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                        errorLoadingLayout.setVisibility(View.VISIBLE);

                    }
                }
            });
        } else {
            findViewById(R.id.loadingLayout).setVisibility(View.GONE);

            try {
                // Offline, the reply cached for the current category and page is read back. The
                // list gets a new adapter over the cached teams rather than teamList.
                JSONObject jsonObject = new JSONObject(preferences.getString("viewall" + categoryId + page, "null"));
                if (!(jsonObject + "").equals("null")) {
                    info = ParseUtil.parseCategoryInfo(jsonObject);
                    listView.setAdapter(new TeamListAdapter(this, info.teams));

                    if (info.teams.size() > 0) {
                        // The retry layout is shown at once below. When the cache held teams, this
                        // task hides it again after 3000 ms and tells the user the list comes from
                        // the cache.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ViewAllActivity.this, "Loading from cache", Toast.LENGTH_SHORT).show();
                                errorLoadingLayout.setVisibility(View.GONE);
                            }
                        }, 3000);


                    }


                } else
                    ParseUtil.showToast(this, "Error Loading");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // These run whether or not a cached reply was found.
            ParseUtil.showToast(this, "No Internet Connection");

            errorLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the back view finishes the activity; any other view passed in is ignored.
     */
    public void btnClick(View view) {
        if (view.getId() == R.id.back)
            finish();

    }

    /**
     * Sends the text of the activity's suggestion field with the parameters "suggestion" and
     * "from". On success, the list reloads from page 1.
     */
    public void suggestionSubmit(View view) {
        if (Utils.checkNetworkAvailability(ViewAllActivity.this)) {
            final EditText suggestion = (EditText) findViewById(R.id.suggestion);
            // Whitespace-only text counts as empty, but the untrimmed text is what gets sent.
            if (suggestion.getText().toString().trim().length() > 0) {
                findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                HashMap<String, Object> params = new HashMap<>();
                params.put("suggestion", suggestion.getText().toString());
                params.put("from", "View all");

                aQuery.ajax(DataHolder.SuggestionUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        super.callback(url, json, status);
                        Log.i("response", url + " response:" + json);
                        // A failed request keeps the text, so the suggestion can be sent again.
                        ParseUtil.showToast(ViewAllActivity.this, json == null ? "Error Loading" : "Thank you for your suggestion");

                        findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                        if (json == null) return;

                        // Once accepted, the listing restarts from the first page, into an emptied
                        // list.
                        page = 1;
                        suggestion.setText("");
                        search.setText("");
                        teamList.clear();
                        listView.setAdapter(teamListAdapter);
                        fetchCategory(DataHolder.getViewAllUrl(categoryId, page + ""), false);

                    }
                });
            } else {
                suggestion.setError("Enter your suggestion");

            }
        } else {
            findViewById(R.id.loadingLayout).setVisibility(View.GONE);
            ParseUtil.showToast(this, "No Internet Connection");
        }
    }

    /**
     * Builds the footer with catName in bold and a button that opens the suggestion dialog. It
     * starts GONE and is shown by a category reply whose has_missing_team is false.
     */
    public void addFooter() {
        footerview = LayoutInflater.from(this).inflate(R.layout.footer_layout, null);

        TextView message = (TextView) footerview.findViewById(R.id.message);
        message.setText(Html.fromHtml("We are updating missing teams in <b>" + catName + "</b>.<br> Stay connected "));

        footerview.findViewById(R.id.suggestUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuggestDialog();
            }
        });
        listView.addFooterView(footerview);

        footerview.setVisibility(View.GONE);
    }

    /**
     * Opens a full-screen translucent dialog with its own suggestion field and raises the
     * keyboard. Submit sends the same request as suggestionSubmit, using the dialog's field.
     * Whichever branch runs, including the empty-text and offline ones, it then hides the keyboard
     * and dismisses the dialog.
     */
    public void showSuggestDialog() {
        final Dialog dialog = new Dialog(ViewAllActivity.this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = LayoutInflater.from(ViewAllActivity.this).inflate(R.layout.suggest_us_dialog, null);
        final EditText suggestion = (EditText) view.findViewById(R.id.suggestion);

        suggestion.requestFocus();
        // open keyboard.
        final InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(suggestion, 0);

        // The forced toggle also opens the keyboard; the back and submit handlers hide it again
        // using the dialog view's token.
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkNetworkAvailability(ViewAllActivity.this)) {
                    if (suggestion.getText().toString().trim().length() > 0) {
                        findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("suggestion", suggestion.getText().toString());
                        params.put("from", "View all");

                        aQuery.ajax(DataHolder.SuggestionUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                super.callback(url, json, status);
                                Log.i("response", url + " response:" + json);
                                ParseUtil.showToast(ViewAllActivity.this, json == null ? "Error Loading" : "Thank you for your suggestion");

                                findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                                // The reply arrives after the dialog has closed; on success it
                                // still clears the dialog's field and reloads page 1, as
                                // suggestionSubmit does.
                                if (json == null) return;

                                page = 1;
                                suggestion.setText("");
                                search.setText("");
                                teamList.clear();
                                listView.setAdapter(teamListAdapter);
                                fetchCategory(DataHolder.getViewAllUrl(categoryId, page + ""), false);

                            }
                        });
                    } else {
                        suggestion.setError("Enter your suggestion");

                    }
                } else {
                    findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                    ParseUtil.showToast(ViewAllActivity.this, "No Internet Connection");
                }

                dialog.getCurrentFocus();
                // The keyboard is hidden before dismiss, while the dialog view is still attached
                // and its window token is valid.
                imgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });


        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Repeats onCreate's mode choice after a failed load, but page is not reset, so the page that
     * failed is asked for again. For example, if loading page 3 failed, page is already 3 and the
     * retry fetches page 3.
     */
    public void requestRetry(View view) {
        errorLoadingLayout.setVisibility(View.GONE);


        if (getIntent().getIntExtra("from", 0) == 0) {
            categoryId = getIntent().getStringExtra("catId");
            catName = getIntent().getStringExtra("name");
            // The new footer replaces the one added before.
            listView.removeFooterView(footerview);
            addFooter();
            listView.setAdapter(teamListAdapter);

            title.setText("" + catName);

            fetchCategory(DataHolder.getViewAllUrl(categoryId, page + ""), false);
        } else {
            // In search mode the search for the intent's key is run again, and its results replace
            // the list.
            String searchkey = getIntent().getStringExtra("searchKey");
            title.setText(getResources().getString(R.string.app_name));
            listView.setAdapter(teamListAdapter);


            fetchCategory(DataHolder.getSearchUrl(getIntent().getStringExtra("searchKey")), true);
            search.setText(searchkey);
        }
    }


}
