/*
 * Plain holder of three strings (type, name and slug), referenced by JerseyDetailInfo.
 */
package com.pelberel.worldcupjersey.helper;

public class TeamTypeInfo {
    public String type;
    public String name;
    public String slug;
}
