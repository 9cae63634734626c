/*
 * One palette colour; parseColorList sets only hex, from the "code" key.
 */
package com.pelberel.worldcupjersey.helper;

public class ColorInfo {

    public String hex;
    public String rgb;
    public String name;
}
