/*
 * Gson model of a font family with the styles that belong to it.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Family-level data: the family's id, name and url, and its styles.
 */
public class FamilyStyleList {
  @SerializedName("id")
  @Expose
  int familyId;
  @SerializedName("name")
  @Expose
  String familyName;
  @SerializedName("url")
  @Expose
  String familyUrl;
  @SerializedName("styles")
  @Expose
  private ArrayList<FontSimpleModel> styleModelArrayList = new ArrayList<>();

  public int getFamilyId() {
    return familyId;
  }

  public String getFamilyName() {
    return familyName;
  }

  public String getFamilyUrl() {
    return familyUrl;
  }

  public ArrayList<FontSimpleModel> getStyleModelArrayList() {
    return styleModelArrayList;
  }
}
