/*
 * One content page, filled by parseSinglePageList; rank is kept as a string.
 */
package com.pelberel.worldcupjersey.helper;

public class SinglePageInfo {
    public String id;
    public String title;
    public String content;
    public String rank;
    public String slug;
}
