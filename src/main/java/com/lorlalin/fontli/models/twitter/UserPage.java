/*
 * Gson model of one page of users from a Twitter response, with the cursors for the next and
 * previous pages.
 */
package com.lorlalin.fontli.models.twitter;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.models.User;

import java.util.List;

public class UserPage {
  /**
   * Kept exactly as sent; both cursors are primitive longs, so a missing key reads as 0.
   */
  @SerializedName("next_cursor")
  private long nextCursor;
  @SerializedName("previous_cursor")
  private long previousCursor;
  /**
   * No default, so this is null when "users" is absent.
   */
  @SerializedName("users")
  private List<User> users;

  public long getNextCursor() {
    return nextCursor;
  }

  public long getPreviousCursor() {
    return previousCursor;
  }

  public List<User> getUsers() {
    return users;
  }
}
