/*
 * Serializable Gson model of one font tagged on a post or comment. It carries the tag's own id,
 * the family's unique id, id and name, the subfont's id and name, tag and agree counts, an image
 * url, the tag's coordinates and two flags. Every field has a plain getter and setter, so a
 * FontModel can be built locally as well as parsed, and Serializable lets it ride along inside
 * FeedModel, CommentModel and FontSelection.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FontModel implements Serializable {
  /**
   * The tag's own id from "id", apart from the family and subfont ids below.
   */
  @SerializedName("id")
  @Expose
  private String fontID;
  /**
   * Read from its own key, "family_unique_id", separate from "family_id"; the two are never
   * compared here.
   */
  @SerializedName("family_unique_id")
  @Expose
  private String fontFamilyUniqueId;
  @SerializedName("family_name")
  @Expose
  private String fontFamilyName;
  @SerializedName("family_id")
  @Expose
  private String fontFamilyId;
  @SerializedName("subfont_id")
  @Expose
  private String subFontId;
  @SerializedName("subfont_name")
  @Expose
  private String subFontName;
  /**
   * Both counts are ints, so a missing key leaves 0.
   */
  @SerializedName("tags_count")
  @Expose
  private int tagCount;
  @SerializedName("agrees_count")
  @Expose
  private int agreesCount;
  @SerializedName("img_url")
  @Expose
  private String fontImageURL;
  /**
   * Boxed Boolean: null when the key is absent or null, and unboxing a null into a boolean throws,
   * so callers should check for null first.
   */
  @SerializedName("my_fav?")
  @Expose
  private Boolean myFavFont;
  /**
   * Kept as the raw string; nothing here parses it into numbers.
   */
  @SerializedName("coords")
  @Expose
  private String coords;
  /**
   * Same null rule as myFavFont.
   */
  @SerializedName("expert_tagged")
  @Expose
  private Boolean expertTagged;

  public String getFontID() {
    return fontID;
  }

  public void setFontID(String fontID) {
    this.fontID = fontID;
  }

  public String getFontFamilyUniqueId() {
    return fontFamilyUniqueId;
  }

  public void setFontFamilyUniqueId(String fontFamilyUniqueId) {
    this.fontFamilyUniqueId = fontFamilyUniqueId;
  }

  public String getFontFamilyName() {
    return fontFamilyName;
  }

  public void setFontFamilyName(String fontFamilyName) {
    this.fontFamilyName = fontFamilyName;
  }

  public String getFontFamilyId() {
    return fontFamilyId;
  }

  public void setFontFamilyId(String fontFamilyId) {
    this.fontFamilyId = fontFamilyId;
  }

  public String getSubFontName() {
    return subFontName;
  }

  public void setSubFontName(String subFontName) {
    this.subFontName = subFontName;
  }

  public String getSubFontId() {
    return subFontId;
  }

  public void setSubFontId(String subFontId) {
    this.subFontId = subFontId;
  }

  public int getTagCount() {
    return tagCount;
  }

  public void setTagCount(int tagCount) {
    this.tagCount = tagCount;
  }

  public int getAgreesCount() {
    return agreesCount;
  }

  public void setAgreesCount(int agreesCount) {
    this.agreesCount = agreesCount;
  }

  public String getFontImageURL() {
    return fontImageURL;
  }

  public void setFontImageURL(String fontImageURL) {
    this.fontImageURL = fontImageURL;
  }

  public Boolean getMyFavFont() {
    return myFavFont;
  }

  public void setMyFavFont(Boolean myFavFont) {
    this.myFavFont = myFavFont;
  }

  public String getCoords() {
    return coords;
  }

  public void setCoords(String coords) {
    this.coords = coords;
  }

  public Boolean getExpertTagged() {
    return expertTagged;
  }

  public void setExpertTagged(Boolean expertTagged) {
    this.expertTagged = expertTagged;
  }
}
