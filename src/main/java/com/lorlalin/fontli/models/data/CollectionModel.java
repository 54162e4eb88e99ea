/*
 * Gson model for a collection reference in a post: just its name and id.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionModel {
  @SerializedName("name")
  @Expose
  private String collectionName;

  @Expose
  private String id;

  public String getId() {
    return id;
  }

  public String getCollectionName() {
    return collectionName;
  }
}
