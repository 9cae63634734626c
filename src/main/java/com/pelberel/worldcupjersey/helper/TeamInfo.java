/*
 * Serializable team record; parseTeamList and parseJerseyTeamInfo each fill a different subset of
 * its string fields.
 */
package com.pelberel.worldcupjersey.helper;

import java.io.Serializable;

public class TeamInfo implements Serializable {
    public String id;
    public String name;
    public String slug;
    public String type;
    public String logo;
    public String flag;
    public String double_jersey;
}
