/*
 * Static helpers that turn JSON responses into the helper data classes, plus one toast helper.
 * Each parser builds fresh objects and lists, copying values key by key in JSON array order.
 * getCategoryList, parseCategoryInfo, parseSearchInfo and parseJerseyDetail delegate nested arrays
 * to the list parsers. Required keys are read with getString, getJSONObject or getJSONArray, so a
 * missing key throws JSONException to the caller and no partial result is returned. Fields a
 * parser does not read keep their Java defaults: null, false or 0.
 */
package com.pelberel.worldcupjersey.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.pelberel.worldcupjersey.helper.BackgroundInfo;
import com.pelberel.worldcupjersey.helper.CategoryInfo;
import com.pelberel.worldcupjersey.helper.ColorInfo;
import com.pelberel.worldcupjersey.helper.CountryInfo;
import com.pelberel.worldcupjersey.helper.JerseyDetailInfo;
import com.pelberel.worldcupjersey.helper.JerseyInfo;
import com.pelberel.worldcupjersey.helper.LogoInfo;
import com.pelberel.worldcupjersey.helper.SinglePageInfo;
import com.pelberel.worldcupjersey.helper.TeamInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil {

    /**
     * Expects {"categories": [{id, name, slug, banner, teams: [...]}, ...]}. Each category's teams
     * go through parseTeamList, so one malformed team anywhere aborts the whole list. type,
     * has_missing_team and the paging fields are not set here.
     */
    public static ArrayList<CategoryInfo> getCategoryList(JSONObject jObject) throws JSONException {
        JSONArray categoryArray = jObject.getJSONArray("categories");
        ArrayList<CategoryInfo> categoryInfos = new ArrayList<>();

        for (int i = 0; i < categoryArray.length(); i++) {
            CategoryInfo categoryInfo = new CategoryInfo();
            JSONObject jsonObject = categoryArray.getJSONObject(i);
            categoryInfo.id = jsonObject.getString("id");
            categoryInfo.name = jsonObject.getString("name");
            categoryInfo.slug = jsonObject.getString("slug");
            categoryInfo.banner = jsonObject.getString("banner");
            categoryInfo.teams = parseTeamList(jsonObject.getJSONArray("teams"));
            categoryInfos.add(categoryInfo);
        }

        return categoryInfos;
    }

    /**
     * Reads an array of plain strings in order; for example, ["A","B"] gives a two-element list.
     * An empty array gives an empty list.
     */
    public static ArrayList<String> parseAllTeam(JSONArray teamArray) throws JSONException {

        ArrayList<String> teamArraylist = new ArrayList<>();

        for (int i = 0; i < teamArray.length(); i++) {

            teamArraylist.add(teamArray.getString(i));
        }
        return teamArraylist;
    }


    /**
     * Each element must carry id, name, flag, logo and double_jersey, or JSONException is thrown.
     * type uses optString, so a missing type does not abort parsing. slug is not set here, unlike
     * in parseJerseyTeamInfo.
     */
    public static ArrayList<TeamInfo> parseTeamList(JSONArray teamArray) throws JSONException {

        ArrayList<TeamInfo> teamInfos = new ArrayList<>();

        for (int i = 0; i < teamArray.length(); i++) {
            TeamInfo teamInfo = new TeamInfo();
            JSONObject jsonObject = teamArray.getJSONObject(i);
            teamInfo.id = jsonObject.getString("id");
            teamInfo.name = jsonObject.getString("name");
            teamInfo.flag = jsonObject.getString("flag");
            teamInfo.logo = jsonObject.getString("logo");
            teamInfo.type = jsonObject.optString("type");
            teamInfo.double_jersey = jsonObject.getString("double_jersey");
            teamInfos.add(teamInfo);
        }

        return teamInfos;
    }


    /**
     * Shows a short toast centred on screen, with zero x and y offsets. Toast.makeText needs a
     * thread with a Looper, so call this from the UI thread.
     */
    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Parses one page of a category listing shaped {"category": {...}, "teams": {"data": [...],
     * first_page_url, from, ...}}. The category and teams objects are looked up again for each
     * field, with the same result each time. All paging values are kept as strings, so callers
     * convert them themselves.
     */
    public static CategoryInfo parseCategoryInfo(JSONObject jsonObject) throws JSONException {


        CategoryInfo categoryInfo = new CategoryInfo();

        categoryInfo.id = jsonObject.getJSONObject("category").getString("id");
        // Only this parser sets has_missing_team; the key is required, and getBoolean throws if it
        // is missing.
        categoryInfo.has_missing_team = jsonObject.getJSONObject("category").getBoolean("has_missing_team");
        categoryInfo.name = jsonObject.getJSONObject("category").getString("name");
        categoryInfo.slug = jsonObject.getJSONObject("category").getString("slug");
        categoryInfo.banner = jsonObject.getJSONObject("category").getString("banner");
        categoryInfo.teams = parseTeamList(jsonObject.getJSONObject("teams").getJSONArray("data"));
        categoryInfo.first_page_url = jsonObject.getJSONObject("teams").getString("first_page_url");
        categoryInfo.from = jsonObject.getJSONObject("teams").getString("from");
        categoryInfo.last_page = jsonObject.getJSONObject("teams").getString("last_page");
        categoryInfo.last_page_url = jsonObject.getJSONObject("teams").getString("last_page_url");
        categoryInfo.next_page_url = jsonObject.getJSONObject("teams").getString("next_page_url");
        categoryInfo.path = jsonObject.getJSONObject("teams").getString("path");
        categoryInfo.per_page = jsonObject.getJSONObject("teams").getString("per_page");
        categoryInfo.prev_page_url = jsonObject.getJSONObject("teams").getString("prev_page_url");
        categoryInfo.to = jsonObject.getJSONObject("teams").getString("to");
        categoryInfo.total = jsonObject.getJSONObject("teams").getString("total");

        return categoryInfo;

    }


    /**
     * Same paging block as parseCategoryInfo, but with no "category" object. id, name, slug,
     * banner and has_missing_team therefore keep their defaults (null and false); only teams and
     * the paging strings are meaningful.
     */
    public static CategoryInfo parseSearchInfo(JSONObject jsonObject) throws JSONException {

        CategoryInfo categoryInfo = new CategoryInfo();
        categoryInfo.teams = parseTeamList(jsonObject.getJSONObject("teams").getJSONArray("data"));
        categoryInfo.first_page_url = jsonObject.getJSONObject("teams").getString("first_page_url");
        categoryInfo.from = jsonObject.getJSONObject("teams").getString("from");
        categoryInfo.last_page = jsonObject.getJSONObject("teams").getString("last_page");
        categoryInfo.last_page_url = jsonObject.getJSONObject("teams").getString("last_page_url");
        categoryInfo.next_page_url = jsonObject.getJSONObject("teams").getString("next_page_url");
        categoryInfo.path = jsonObject.getJSONObject("teams").getString("path");
        categoryInfo.per_page = jsonObject.getJSONObject("teams").getString("per_page");
        categoryInfo.prev_page_url = jsonObject.getJSONObject("teams").getString("prev_page_url");
        categoryInfo.to = jsonObject.getJSONObject("teams").getString("to");
        categoryInfo.total = jsonObject.getJSONObject("teams").getString("total");

        return categoryInfo;

    }


    /**
     * Reads only id, name, slug and banner of each category. Unlike getCategoryList, it leaves
     * teams null, so callers must not iterate teams on these objects.
     */
    public static ArrayList<CategoryInfo> parseJerseyCategoryInfo(JSONArray jsonArray)
            throws JSONException {

        ArrayList<CategoryInfo> categoryInfoList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);
            CategoryInfo categoryInfo = new CategoryInfo();
            categoryInfo.id = jsonObject.getString("id");
            categoryInfo.name = jsonObject.getString("name");
            categoryInfo.slug = jsonObject.getString("slug");
            categoryInfo.banner = jsonObject.getString("banner");
            categoryInfoList.add(categoryInfo);
        }

        return categoryInfoList;
    }

    /**
     * Maps the JSON key "name" onto countryName; continent stays null.
     */
    public static CountryInfo parseJerseyCountryInfo(JSONObject jsonObject) throws JSONException {

        CountryInfo countryInfo = new CountryInfo();
        countryInfo.id = jsonObject.getString("id");
        countryInfo.countryName = jsonObject.getString("name");
        countryInfo.flag = jsonObject.getString("flag");
        return countryInfo;
    }

    /**
     * Fills only id, name, slug and logo; flag, type and double_jersey stay null. This is the
     * reverse of parseTeamList, which fills those but not slug.
     */
    public static TeamInfo parseJerseyTeamInfo(JSONObject jsonObject) throws JSONException {

        TeamInfo teamInfo = new TeamInfo();

        teamInfo.id = jsonObject.getString("id");
        teamInfo.name = jsonObject.getString("name");
        teamInfo.slug = jsonObject.getString("slug");
        teamInfo.logo = jsonObject.getString("logo");

        return teamInfo;
    }

    /**
     * Every jersey object must have all eight keys; a missing one throws and discards the jerseys
     * parsed so far.
     */
    public static ArrayList<JerseyInfo> parseJerseyList(JSONArray jsonArray)
            throws JSONException {

        ArrayList<JerseyInfo> jerseyInfoList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JerseyInfo jerseyInfo = new JerseyInfo();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            jerseyInfo.id = jsonObject.getString("id");
            jerseyInfo.name = jsonObject.getString("name");
            jerseyInfo.slug = jsonObject.getString("slug");
            jerseyInfo.font = jsonObject.getString("font");
            jerseyInfo.font_color_code = jsonObject.getString("font_color_code");
            jerseyInfo.front_jersey = jsonObject.getString("front_jersey");
            jerseyInfo.back_jersey = jsonObject.getString("back_jersey");
            jerseyInfo.logo_id = jsonObject.getString("logo_id");
            jerseyInfoList.add(jerseyInfo);
        }

        return jerseyInfoList;
    }


    public static ArrayList<LogoInfo> parseLogoList(JSONArray jsonArray)
            throws JSONException {

        ArrayList<LogoInfo> logoInfoList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            LogoInfo logoInfo = new LogoInfo();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            logoInfo.id = jsonObject.getString("id");
            logoInfo.image = jsonObject.getString("image");
            logoInfoList.add(logoInfo);
        }
        return logoInfoList;
    }


    /**
     * Only image is read from each background; any other keys are ignored.
     */
    public static ArrayList<BackgroundInfo> parseBackgroundList(JSONArray jsonArray)
            throws JSONException {

        ArrayList<BackgroundInfo> backgroundInfoList = new ArrayList<>();


        for (int i = 0; i < jsonArray.length(); i++) {
            BackgroundInfo backgroundInfo = new BackgroundInfo();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            backgroundInfo.image = jsonObject.getString("image");
            backgroundInfoList.add(backgroundInfo);
        }
        return backgroundInfoList;
    }

    public static ArrayList<ColorInfo> parseColorList(JSONArray jsonArray)
            throws JSONException {

        ArrayList<ColorInfo> colorInfoList = new ArrayList<>();


        for (int i = 0; i < jsonArray.length(); i++) {
            ColorInfo colorInfo = new ColorInfo();
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            // The server key is "code", stored in hex; rgb and name are left null.
            colorInfo.hex = jsonObject.getString("code");

            colorInfoList.add(colorInfo);
        }
        return colorInfoList;
    }


    /**
     * Expects top-level categories, country, team, jerseys and logos, plus an "other" object
     * holding backgrounds and colors. The sub-parsers run in this order, and any missing key
     * throws. The caller therefore gets either a populated JerseyDetailInfo or an exception;
     * teamTypeInfo is never set here.
     */
    public static JerseyDetailInfo parseJerseyDetail(JSONObject jsonObject)
            throws JSONException {

        JerseyDetailInfo jerseyDetailInfo = new JerseyDetailInfo();

        jerseyDetailInfo.categoryInfos = parseJerseyCategoryInfo(jsonObject.getJSONArray("categories"));
        jerseyDetailInfo.countryInfo = parseJerseyCountryInfo(jsonObject.getJSONObject("country"));
        jerseyDetailInfo.teamInfo = parseJerseyTeamInfo(jsonObject.getJSONObject("team"));
        jerseyDetailInfo.jerseyInfoList = parseJerseyList(jsonObject.getJSONArray("jerseys"));

        jerseyDetailInfo.logoInfoList = parseLogoList(jsonObject.getJSONArray("logos"));
        // "other" is looked up once per array, and both arrays are required.
        jerseyDetailInfo.backgroundInfoList = parseBackgroundList(jsonObject.getJSONObject("other").getJSONArray("backgrounds"));
        jerseyDetailInfo.colorList = parseColorList(jsonObject.getJSONObject("other").getJSONArray("colors"));


        return jerseyDetailInfo;
    }


    /**
     * Reads the "page" array; each entry needs id, content, rank, title and slug. rank stays a
     * string, so the list keeps server order rather than being sorted by it.
     */
    public static ArrayList<SinglePageInfo> parseSinglePageList(JSONObject jsonObject) throws JSONException {

        ArrayList<SinglePageInfo> singlePageList = new ArrayList<>();
        JSONArray page = jsonObject.getJSONArray("page");
        for (int i = 0; i < page.length(); i++) {

            SinglePageInfo singlePageInfo = new SinglePageInfo();
            JSONObject pageObject = page.getJSONObject(i);
            singlePageInfo.id = pageObject.getString("id");
            singlePageInfo.content = pageObject.getString("content");
            singlePageInfo.rank = pageObject.getString("rank");
            singlePageInfo.title = pageObject.getString("title");
            singlePageInfo.slug = pageObject.getString("slug");
            singlePageList.add(singlePageInfo);

        }
        return singlePageList;
    }

}
