/*
 * Central store of API endpoint strings. The static URL fields are concatenated onto MainUrl once,
 * when the class initialises. Reassigning MainUrl later therefore changes only the three builder
 * methods, which read it on every call. The builders append their arguments unchanged into the
 * path and query.
 */
package com.pelberel.worldcupjersey.util;

public class DataHolder {

    public static String MainUrl = "http://jersey-api.example/api/v1.0/";
    public static String SettingsUrl = MainUrl + "get-system-configs";
    public static String CategoryUrl = MainUrl + "get-teams-grouped-by-category";
    public static String AboutUsUrl = MainUrl + "get-single-page/1";
    public static String SinglePageUrl = MainUrl + "get-single-pages";
    public static String PrivacyPolicyUrl = MainUrl + "get-single-page/2";
    public static String FreshInstallUrl = MainUrl + "fresh-install";
    public static String CategoryViewAllUrl = MainUrl + "get-teams-by-id/";
    public static String SearchUrl = MainUrl + "filter-teams-grouped-by-category?key=";
    public static String ViewAllSearchUrl = MainUrl + "filter-teams-grouped-by-category?key=";
    public static String JerseyCountUrl = MainUrl + "jersey-share-count/";
    public static String SuggestionUrl = MainUrl + "user-feedback-submit";

    public static String AllTeamUrl = MainUrl + "all-team-name";


    /**
     * Example: getViewAllUrl("4", "2") yields MainUrl followed by get-teams-by-category/4?page=2.
     */
    public static String getViewAllUrl(String catId,String page) {
        return MainUrl + "get-teams-by-category/"+catId+"?page="+page;
    }


    public static String getViewAllSearchUrl(String catId,String searchKey) {
        return MainUrl + "filter-teams-by-category/"+catId+"?key="+searchKey;
    }


    public static String getSearchUrl( String searchKey) {
        return MainUrl + "search-team?key="+searchKey;
    }

}
