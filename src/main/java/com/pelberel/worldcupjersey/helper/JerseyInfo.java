/*
 * One jersey design, as parsed by parseJerseyList, which requires and fills all eight string
 * fields.
 */
package com.pelberel.worldcupjersey.helper;

public class JerseyInfo {
    public String id;
    public String name;
    public String slug;
    public String font;
    public String font_color_code;
    public String logo_id;
    public String front_jersey;
    public String back_jersey;
}
