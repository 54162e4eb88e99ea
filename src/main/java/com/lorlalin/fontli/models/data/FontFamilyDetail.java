/*
 * Gson model of a font family's detail page: its id, name, url, release date, styles, publishers
 * and article abstract. styles and publishers start as empty lists, so they are never null when
 * their keys are absent, while articleAbstract has no default and is null then.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FontFamilyDetail {

  @SerializedName("styles")
  @Expose
  ArrayList<FontSimpleModel> fontStyleList = new ArrayList<>();
  @Expose
  String url;
  @Expose
  String id;
  @Expose
  String name;
  @Expose
  String releaseDate;
  @SerializedName("publisher")
  @Expose
  ArrayList<FontPublisher> fontPublisherArrayList = new ArrayList<>();
  @SerializedName("article_abstract")
  @Expose
  ArrayList<String> articleAbstract;

  public String getId() {
    return id;
  }

  /**
   * Returns the name field.
   */
  public String getFontName() {
    return name;
  }

  /**
   * Returns the url field.
   */
  public String getFontURL() {
    return url;
  }

  public String getReleaseDate() {
    return releaseDate;
  }

  public ArrayList<FontPublisher> getFontPublisherArrayList() {
    return fontPublisherArrayList;
  }

  public ArrayList<String> getArticleAbstract() {
    return articleAbstract;
  }

  public ArrayList<FontSimpleModel> getFontStyleList() {
    return fontStyleList;
  }
}
