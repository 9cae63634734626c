/*
 * Aggregate result of parseJerseyDetail. That parser fills every field except teamTypeInfo, and
 * takes backgrounds and colours from the "other" object.
 */
package com.pelberel.worldcupjersey.helper;

import java.util.ArrayList;

public class JerseyDetailInfo {
    public ArrayList<CategoryInfo> categoryInfos;
    public TeamTypeInfo teamTypeInfo;
    public CountryInfo countryInfo;
    public TeamInfo teamInfo;
    public ArrayList<JerseyInfo> jerseyInfoList;

    public ArrayList<LogoInfo> logoInfoList;
    public ArrayList<BackgroundInfo> backgroundInfoList;
    public ArrayList<ColorInfo> colorList;
}
