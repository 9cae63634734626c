/*
 * One standings row; mp, pts, gf and ga are held as strings, not numbers.
 */
package com.pelberel.worldcupjersey.helper;

public class StandingsInfo {
    public String id;
    public String group;
    public String team;
    public String mp;
    public String pts;
    public String gf;
    public String ga;
}
