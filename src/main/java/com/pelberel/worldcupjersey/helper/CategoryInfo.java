/*
 * Parsed category, optionally with one page of its teams. parseCategoryInfo fills the category
 * fields, has_missing_team and the paging strings. getCategoryList fills only id, name, slug,
 * banner and teams.
 */
package com.pelberel.worldcupjersey.helper;

import java.util.ArrayList;

public class CategoryInfo {
    public String id;
    public String name;
    public String slug;
    public String type;
    public String banner;
    public ArrayList<TeamInfo> teams;
    public String first_page_url;
    public String from;
    public String last_page;
    public String last_page_url;
    public String next_page_url;
    public String path;
    public String per_page;
    public String prev_page_url;
    public String to;
    public String total;

    public boolean has_missing_team;
}
