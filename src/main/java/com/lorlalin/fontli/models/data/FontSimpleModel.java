/*
 * Gson-mapped font style entry: JSON keys id, name and url fill the three exposed fields, while
 * the selected flag is local state changed only through setSelected.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FontSimpleModel {
    @Expose
    @SerializedName("id")
    int styleId;
    @Expose
    @SerializedName("name")
    String styleName;
    @Expose
    @SerializedName("url")
    String styleurl;
    boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getFontId() {
        return styleId;
    }

    public String getFontName() {
        return styleName;
    }

    public String getFonturl() {
        return styleurl;
    }

}
