/*
 * Holds one background image reference; parseBackgroundList fills image.
 */
package com.pelberel.worldcupjersey.helper;

public class BackgroundInfo {
    public String image;
}
