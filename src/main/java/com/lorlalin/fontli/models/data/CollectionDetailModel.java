/*
 * Gson model of a collection's detail page: its name, id, description, counts, follow flag and the
 * posts it holds. The counts arrive as strings and are returned unparsed. Fields are filled by
 * Gson; there are no setters.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CollectionDetailModel {

  @SerializedName("name")
  @Expose
  String collectionName;

  @SerializedName("id")
  @Expose
  String collectionID;

  @SerializedName("description")
  @Expose
  String collectionDescription;

  @SerializedName("photos_count")
  @Expose
  String collectionPhotoCount;

  @SerializedName("follows_count")
  @Expose
  String collectionFollowsCount;

  /**
   * The JSON key itself ends in a question mark. Being a boxed Boolean, this is null when the key
   * is absent.
   */
  @SerializedName("can_follow?")
  @Expose
  Boolean canFollow;

  /**
   * The list under "fotos" is parsed as FeedModel posts; it has no default, so it is null when the
   * key is missing.
   */
  @SerializedName("fotos")
  @Expose
  ArrayList<FeedModel> collectionList;

  public String getCollectionID() {
    return collectionID;
  }

  public String getCollectionName() {
    return collectionName;
  }

  public String getCollectionDescription() {
    return collectionDescription;
  }

  public String getCollectionPhotoCount() {
    return collectionPhotoCount;
  }

  public String getCollectionFollowsCount() {
    return collectionFollowsCount;
  }

  /**
   * May return null; unboxing it straight into a boolean would throw.
   */
  public Boolean getCanFollow() {
    return canFollow;
  }

  public ArrayList<FeedModel> getCollectionList() {
    return collectionList;
  }
}
