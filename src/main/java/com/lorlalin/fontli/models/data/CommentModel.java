/*
 * Serializable Gson model of one comment on a post: its author, body, creation date and the fonts
 * tagged in it. Every field but userPoints has a setter, so a comment can also be built locally
 * before any response arrives.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentModel implements Serializable {
  @SerializedName("user_points")
  private int userPoints;
  @SerializedName("user_url_thumb")
  @Expose
  private String commentUserThumb;
  @SerializedName("username")
  @Expose
  private String userName;
  @SerializedName("user_id")
  @Expose
  private String userId;
  /**
   * Starts as an empty list; Gson runs the class's no-argument constructor, so the list stays
   * empty rather than null when the key is absent.
   */
  @SerializedName("fonts")
  @Expose
  private ArrayList<FontModel> commentFontList = new ArrayList<>();
  @SerializedName("id")
  @Expose
  private String commentId;
  @SerializedName("body")
  @Expose
  private String commentString;
  /**
   * Kept as the raw string from the response; nothing here parses it.
   */
  @SerializedName("created_dt")
  @Expose
  private String createdDate;

  public ArrayList<FontModel> getCommentFontList() {
    return commentFontList;
  }

  public String getCommentId() {
    return commentId;
  }

  public String getCommentString() {
    return commentString;
  }

  public String getCommentUserThumb() {
    return commentUserThumb;
  }

  public String getUserName() {
    return userName;
  }

  public String getUserId() {
    return userId;
  }

  public String getCreatedDate() {
    return createdDate;
  }

  /**
   * Replaces the list reference outright, so passing null makes getCommentFontList return null.
   */
  public void setCommentFontList(ArrayList<FontModel> commentFontList) {
    this.commentFontList = commentFontList;
  }

  public void setCommentId(String commentId) {
    this.commentId = commentId;
  }

  public void setCommentString(String commentString) {
    this.commentString = commentString;
  }

  public void setCommentUserThumb(String commentUserThumb) {
    this.commentUserThumb = commentUserThumb;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setCreatedDate(String createdDate) {
    this.createdDate = createdDate;
  }

  public int getUserPoints() {
    return userPoints;
  }
}
