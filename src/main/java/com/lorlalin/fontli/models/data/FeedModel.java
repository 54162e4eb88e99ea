/*
 * A feed post that maps to JSON through Gson and to the "Feeds" table through ORMLite, with the
 * two mappings covering different fields. Only collection, id, liked, likesCount, commentsCount
 * and fonts are database columns; the parsed lists and user fields are not stored. collection and
 * fonts are plain strings set through their setters, separate from the parsed collectionList and
 * fontsOrd lists. Two posts count as equal when their username and creation date match, whatever
 * their ids.
 */
package com.lorlalin.fontli.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.fontli.callbacks.FeedCard;
import com.lorlalin.fontli.models.CardType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "Feeds")
public class FeedModel implements FeedCard, Serializable {
  public static final String COLUMN_FEED_COLLECTION = "collection";
  public static final String COLUMN_FEED_COMMENT_COUNT = "commentsCount";
  public static final String COLUMN_FEED_FONTS = "fonts";
  public static final String COLUMN_FEED_ID = "id";
  public static final String COLUMN_FEED_LIKED = "liked";
  public static final String COLUMN_FEED_LIKE_COUNT = "likesCount";

  /**
   * Stored as a single string column, separate from collectionList below, which holds the parsed
   * collection list.
   */
  @DatabaseField
  private String collection;
  @SerializedName("collections")
  @Expose
  private ArrayList<CollectionModel> collectionList = new ArrayList<>();
  @SerializedName("user_url_thumb")
  @Expose
  private String userUrlThumb;
  @SerializedName("user_id")
  @Expose
  private String userId;
  @Expose
  private String username;
  @SerializedName("full_name")
  @Expose
  private String fullName;

  @SerializedName("url_large")
  @Expose
  private String urlLarge;
  @SerializedName("created_dt")
  @Expose
  private String createdDt;
  /**
   * Unique in the table, so inserting a second row with the same id breaks the constraint.
   */
  @DatabaseField(unique = true)
  @Expose
  private String id;
  @Expose
  private String caption;
  @Expose
  private String permalink;
  /**
   * Read from the JSON key "liked?" and also saved as a column, so a cached post keeps its like
   * state.
   */
  @Expose
  @SerializedName("liked?")
  @DatabaseField
  private boolean liked;

  @SerializedName("likes_count")
  @Expose
  @DatabaseField
  private long likesCount;

  @Expose
  @SerializedName("comments_count")
  @DatabaseField
  private long commentsCount;

  /**
   * String column filled only through setFonts; the parsed font list is fontsOrd.
   */
  @DatabaseField
  private String fonts;

  /**
   * The parsed font tags, returned by both getFontList and getFontsOrd.
   */
  @Expose
  @SerializedName("fonts_ord")
  private List<FontModel> fontsOrd = new ArrayList<>();

  @Expose
  private String address;

  @Expose
  private String latitude;

  @Expose
  private String longitude;

  @Expose
  @SerializedName("font_help")
  private boolean fontHelp;

  @Expose
  @SerializedName("fonts_count")
  private long fontsCount;

  @Expose
  @SerializedName("commented?")
  private boolean commented;

  @Expose
  @SerializedName("liked_user")
  private String likedUser;

  @Expose
  @SerializedName("commented_user")
  private String commentedUser;

  @Expose
  @SerializedName("approved")
  private boolean isApproved;

  /**
   * Screen-only flag with no Gson or ORMLite annotation; it starts false.
   */
  private boolean likeInProgress = false;

  public ArrayList<CollectionModel> getCollectionList() {
    return collectionList;
  }

  public boolean isLikeInProgress() {
    return likeInProgress;
  }

  public void setLikeInProgress(boolean likeInProgress) {
    this.likeInProgress = likeInProgress;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCaption() {
    return caption;
  }

  public String getCreatedDt() {
    return createdDt;
  }

  public void setCreatedDt(String createdDt) {
    this.createdDt = createdDt;
  }

  public String getUrlLarge() {
    return urlLarge;
  }

  public String getUsername() {
    return username;
  }

  public String getFullName() {
    return fullName;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getUserUrlThumb() {
    return userUrlThumb;
  }

  public long getLikesCount() {
    return likesCount;
  }

  public void setLikesCount(long likesCount) {
    this.likesCount = likesCount;
  }

  public long getCommentsCount() {
    return commentsCount;
  }

  public void setCommentsCount(long commentsCount) {
    this.commentsCount = commentsCount;
  }

  /**
   * Returns the same list object as getFontsOrd.
   */
  public List<FontModel> getFontList() {
    return fontsOrd;
  }

  /**
   * Replaces the fontsOrd reference, so both font list getters then return the new list.
   */
  public void setFontList(List<FontModel> fontList) {
    this.fontsOrd = fontList;
  }

  public String getUserId() {
    return userId;
  }

  public String getPermalink() {
    return permalink;
  }

  public List<FontModel> getFontsOrd() {
    return fontsOrd;
  }

  public String getAddress() {
    return address;
  }

  public String getLatitude() {
    return latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public boolean isFontHelp() {
    return fontHelp;
  }

  public long getFontsCount() {
    return fontsCount;
  }

  public boolean isCommented() {
    return commented;
  }

  public String getLikedUser() {
    return likedUser;
  }

  public String getCommentedUser() {
    return commentedUser;
  }

  /**
   * Returns the same field as isFontHelp.
   */
  public boolean isSos() {
    return fontHelp;
  }

  public boolean isLiked() {
    return liked;
  }

  public void setLiked(boolean liked) {
    this.liked = liked;
  }

  public String getFonts() {
    return fonts;
  }

  public void setFonts(String fonts) {
    this.fonts = fonts;
  }

  public String getCollection() {
    return collection;
  }

  public void setCollection(String collection) {
    this.collection = collection;
  }

  @Override
  public CardType getCardType() {
    return CardType.MY_FEED_CARD;
  }

  public boolean isApproved() {
    return isApproved;
  }

  @Override
  public boolean equals(Object o) {
    if (o != null && o instanceof FeedModel) {
      FeedModel other = (FeedModel)o;
      // Compares username and creation date only, so two copies of a post with the same author and
      // date are equal even if other fields differ. This object's username and createdDt must be
      // non-null, or the call throws NullPointerException.
      if (getUsername().equals(other.getUsername()) && getCreatedDt().equals(other.getCreatedDt())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Hashes the same two fields as equals, so equal posts get equal hashes: result is 31 * (31 +
    // h(username)) + h(createdDt), i.e. 961 + 31 * h(username) + h(createdDt).
    result = (31 * result) + getUsername().hashCode();
    result = (31 * result) + getCreatedDt().hashCode();
    return result;
  }
}
