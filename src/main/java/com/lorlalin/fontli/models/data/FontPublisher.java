/*
 * Gson model of a font publisher: its id, name and url.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FontPublisher {
  /**
   * An int, so the JSON "id" must be numeric; a missing key leaves 0.
   */
  @SerializedName("id")
  @Expose
  int publisherId;
  @SerializedName("name")
  @Expose
  String publisherName;
  @SerializedName("url")
  @Expose
  String publisherUrl;

  public int getPublisherId() {
    return publisherId;
  }

  public String getPublisherName() {
    return publisherName;
  }

  public String getPublisherUrl() {
    return publisherUrl;
  }
}
