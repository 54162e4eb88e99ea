/*
 * Lets the user caption a photo, tag fonts and pick a collection, then publishes it in two network
 * steps: upload the image, then publish the returned id with caption, hashtags, location, flags,
 * font tags and collection name. The photo comes either as a file path in the intent data or as
 * bytes under "deeptype_image". The source that is set chooses the upload endpoint and the
 * deepType flag that each publishWith… method receives. Font tags and the collection name come
 * back from FontTagActivity and SelectCollectionActivity through onActivityResult, with request
 * codes 2222 and 5454. The visibility of beforePublishLayout records whether publishing has
 * finished, and it changes what back and the publish menu item do.
 */
package com.lorlalin.fontli.screens;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.ErrorLogger;
import com.lorlalin.fontli.util.HashTagUtils;
import com.lorlalin.fontli.util.LocationFinder;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.models.FontSelection;
import com.lorlalin.fontli.models.data.UploadDataModel;
import com.lorlalin.fontli.rest.response.PublishResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class PublishPhotoActivity extends BaseActivity {

  /**
   * These fields stay null until ButterKnife.bind runs in onCreate, so no view may be touched
   * before that call.
   */
  @BindView(R.id.caption_text) EditText mCaptionEditView;
  @BindView(R.id.photoLayout) ImageView photoView;
  @BindView(R.id.photoLayoutColorFilter) ImageView photoLayoutColorFilter;
  @BindView(R.id.publishButton) LinearLayout publishButton;
  @BindView(R.id.spot_font) TextView spotFont;
  @BindView(R.id.sosCheckBox) CheckBox sosCheckBox;
  @BindView(R.id.sosCheckBoxText) TextView sosCheckBoxText;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.toolbarTitleTextView) TextView toolbarTitleTextView;
  @BindView(R.id.helpIcon) ImageView helpIcon;
  @BindView(R.id.addCollectionLayout) LinearLayout addCollectionLayout;
  @BindView(R.id.shareView) LinearLayout shareView;
  @BindView(R.id.commentView) LinearLayout commentView;
  @BindView(R.id.beforePublishLayout) LinearLayout beforePublishLayout;
  @BindView(R.id.afterPublishLayout) LinearLayout afterPublishLayout;
  @BindView(R.id.scrollView) ScrollView scrollView;
  @BindView(R.id.addCollection) TextView addCollection;

  /**
   * Set to true in onCreate and never changed here; it is sent only by the file-flow upload and
   * publish calls.
   */
  boolean publicPost;
  /**
   * A boxed Boolean that is copied from sosCheckBox at the start of each publish and unboxed later
   * in handlePublishResult.
   */
  Boolean sosEnabled;
  /**
   * Hashtags extracted from the spaced caption just before upload, then passed to every publish
   * call; the failure and cancel paths reset it to null.
   */
  private List<String> tags;
  MenuItem publishMenuItem;

  /**
   * The two photo sources; where both are present, photoUri takes precedence in onCreate, in the
   * font-tag launch and in the publish choice.
   */
  private Uri photoUri;
  private byte[] photoBytes;
  String caption;
  /**
   * Starts at 0.0, 0.0 and changes only when the location callback delivers a fix, so a publish
   * made before any fix sends 0.0, 0.0.
   */
  Double latitude, longitude;
  /**
   * Replaced wholesale by the list returned from FontTagActivity. Its size, from 0 to 3, selects
   * which publishWith… method sends the post.
   */
  ArrayList<FontSelection> fontTags = null;
  /**
   * An empty string means no collection; onResume turns a null value returned by
   * SelectCollectionActivity back into "".
   */
  private String collectionName = "";

  /**
   * Request code passed with the location permission request in onCreate.
   */
  private final int locationRequestCode = 134;

  /**
   * Reads the photo source from the intent before inflating the layout, sets the defaults, and
   * binds views before any view is used. It then builds the preview, requests location and wires
   * the click listeners. The final visibility settings put the screen into its before-publish
   * state.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    photoUri = getIntent().getData();
    final Bundle extras = getIntent().getExtras();
    if (extras != null) {
      photoBytes = extras.getByteArray("deeptype_image");
    }
    setContentView(R.layout.activity_photo);

    fontTags = new ArrayList<>();
    latitude = 0.0;
    longitude = 0.0;
    sosEnabled = false;
    publicPost = true;

    ButterKnife.bind(this);

    setSupportActionBar(toolbar);
    toolbarTitleTextView.setText(getString(R.string.publish));
    toolbar.setNavigationIcon(R.drawable.icon_close);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });
    // Makes the preview and its overlay squares with sides equal to the screen width.
    photoView.getLayoutParams().width = FontliApplication.getScreenWidth();
    photoView.getLayoutParams().height = FontliApplication.getScreenWidth();

    photoLayoutColorFilter.getLayoutParams().width = FontliApplication.getScreenWidth();
    photoLayoutColorFilter.getLayoutParams().height = FontliApplication.getScreenWidth();

    // When the path names no existing file, no preview is set but setup continues as normal.
    if (photoUri != null) {
      final File imageFile = new File(photoUri.getPath());

      if (imageFile.exists()) {
        try {
          // A failed decode returns null, and that null is passed on to
          // AppUtils.setBackgroundBitmap.
          Bitmap resizedImage = loadScaledBitmap(imageFile);
          AppUtils.setBackgroundBitmap(this, photoView, resizedImage);
        } catch (OutOfMemoryError e) {
          // Running out of memory sets result code 1004 and returns at once, so the location
          // request and all click listeners below are skipped; the activity is not finished here.
          setResult(1004);
          return;
        }
      }
    } else if (photoBytes != null) {
      Bitmap image = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
      AppUtils.setBackgroundBitmap(this, photoView, image);
    }

    // The callback can fire after onCreate returns and updates latitude and longitude only for a
    // non-null location. Any exception from requestLocation is treated as missing permission: the
    // screen requests it and then closes.
    try {
      LocationFinder.LocationCallback locationCallback = new LocationFinder.LocationCallback() {
        @Override public void onLocation(Location location) {
          if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
          }
        }
      };
      (new LocationFinder()).requestLocation(this, locationCallback);
    } catch (Exception e) {
      // Location is not available: ask for the permission and close the screen
      Toast.makeText(this,
          getText(R.string.toast_error_allow_location_permission),
          Toast.LENGTH_SHORT).show();

      ActivityCompat.requestPermissions(this,
          new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
          locationRequestCode);

      finish();
      return;
    }

    // Gives FontTagActivity new FontSelection objects that copy weight, size and font, so its
    // edits don't change fontTags until a result arrives. The font object itself is shared with
    // the original, not copied. The photo is passed with the same uri-over-bytes precedence,
    // together with Mode "CreateMode".
    spotFont.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ArrayList<FontSelection> fontTagsCopy = new ArrayList<>();
        for (FontSelection fontTag : fontTags) {
          FontSelection copy = new FontSelection();
          copy.setWeight(fontTag.getWeight());
          copy.setSize(fontTag.getSize());
          copy.setFont(fontTag.getFont());
          fontTagsCopy.add(copy);
        }
        Intent intent = new Intent();
        intent.setClass(PublishPhotoActivity.this, FontTagActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("FontTagList", fontTagsCopy);
        if (photoUri != null) {
          mBundle.putString("photoUri", photoUri.getPath());
        } else if (photoBytes != null) {
          mBundle.putByteArray("photoByte", photoBytes);
        }
        mBundle.putString("Mode", "CreateMode");
        intent.putExtras(mBundle);
        startActivityForResult(intent, 2222);
      }
    });

    // The label and the help icon both toggle the checkbox, so a tap on either one acts like a tap
    // on the box.
    sosCheckBoxText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        sosCheckBox.setChecked(!sosCheckBox.isChecked());
      }
    });

    helpIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        sosCheckBox.setChecked(!sosCheckBox.isChecked());
      }
    });

    // Passes the current collection name so the picker can show it; the chosen name comes back
    // under request code 5454.
    addCollectionLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(PublishPhotoActivity.this, SelectCollectionActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("SelectedCollectionName", collectionName);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 5454);
      }
    });
    // This is the initial before-publish state. onOptionsItemSelected and onBackPressed test
    // beforePublishLayout's visibility, and handlePublishResult flips all four of these values.
    publishButton.setVisibility(View.GONE);
    beforePublishLayout.setVisibility(View.VISIBLE);
    afterPublishLayout.setVisibility(View.GONE);
    photoLayoutColorFilter.setVisibility(View.GONE);
  }

  /**
   * Decodes in two passes: the first reads only the dimensions, then a power-of-two sample size is
   * chosen so that both decoded sides stay at or above the screen width. For example, a 4000x3000
   * image on a 1080-wide screen halves once to 2000x1500; the next halving would give 1000 < 1080,
   * so scale is 2. It returns null if the file can't be opened or read.
   */
  private Bitmap loadScaledBitmap(final File imageFile) {
    Bitmap bitmap = null;
    try {

      //Decode image size
      BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
      boundsOptions.inJustDecodeBounds = true;

      // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight. The
      // stream is closed and reopened because that pass has already consumed it.
      FileInputStream fis = new FileInputStream(imageFile);
      BitmapFactory.decodeStream(fis, null, boundsOptions);
      fis.close();

      final int requiredSize = FontliApplication.getScreenWidth();
      int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
      int scale = 1;

      // Halve the image while both sides stay at least the screen width
      while (true) {
        if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize) {
          break;
        }
        width_tmp /= 2;
        height_tmp /= 2;
        scale *= 2;
      }

      //Decode with inSampleSize
      BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
      // Each decoded side is 1/scale of the original. scale is always a power of two because the
      // loop only doubles it from 1.
      decodeOptions.inSampleSize = scale;
      fis = new FileInputStream(imageFile);
      bitmap = BitmapFactory.decodeStream(fis, null, decodeOptions);
      fis.close();
    } catch (FileNotFoundException e) {
    } catch (IOException e) {
      ErrorLogger.log("error while decoding " + e.toString());
    }
    return bitmap;
  }

  /**
   * Keeps a reference to the publish item after inflating menu_publish; returning true shows the
   * menu.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_publish, menu);
    publishMenuItem = menu.findItem(R.id.action_publish);

    return true;
  }

  /**
   * Runs on every return to the screen, including results from the font-tag and collection
   * pickers. The scroll is posted so that it runs after layout, once the scroll view knows its
   * content height.
   */
  @Override protected void onResume() {
    super.onResume();
    scrollView.post(new Runnable() {
      @Override
      public void run() {
        scrollView.fullScroll(View.FOCUS_DOWN);
      }
    });
    if (collectionName == null) {
      collectionName = "";
    }
    if (collectionName.length() > 0) {
      addCollection.setText("Added To " + collectionName);
    } else {
      addCollection.setText("Add to collection");
    }
    // This runs on every resume, including returns from font tagging and collection selection, so
    // only an empty caption takes the default text.
    if (photoBytes != null && mCaptionEditView.length() == 0) {
      mCaptionEditView.setText(getResources().getString(R.string.checkout_this_Style));
    }
  }

  /**
   * Before publishing, the item starts the upload for whichever photo source is set, and does
   * nothing when neither is set. After publishing, it acts as Done and returns RESULT_OK.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_publish) {
      if (beforePublishLayout.getVisibility() == View.VISIBLE) {
        if (photoUri != null) {
          publishPhoto();
        } else if (photoBytes != null) {
          publishDeepTypePhoto();
        }
      } else {
        setResult(RESULT_OK);
        finish();
      }
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * After publishing, back always returns RESULT_OK. Before publishing, it falls through to the
   * default back behaviour, which keeps any result already set, such as the RESULT_OK set in
   * onPublishSuccess.
   */
  @Override public void onBackPressed() {
    if (beforePublishLayout.getVisibility() == View.VISIBLE) {
      super.onBackPressed();
    } else {
      setResult(RESULT_OK);
      finish();
    }
  }

  /**
   * Deletes the file named by photoUri each time this activity is destroyed; the byte source has
   * no file and is left alone.
   */
  @Override protected void onDestroy() {
    if (photoUri != null) {
      final File imageFile = new File(photoUri.getPath());
      imageFile.delete();
    }

    super.onDestroy();
  }

  /**
   * Reads extras from data only when resultCode is RESULT_OK, for codes 2222 (font tags) and 5454
   * (collection name). Other results leave both fields unchanged.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == RESULT_OK
        && requestCode == 2222) {
      fontTags = (ArrayList<FontSelection>) data.getExtras().getSerializable("FontTagList");
    } else if (resultCode == RESULT_OK
        && requestCode == 5454) {
      collectionName = data.getExtras().getString("SelectedCollectionName");
    }
  }

  /**
   * A caption whose trimmed length is exactly 1, for example " a ", gets an inline error and
   * nothing is sent; empty and longer captions go on. The caption's hashtags are spaced, then
   * extracted into tags. The file is uploaded as an image/jpg body, and the returned id is
   * published through the method that matches fontTags.size().
   */
  public void publishPhoto() {

    caption = mCaptionEditView.getText().toString();

    if (caption.trim().length() == 1) {
      mCaptionEditView.setError(getString(R.string.error_caption_length));
    } else {
      caption = HashTagUtils.spaceHashTags(caption);
      tags = HashTagUtils.extractHashTags(caption);
      File file = new File(photoUri.getPath());
      final RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);

      showProgress();

      // sosEnabled is captured here, before the asynchronous upload, so it reflects the checkbox
      // at the moment of the tap.
      sosEnabled = sosCheckBox.isChecked();

      FontliApplication.getInstance()
          .getFontliService()
          .photoUpload(UserSession.INSTANCE.getAuthToken(this), publicPost, requestFile)
          .enqueue(new retrofit2.Callback<UploadDataModel>() {
            @Override public void onResponse(Call<UploadDataModel> call, Response<UploadDataModel> response) {
              // A missing body, for example from a non-2xx response, is sent to onFailure with a
              // null throwable; that handler ignores the throwable.
              final UploadDataModel model = response.body();
              if (model == null) {
                onFailure(call, null);
                return;
              }

              // An upload status of "Failure", in any letter case, ends the screen with
              // RESULT_CANCELED without calling any publish method.
              if (model.getStatus().equalsIgnoreCase("Failure")) {
                Toast.makeText(getApplicationContext(), "Unable To Upload Image",
                    Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
                finish();
                return;
              }
              if (fontTags == null) fontTags = new ArrayList<>();

              // Only sizes 0 to 3 are dispatched; for example, two tags call publishWithTwoFonts
              // with deepType false.
              if (fontTags.size() == 0) {
                publishWithoutFont(model, false);
              } else if (fontTags.size() == 1) {
                publishWithOneFont(model, false);
              } else if (fontTags.size() == 2) {
                publishWithTwoFonts(model, false);
              } else if (fontTags.size() == 3) {
                publishWithThreeFonts(model, false);
              }
            }

            // Upload failure keeps the screen open and hides the progress indicator, so the user
            // can tap publish again.
            @Override public void onFailure(Call<UploadDataModel> call, Throwable t) {
              Toast.makeText(getApplicationContext(), "Unable To Upload Image",
                  Toast.LENGTH_LONG).show();
              hideProgress();
            }
          });
    }
  }

  /**
   * Byte-flow counterpart of publishPhoto. It uses a different upload endpoint, sends no public flag
   * and passes deepType true to the publish methods.
   */
  private void publishDeepTypePhoto() {
    // There is no caption-length check in this flow; the caption is spaced and its hashtags
    // extracted just as in publishPhoto.
    caption = mCaptionEditView.getText().toString();
    caption = HashTagUtils.spaceHashTags(caption);
    tags = HashTagUtils.extractHashTags(caption);
    showProgress();

    sosEnabled = sosCheckBox.isChecked();

    // The in-memory bytes are sent directly as the image/jpg body, with no file involved.
    final RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), photoBytes);

    showProgress();
    showProgress();
    FontliApplication.getInstance()
        .getFontliService()
        .deepTypePhotoUpload(UserSession.INSTANCE.getAuthToken(this), requestFile)
        .enqueue(new retrofit2.Callback<UploadDataModel>() {
          @Override public void onResponse(Call<UploadDataModel> call,
              Response<UploadDataModel> response) {
            // Handles the response with the same null-body and "Failure" checks as publishPhoto,
            // then dispatches on the font count with deepType true.
            final UploadDataModel model = response.body();
            if (model == null) {
              onFailure(call, null);
              return;
            }

            if (model.getStatus().equalsIgnoreCase("Failure")) {
              Toast.makeText(getApplicationContext(), "Unable To Upload Image",
                  Toast.LENGTH_LONG).show();
              setResult(RESULT_CANCELED);
              finish();
              return;
            }
            if (fontTags == null) fontTags = new ArrayList<>();

            if (fontTags.size() == 0) {
              publishWithoutFont(model, true);
            } else if (fontTags.size() == 1) {
              publishWithOneFont(model, true);
            } else if (fontTags.size() == 2) {
              publishWithTwoFonts(model, true);
            } else if (fontTags.size() == 3) {
              publishWithThreeFonts(model, true);
            }
          }

          @Override public void onFailure(Call<UploadDataModel> call, Throwable t) {
            Toast.makeText(getApplicationContext(), "Unable To Upload Image",
                Toast.LENGTH_LONG).show();
            hideProgress();
          }
        });
  }

  /**
   * Sends the publish request only when the upload returned a non-empty id. The file flow also
   * sends publicPost; the deepType flow uses its own endpoint. A response without a body becomes
   * an HttpException and goes to handlePublishFailure. A deepType response updates points and
   * finishes at once, while others go through the spam-status handling in handlePublishResponse.
   */
  void publishWithoutFont(UploadDataModel model, final boolean deepType) {
    if (!model.getResponse().getId().isEmpty()) {
      Call<ResponseBody> publishCall;
      if (!deepType) {
        publishCall = FontliApplication.getInstance()
            .getFontliService()
            .photoPublishNoFont(UserSession.INSTANCE.getAuthToken(this), publicPost,
                model.getResponse().getId(), caption, tags, latitude, longitude, this.sosEnabled,
                collectionName);
      } else {
        publishCall = FontliApplication.getInstance()
            .getFontliService()
            .deeptypePhotoPublishNoFont(UserSession.INSTANCE.getAuthToken(this), model.getResponse().getId(),
                caption, tags, latitude, longitude, this.sosEnabled,
                collectionName);
      }
      publishCall.enqueue(new retrofit2.Callback<ResponseBody>() {
        @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          Log.i("publishSuccess0", "Response is : " + response);
          if (response.body() == null) {
            onFailure(call, new HttpException(response));
          } else if (deepType) {
            applyUserPoints(response);
            onPublishSuccess();
          } else {
            handlePublishResponse(response);
          }
        }

        @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
          handlePublishFailure(t);
        }
      });
    }
  }

  /**
   * -1 is parseUserPoints' signal that no value could be read; in that case the stored points stay
   * unchanged.
   */
  private void applyUserPoints(Response<ResponseBody> response) {
    int userPoints = parseUserPoints(response);
    if (userPoints != -1) {
      UserSession.INSTANCE.saveUserPoints(userPoints, this);
    }
  }

  /**
   * Expects a body of the form {"response":{"user_points":n}}. Both IO and JSON errors are printed
   * and produce -1. The body is read here, so it can't be read again for the same response.
   */
  private int parseUserPoints(Response<ResponseBody> response) {
    String jsonResponse = null;
    try {
      jsonResponse = new String(response.body().bytes());
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (jsonResponse != null) {
      try {
        return new JSONObject(jsonResponse).getJSONObject("response").getInt("user_points");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return -1;
  }

  /**
   * Reports the analytics event and sets RESULT_OK, then calls onBackPressed. beforePublishLayout
   * is still visible at that point, so the default back behaviour closes the screen with that
   * result.
   */
  private void onPublishSuccess() {
    FontliApplication.getInstance()
        .sendEvent(R.string.event_category, R.string.ea_publish_new_deeptype_post,
            R.string.el_publish_new_deeptype_post);
    Toast.makeText(getApplicationContext(), "Post Published successfully", Toast.LENGTH_LONG).show();
    hideProgress();
    setResult(RESULT_OK);
    onBackPressed();
  }

  /**
   * Reads the body once as a string and takes the integer spam_status from it. A value of 1 shows
   * the spam alert; any other value is parsed into PublishResponse with Gson and passed on. A body
   * that lacks spam_status throws JSONException, which is only printed, so no result handler runs.
   */
  void handlePublishResponse(Response<ResponseBody> response) {
    String strResponse = null;
    try {
      strResponse = new String(response.body().bytes());
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (strResponse != null) {
      JSONObject jsonObject = null;
      try {
        jsonObject = new JSONObject(strResponse);
        int spamStatus = jsonObject.getInt("spam_status");
        if (spamStatus == 1) {
          showSpamAlert(R.string.spam_status_title, R.string.spam_status_is_spam_message);
        } else {
          Gson gson = new Gson();
          handlePublishResult(gson.fromJson(strResponse, PublishResponse.class), spamStatus);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The dialog's OK button is the only path that closes the screen from here. It hides progress,
   * sets RESULT_CANCELED, clears tags and finishes.
   */
  private void showSpamAlert(int titleId, int messageId) {
    new AlertDialog.Builder(this, R.style.AppTheme_Alert).setTitle(titleId)
        .setMessage(messageId)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
            hideProgress();
            setResult(RESULT_CANCELED);
            tags = null;
            finish();
          }
        })
        .show();
  }

  /**
   * Sends fontTags.get(0) as five font fields plus a combined "weight,size" string built by
   * concatenation; for example, weight 2 and size 14 give "2,14". Response handling is the same as
   * in publishWithoutFont.
   */
  void publishWithOneFont(UploadDataModel model, final boolean deepType) {
    if (!model.getResponse().getId().isEmpty()) {
      Call<ResponseBody> publishCall;
      if (!deepType) {
        publishCall = FontliApplication.getInstance()
            .getFontliService()
            .photoPublishOneFont(UserSession.INSTANCE.getAuthToken(this), publicPost,
                model.getResponse().getId(), caption, tags, latitude, longitude, this.sosEnabled,
                fontTags.get(0).getFont().getFontFamilyUniqueId(),
                fontTags.get(0).getFont().getFontFamilyName(),
                fontTags.get(0).getFont().getFontFamilyId(),
                fontTags.get(0).getFont().getSubFontName(), fontTags.get(0).getFont().getSubFontId(),
                fontTags.get(0).getWeight() + "," + fontTags.get(0).getSize(), collectionName);
      } else {
        publishCall = FontliApplication.getInstance()
            .getFontliService()
            .deeptypePhotoPublishOneFont(UserSession.INSTANCE.getAuthToken(this), model.getResponse().getId(),
                caption, tags, latitude, longitude, this.sosEnabled,
                fontTags.get(0).getFont().getFontFamilyUniqueId(),
                fontTags.get(0).getFont().getFontFamilyName(),
                fontTags.get(0).getFont().getFontFamilyId(),
                fontTags.get(0).getFont().getSubFontName(), fontTags.get(0).getFont().getSubFontId(),
                fontTags.get(0).getWeight() + "," + fontTags.get(0).getSize(), collectionName);
      }
      publishCall.enqueue(new retrofit2.Callback<ResponseBody>() {
        @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          Log.i("publishSuccess1", "Response is : " + response);
          if (response.body() == null) {
            onFailure(call, new HttpException(response));
          } else if (deepType) {
            applyUserPoints(response);
            onPublishSuccess();
          } else {
            handlePublishResponse(response);
          }
        }

        @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
          handlePublishFailure(t);
        }
      });
    }
  }

  /**
   * Like publishWithOneFont, but sends tags 0 and 1 in list order, each as the same six values.
   */
  void publishWithTwoFonts(UploadDataModel model, final boolean deepType) {
    if (!model.getResponse().getId().isEmpty()) {
      Call<ResponseBody> publishCall;
      if (!deepType) {
        publishCall = FontliApplication.getInstance()
            .getFontliService()
            .photoPublishTwoFont(UserSession.INSTANCE.getAuthToken(this), publicPost,
                model.getResponse().getId(), caption, tags, latitude, longitude, this.sosEnabled,
                fontTags.get(0).getFont().getFontFamilyUniqueId(),
                fontTags.get(0).getFont().getFontFamilyName(),
                fontTags.get(0).getFont().getFontFamilyId(),
                fontTags.get(0).getFont().getSubFontName(), fontTags.get(0).getFont().getSubFontId(),
                fontTags.get(0).getWeight() + "," + fontTags.get(0).getSize(),
                fontTags.get(1).getFont().getFontFamilyUniqueId(),
                fontTags.get(1).getFont().getFontFamilyName(),
                fontTags.get(1).getFont().getFontFamilyId(),
                fontTags.get(1).getFont().getSubFontName(), fontTags.get(1).getFont().getSubFontId(),
                fontTags.get(1).getWeight() + "," + fontTags.get(1).getSize(), collectionName);
      } else {
        publishCall = FontliApplication.getInstance()
            .getFontliService()
            .deeptypePhotoPublishTwoFont(UserSession.INSTANCE.getAuthToken(this), model.getResponse().getId(),
                caption, tags, latitude, longitude, this.sosEnabled,
                fontTags.get(0).getFont().getFontFamilyUniqueId(),
                fontTags.get(0).getFont().getFontFamilyName(),
                fontTags.get(0).getFont().getFontFamilyId(),
                fontTags.get(0).getFont().getSubFontName(), fontTags.get(0).getFont().getSubFontId(),
                fontTags.get(0).getWeight() + "," + fontTags.get(0).getSize(),
                fontTags.get(1).getFont().getFontFamilyUniqueId(),
                fontTags.get(1).getFont().getFontFamilyName(),
                fontTags.get(1).getFont().getFontFamilyId(),
                fontTags.get(1).getFont().getSubFontName(), fontTags.get(1).getFont().getSubFontId(),
                fontTags.get(1).getWeight() + "," + fontTags.get(1).getSize(), collectionName);
      }

      publishCall.enqueue(new retrofit2.Callback<ResponseBody>() {
        @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          Log.i("publishSuccess2", "Response is : " + response);
          if (response.body() == null) {
            onFailure(call, new HttpException(response));
          } else if (deepType) {
            applyUserPoints(response);
            onPublishSuccess();
          } else {
            handlePublishResponse(response);
          }
        }

        @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
          handlePublishFailure(t);
        }
      });
    }
  }

  /**
   * Sends tags 0, 1 and 2 in list order, each as family unique id, family name, family id,
   * sub-font name, sub-font id and "weight,size".
   */
  void publishWithThreeFonts(UploadDataModel model, final boolean deepType) {
    if (!model.getResponse().getId().isEmpty()) {
      Call<ResponseBody> publishCall;
      if (!deepType) {
        publishCall = FontliApplication.getInstance()
            .getFontliService()
            .photoPublishThreeFont(UserSession.INSTANCE.getAuthToken(this), publicPost,
                model.getResponse().getId(), caption, tags, latitude, longitude, this.sosEnabled,
                fontTags.get(0).getFont().getFontFamilyUniqueId(),
                fontTags.get(0).getFont().getFontFamilyName(),
                fontTags.get(0).getFont().getFontFamilyId(),
                fontTags.get(0).getFont().getSubFontName(), fontTags.get(0).getFont().getSubFontId(),
                fontTags.get(0).getWeight() + "," + fontTags.get(0).getSize(),
                fontTags.get(1).getFont().getFontFamilyUniqueId(),
                fontTags.get(1).getFont().getFontFamilyName(),
                fontTags.get(1).getFont().getFontFamilyId(),
                fontTags.get(1).getFont().getSubFontName(), fontTags.get(1).getFont().getSubFontId(),
                fontTags.get(1).getWeight() + "," + fontTags.get(1).getSize(),
                fontTags.get(2).getFont().getFontFamilyUniqueId(),
                fontTags.get(2).getFont().getFontFamilyName(),
                fontTags.get(2).getFont().getFontFamilyId(),
                fontTags.get(2).getFont().getSubFontName(), fontTags.get(2).getFont().getSubFontId(),
                fontTags.get(2).getWeight() + "," + fontTags.get(2).getSize(), collectionName);
      } else {
        publishCall = FontliApplication.getInstance()
            .getFontliService()
            .deeptypePhotoPublishThreeFont(UserSession.INSTANCE.getAuthToken(this),
                model.getResponse().getId(), caption, tags, latitude, longitude, this.sosEnabled,
                fontTags.get(0).getFont().getFontFamilyUniqueId(),
                fontTags.get(0).getFont().getFontFamilyName(),
                fontTags.get(0).getFont().getFontFamilyId(),
                fontTags.get(0).getFont().getSubFontName(), fontTags.get(0).getFont().getSubFontId(),
                fontTags.get(0).getWeight() + "," + fontTags.get(0).getSize(),
                fontTags.get(1).getFont().getFontFamilyUniqueId(),
                fontTags.get(1).getFont().getFontFamilyName(),
                fontTags.get(1).getFont().getFontFamilyId(),
                fontTags.get(1).getFont().getSubFontName(), fontTags.get(1).getFont().getSubFontId(),
                fontTags.get(1).getWeight() + "," + fontTags.get(1).getSize(),
                fontTags.get(2).getFont().getFontFamilyUniqueId(),
                fontTags.get(2).getFont().getFontFamilyName(),
                fontTags.get(2).getFont().getFontFamilyId(),
                fontTags.get(2).getFont().getSubFontName(), fontTags.get(2).getFont().getSubFontId(),
                fontTags.get(2).getWeight() + "," + fontTags.get(2).getSize(), collectionName);
      }
      publishCall.enqueue(new retrofit2.Callback<ResponseBody>() {
        @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          Log.i("publishSuccess3", "Response is : " + response);
          if (response.body() == null) {
            onFailure(call, new HttpException(response));
          } else if (deepType) {
            applyUserPoints(response);
            onPublishSuccess();
          } else {
            handlePublishResponse(response);
          }
        }

        @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
          handlePublishFailure(t);
        }
      });
    }
  }

  /**
   * Handles the parsed file-flow result. A "Failure" status closes with RESULT_CANCELED and shows
   * the server errors. A spamStatus of 0 switches to the published layout and wires share and
   * comment. A value of 2 shows the not-sure alert.
   */
  void handlePublishResult(final PublishResponse publishResponse, int spamStatus) {

    if (publishResponse.getStatus().equalsIgnoreCase("Failure")) {
      Toast.makeText(getApplicationContext(), "Unable To Publish. Please try again." + publishResponse.getErrors(), Toast.LENGTH_LONG).show();
      setResult(RESULT_CANCELED);
      tags = null;
      finish();
      return;
    }

    if (spamStatus == 1) {
      Toast.makeText(getApplicationContext(),
          "Unable To Publish. The Image you have uploaded does not contain any typography.", Toast.LENGTH_LONG)
          .show();
      setResult(RESULT_CANCELED);
      tags = null;
      finish();
    }

    if (spamStatus == 0) {

      FontliApplication.getInstance()
          .sendEvent(R.string.event_category, R.string.ea_publish_new_post, R.string.el_publish_new_post);

      // Unboxes the Boolean captured in publishPhoto; a second analytics event is sent only when
      // the checkbox was ticked.
      if (sosEnabled) {
        FontliApplication.getInstance()
            .sendEvent(R.string.event_category, R.string.el_feed_more_actionsheet_sos,
                R.string.el_feed_more_actionsheet_sos);
      }

      Toast.makeText(getApplicationContext(), "Post Published successfully", Toast.LENGTH_LONG).show();
      hideProgress();
      setResult(RESULT_OK);
      // Flipping these visibilities is what makes the publish menu item and back act as Done from
      // now on.
      publishButton.setVisibility(View.VISIBLE);
      beforePublishLayout.setVisibility(View.GONE);
      afterPublishLayout.setVisibility(View.VISIBLE);
      photoLayoutColorFilter.setVisibility(View.VISIBLE);
      toolbarTitleTextView.setText("Published");
      // The transparent icon and empty listener leave the menu item and back as the only ways out
      // of the published screen.
      toolbar.setNavigationIcon(R.color.transparent);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
        }
      });
      shareView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_SEND);
          // The shared text is the server's caption, then a space, then the permalink.
          intent.putExtra(Intent.EXTRA_TEXT,
              publishResponse.getResponse().getCaption() + " " + publishResponse.getResponse()
                  .getPermalink());
          intent.setType("text/plain");
          startActivity(intent);
        }
      });
      commentView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          CommentListActivity.start(PublishPhotoActivity.this, publishResponse.getResponse().getId(
              ), publishResponse.getResponse().getUrl());
        }
      });
    }

    // The alert's OK button later calls setResult(RESULT_CANCELED), which replaces the RESULT_OK
    // set here before the screen finishes.
    if (spamStatus == 2) {
      showSpamAlert(R.string.spam_not_sure_title, R.string.spam_status_not_sure_message);
      hideProgress();
      setResult(RESULT_OK);
    }
  }

  /**
   * Closes the screen with RESULT_CANCELED for any publish-step error. For a missing body, t is
   * the HttpException built from the response, so the toast shows its message.
   */
  void handlePublishFailure(Throwable t) {
    Toast.makeText(getApplicationContext(), "Publish Failure " + t.getMessage(), Toast.LENGTH_LONG).show();
    setResult(RESULT_CANCELED);
    hideProgress();
    tags = null;
    finish();
  }
}
