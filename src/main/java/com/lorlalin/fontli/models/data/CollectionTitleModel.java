/*
 * Gson model of a collection summary, with two fields of local screen state next to the parsed
 * data. selected and inProgress have no Gson annotations and start false; they are changed only
 * through their setters. The counts are ints, so a missing key leaves 0 rather than null.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionTitleModel {

  @SerializedName("name")
  @Expose
  private String collectionName;
  @Expose
  private String id;
  @SerializedName("description")
  @Expose
  private String collectionDescription;
  @SerializedName("photos_count")
  @Expose
  private int photosCount;
  @SerializedName("follows_count")
  @Expose
  private int followsCount;
  @SerializedName("cover_photo_url")
  @Expose
  private String coverPhotoUrl;
  /**
   * setCanFollow can overwrite it locally after deserialization.
   */
  @SerializedName("can_follow?")
  @Expose
  private boolean canFollow;
  /**
   * Package-private, unlike the other fields, so classes in this package can set it directly as
   * well as through setSelected.
   */
  boolean selected = false;
  /**
   * Lets the screen mark a follow or unfollow request as still running.
   */
  private boolean inProgress = false;

  public boolean isSelected() {

    return selected;
  }

  public void setSelected(boolean selected) {

    this.selected = selected;
  }

  public void setCanFollow(boolean canFollow) {

    this.canFollow = canFollow;
  }

  public boolean isInProgress() {

    return inProgress;
  }

  public void setInProgress(boolean inProgress) {

    this.inProgress = inProgress;
  }

  public String getId() {

    return id;
  }

  public String getCollectionName() {

    return collectionName;
  }

  public String getCollectionDescription() {

    return collectionDescription;
  }

  public int getPhotosCount() {

    return photosCount;
  }

  public int getFollowsCount() {

    return followsCount;
  }

  public String getCoverPhotoUrl() {

    return coverPhotoUrl;
  }

  /**
   * Returns the parsed "can_follow?" value unless setCanFollow has since replaced it.
   */
  public boolean isUserCanFollow() {

    return canFollow;
  }
}
