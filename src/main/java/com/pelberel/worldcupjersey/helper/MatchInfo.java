/*
 * Serializable match record; teams, date, time, goals and penalties are all plain strings, left to
 * callers to convert.
 */
package com.pelberel.worldcupjersey.helper;

import java.io.Serializable;

public class MatchInfo implements Serializable {
    public String id;
    public String title;
    public String teamA;
    public String teamB;
    public String time;
    public String date;
    public String goalA;
    public String goalB;
    public String penaltyA;
    public String penaltyB;
}
