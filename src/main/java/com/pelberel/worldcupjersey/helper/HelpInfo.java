/*
 * Serializable help entry: title, description, and an image as both a URL string and an int id.
 */
package com.pelberel.worldcupjersey.helper;

import java.io.Serializable;

public class HelpInfo implements Serializable {
    public String title;
    public String description;
    public String imageUrl;
    public int imageId;
}
