package com.pelberel.worldcupjersey.helper;

/**
 * parseJerseyCountryInfo fills id, countryName and flag; the int fields stay 0.
 */
public class CountryInfo {
    public String id;
    public String countryName;
    public String flag;
    public String continent;
    public int countryFlag;
    public int countryJersey;
}
