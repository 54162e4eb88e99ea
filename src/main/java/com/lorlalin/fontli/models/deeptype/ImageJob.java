package com.lorlalin.fontli.models.deeptype;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An image job that can be written to a parcel.
 */

public class ImageJob implements Parcelable {
  @SerializedName("id")
  private String jobId;

  @SerializedName("content_image_path")
  private String contentImagePath;

  @SerializedName("content_text")
  private String contentText;

  @SerializedName("style_image_path")
  private String styleImagePath;

  @SerializedName("result_image_path")
  private String resultImagePath;

  @SerializedName("final_status")
  private boolean finalStatus;

  private String cacheKey;

  /**
   * Creates a new job with the content parameters selected
   * @param contentImagePath the filepath of the image to use.
   * @param styleImageKey the key to retrieve the style
   * @param contentText the text to use.
   */
  public ImageJob(String contentImagePath, String styleImageKey, String contentText) {
    this.contentImagePath = contentImagePath;
    this.cacheKey = styleImageKey;
    this.contentText = contentText;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; changing one order without the
   * other shifts every later value.
   */
  private ImageJob(Parcel in) {
    jobId = in.readString();
    contentImagePath = in.readString();
    styleImagePath = in.readString();
    resultImagePath = in.readString();
    // The boolean travels as an int: 1 means true, anything else false.
    finalStatus = in.readInt() == 1;
    cacheKey = in.readString();
    contentText = in.readString();
  }

  public String getContentImagePath() {
    return contentImagePath;
  }

  /**
   * A job is pending until the server's final_status is true.
   */
  public boolean isPending() {
    return !finalStatus;
  }

  public int describeContents() {
    return 0;
  }

  /**
   * Write this job to a parcel.
   * @param dest the parcel to write to
   * @param flags the flags for the write
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(jobId);
    dest.writeString(contentImagePath);
    dest.writeString(styleImagePath);
    dest.writeString(resultImagePath);
    // Encoded as 1 or 0 to match the constructor's readInt() == 1.
    dest.writeInt(finalStatus ? 1 : 0);
    dest.writeString(cacheKey);
    dest.writeString(contentText);
  }

  public String getJobId() {
    return jobId;
  }

  /**
   * Gets the style image path of this job, retrieving it from the style image cache if necessary.
   *
   * @return the style image path or null if none is found.
   */
  public String getStyleImagePath() {
    // Looked up lazily and cached in the field; a null result is not stored, so later calls look
    // again.
    if (styleImagePath == null) {
      // The style path is resolved through cacheKey, not read from JSON, for jobs built with the
      // public constructor.
      styleImagePath = StringCache.getInstance().lookup(cacheKey);
    }
    return styleImagePath;
  }

  public String getResultImagePath() {
    return resultImagePath;
  }

  public String getContentText() {
    return contentText;
  }

  /**
   * CREATOR for the ImageJob class.
   */
  public static final Parcelable.Creator<ImageJob> CREATOR = new Parcelable.Creator<ImageJob>() {
    public ImageJob createFromParcel(Parcel in) {
      return new ImageJob(in);
    }

    public ImageJob[] newArray(int size) {
      return new ImageJob[size];
    }
  };
}
