/*
 * Logo entry pairing an id with an image string, filled by parseLogoList.
 */
package com.pelberel.worldcupjersey.helper;

public class LogoInfo {
    public String id;
    public String image;
}
