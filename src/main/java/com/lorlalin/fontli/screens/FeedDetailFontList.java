/*
 * Shows one feed photo with its owner, time, caption, collection, like and comment counts, and
 * lists the fonts spotted in it below. The photo details are loaded from the server on every
 * onResume. The returned FeedModel is kept in feedModel, and bindFeedDetails fills the list header
 * from it after overlaying the like state and counts stored in the local feed database. Liking
 * goes through the checkbox listener, which marks the model as in progress and calls likeFeed or
 * unlikeFeed. Their callbacks write the result to the local store and call refreshLikeState, which
 * binds the whole screen again, so the stored values decide what the header shows.
 */
package com.lorlalin.fontli.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.FontModelListAdapter;
import com.lorlalin.fontli.database.FeedDatabaseUtils;
import com.lorlalin.fontli.models.data.FeedModel;
import com.lorlalin.fontli.models.data.FontModel;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.rest.response.PhotoDetailResponse;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.DateFormats;
import com.lorlalin.fontli.util.HashTagUtils;
import com.lorlalin.fontli.util.UserSession;
import com.lorlalin.fontli.views.CircleTransform;
import com.lorlalin.fontli.views.DoubleTapImageView;
import com.lorlalin.fontli.views.LoadingDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedDetailFontList extends AppCompatActivity {

    @BindView(R.id.feedLikeCheckBox)
    CheckBox mLikeCheckBox;
    @BindView(R.id.commentCount)
    TextView mCommentsText;
    @BindView(R.id.feedPhotoView)
    LinearLayout mFeedPhotoView;
    @BindView(R.id.feed_main_image)
    DoubleTapImageView mMainImage;
    @BindView(R.id.feed_user_name)
    TextView mUserName;
    @BindView(R.id.feed_user_image)
    ImageView mUserImage;
    @BindView(R.id.feed_time)
    TextView mFeedTime;
    @BindView(R.id.collectionListTextView)
    TextView collectionListTextView;
    @BindView(R.id.likeProgressBar)
    ProgressBar likeProgressBar;
    @BindView(R.id.commentView)
    ImageView feedCommentToggleButton;

    @BindView(R.id.captionTextView)
    TextView captionTextView;
    @BindView(R.id.sosTag)
    ImageView sosTag;


    @BindView(R.id.likeCountTextView)
    TextView likeCountTextView;

    @BindView(R.id.spottedFontsTextView)
    TextView spottedFontsTextView;
    @BindView(R.id.noFontsSpottedTextView)
    TextView noFontsSpottedTextView;
    /**
     * Created in onCreate as a centered, non-cancelable dialog, so the user cannot dismiss it
     * while the detail request runs.
     */
    private LoadingDialog loadingDialog;
    /**
     * These are read from the launch extras in onCreate. start sets feedId and from_tag but not
     * from_notification, which then defaults to false.
     */
    String feedId;
    boolean fromTag;
    boolean fromNotification;

    ListView fontListView;
    Toolbar toolbar;
    TextView toolbarTitleView;
    /**
     * Stays null until the first successful detail response. A null model makes bindFeedDetails
     * close the screen.
     */
    FeedModel feedModel = null;

    /**
     * The fromTag flag clears the title text and changes which font labels bindFeedDetails shows.
     */
    public static void start(Context context, String feedId, boolean fromTag) {
        Intent intent = new Intent(context, FeedDetailFontList.class);
        Bundle bundle = new Bundle();
        bundle.putString("feedId", feedId);
        bundle.putBoolean("from_tag", fromTag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail_font_list);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setCancelable(false);

        fontListView = (ListView) findViewById(R.id.fontList);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitleView = (TextView) findViewById(R.id.toolbarTitleTextView);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header is inflated with the list as parent but not attached, so it takes the list's
        // layout params. ButterKnife binds the annotated fields against this header, not the
        // activity layout, and the header is added before bindFeedDetails sets any adapter.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header_feed_font_detail, fontListView, false);
        ButterKnife.bind(this, header);
        fontListView.addHeaderView(header);

        // start always puts a bundle holding feedId and from_tag.
        Bundle bundle = getIntent().getExtras();
        feedId = bundle.getString("feedId");
        fromTag = bundle.getBoolean("from_tag", false);
        fromNotification = bundle.getBoolean("from_notification", false);

        // A screen opened from a tag or a notification shows an empty title; otherwise the title
        // is fixed text.
        if (fromTag || fromNotification) {
            toolbarTitleView.setText("");
        } else {
            toolbarTitleView.setText("Spotted Fonts");
        }

    }

    @Override
    protected void onResume() {
        // Reloads on every resume, including the first. Returning from the comments or likers
        // screen therefore fetches the details again and rebinds the header.
        super.onResume();
        loadFeedDetails();
    }

    /**
     * Shows the loading dialog, then sends the detail request with the session token; the work
     * continues in the callback.
     */
    void loadFeedDetails() {
        showLoading();
        Call<PhotoDetailResponse> photoDetailCall = FontliApplication.getInstance().getFontliService().getPhotoDetails(UserSession.INSTANCE.getAuthToken(this), feedId);
        photoDetailCall.enqueue(new Callback<PhotoDetailResponse>() {
            @Override
            public void onResponse(Call<PhotoDetailResponse> call, Response<PhotoDetailResponse> response) {
                PhotoDetailResponse photoDetailResponse = response.body();
                // A response with no body is routed to onFailure, which closes the screen.
                if (photoDetailResponse == null) {
                    onFailure(call, null);
                    return;
                }
                // The status match is exact. "Failure" shows the server's errors in a toast,
                // "Success" stores the model and binds it, and any other status only hides the
                // dialog.
                if (photoDetailResponse.getStatus().equals("Failure")) {
                    Toast.makeText(FeedDetailFontList.this, photoDetailResponse.getErrors(), Toast.LENGTH_LONG).show();
                } else if (photoDetailResponse.getStatus().equals("Success")) {
                    feedModel = photoDetailResponse.getFeedItem();
                    bindFeedDetails();
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<PhotoDetailResponse> call, Throwable t) {
                // A network failure or an HTTP error status closes the screen. A "Failure" status
                // only shows the error and keeps it open.
                hideLoading();
                Toast.makeText(FeedDetailFontList.this, "Unable to load user data", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Fills every header view and the font list from feedModel, and sets each listener again,
     * which replaces the previous one, so repeated calls from refreshLikeState do not stack
     * listeners. The liked flag and likes count are first taken from the local store, so a result
     * written there by likeFeed or unlikeFeed wins over what the server sent.
     */
    void bindFeedDetails() {
        if (feedModel != null) {
            boolean isLiked = FeedDatabaseUtils.isStoredLiked(this, feedModel);
            feedModel.setLiked(isLiked);
            long storedLikesCount = FeedDatabaseUtils.getStoredLikesCount(this, feedModel);
            feedModel.setLikesCount(storedLikesCount);

            // A missing font list becomes an empty ArrayList, so the size check and the adapter
            // cast below never see null.
            if(feedModel.getFontList() == null) {
                ArrayList<FontModel> fontModels = new ArrayList<>();
                feedModel.setFontList(fontModels);
            }

            if(feedModel.getFontList().size() > 0) {
                spottedFontsTextView.setVisibility(View.VISIBLE);
                noFontsSpottedTextView.setVisibility(View.GONE);
            } else {
                spottedFontsTextView.setVisibility(View.GONE);
                noFontsSpottedTextView.setVisibility(View.VISIBLE);
            }
            // This overrides the choice above. From a tag with no fonts, both labels end up
            // hidden. Not from a tag with no fonts, both labels end up visible.
            if(fromTag) {
                noFontsSpottedTextView.setVisibility(View.GONE);
            } else {
                spottedFontsTextView.setVisibility(View.VISIBLE);
            }

            // A new adapter is set on every bind. The cast needs getFontList to hold an ArrayList.
            FontModelListAdapter adapter = new FontModelListAdapter(this, (ArrayList<FontModel>) feedModel.getFontList());
            fontListView.setAdapter(adapter);


            // The progress bar is hidden here and shown again below only while a like is in
            // progress.
            likeProgressBar.setVisibility(View.GONE);

            //loading Images
            mMainImage.getLayoutParams().width = FontliApplication.getScreenWidth();
            // Both sides are set to the screen width, so the photo shows as a square. For example,
            // a screen 1080 pixels wide gives a 1080 by 1080 view, and fit scales the image into
            // it.
            mMainImage.getLayoutParams().height = FontliApplication.getScreenWidth();

            // Both images skip Picasso's memory and disk caches on read, so every bind, including
            // each like refresh, loads them again.
            Picasso.get()
                    .load(feedModel.getUrlLarge())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit()
                    .placeholder(R.drawable.ic_loading)
                    .into(mMainImage);
            Picasso.get()
                    .load(feedModel.getUserUrlThumb())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .transform(new CircleTransform())
                    .into(mUserImage);

            // One listener serves both the avatar and the name. It passes those two views to the
            // profile screen for its transition.
            View.OnClickListener onClickListener =new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileActivity.startWithTransition(FeedDetailFontList.this, feedModel.getUsername(), feedModel.getUserId(), feedModel.getUserUrlThumb(), mUserName, mUserImage);
                }
            };

            mUserImage.setOnClickListener(onClickListener);
            mUserName.setOnClickListener(onClickListener);

            // Only the first collection's name is shown, on a line under the collection_from
            // string. With no collections the text is empty.
            if(feedModel.getCollectionList()!=null && feedModel.getCollectionList().size()>0){
                String text = getString(R.string.collection_from)+"\n"+feedModel.getCollectionList().get(0).getCollectionName();
                collectionListTextView.setText(text);
            }else{
                collectionListTextView.setText("");
            }


            // A double tap only likes. It does nothing while a request is in flight or when the
            // model is already liked. Toggling the checkbox fires its change listener, which sends
            // the like request, and the photo shakes.
            mMainImage.setOnDoubleClickListener(new DoubleTapImageView.OnDoubleClickListener() {
                @Override
                public void onDoubleTap(View v) {
                    if(feedModel.isLikeInProgress()){
                        return;
                    }
                    if(!feedModel.isLiked()) {
                        mLikeCheckBox.setChecked(!mLikeCheckBox.isChecked());
                        Animation shake = AnimationUtils.loadAnimation(FeedDetailFontList.this, R.anim.anim_shake);
                        mMainImage.startAnimation(shake);
                    }
                }

                @Override
                public void onSingleTap(View v) {

                }
            });

            mUserName.setText(feedModel.getUsername());

            // A date that fails to parse leaves the time text empty instead of failing the bind.
            Date createdDt;
            try {
                createdDt = DateFormats.dateFormat.parse(feedModel.getCreatedDt());
            } catch (Exception e) {
                e.printStackTrace();
                createdDt = null;
            }
            if (createdDt != null) {
                mFeedTime.setText(AppUtils.timeAgo(createdDt));
            }else{
                mFeedTime.setText("");
            }

            // The count is read from the store again, this time through the application context.
            // Only exactly 1 takes the singular string: 1 gives "1 " plus single_like, while 0 or
            // 3 give the number plus plural_like.
            long likesCount = FeedDatabaseUtils.getStoredLikesCount(FontliApplication.getInstance(), feedModel);
            if (likesCount == 1) {
                likeCountTextView.setText(likesCount + " " + likeCountTextView.getContext().getString(R.string.single_like));
            } else {
                likeCountTextView.setText(likesCount + " " + likeCountTextView.getContext().getString(R.string.plural_like));
            }

            // Uses the same singular rule as the likes, applied to the stored comments count.
            long commentsCount = FeedDatabaseUtils.getStoredCommentsCount(FontliApplication.getInstance(), feedModel);
            if (commentsCount == 1) {
                mCommentsText.setText(commentsCount + " " + mCommentsText.getContext().getString(R.string.single_comment));
            } else {
                mCommentsText.setText(commentsCount + " " + mCommentsText.getContext().getString(R.string.plural_comment));
            }
            likeCountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openFeedLikersScreen(FeedDetailFontList.this, feedModel.getId(), feedModel.getUrlLarge());
                }
            });

            // The caption is trimmed and given one trailing space before its hashtags are linked.
            // If linking throws, the error is printed and the view is still shown.
            if(feedModel.getCaption()!=null && feedModel.getCaption().length()>0){
                try {
                    HashTagUtils.linkifyHashTags(this, captionTextView,feedModel.getCaption().trim()+" ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                captionTextView.setVisibility(View.VISIBLE);
            } else{
                captionTextView.setText("");
                captionTextView.setVisibility(View.GONE);
            }

            // detach the listener while restoring the stored like state
            mLikeCheckBox.setOnCheckedChangeListener(null);
            // The model's value here came from the local store at the top of this method.
            mLikeCheckBox.setChecked(feedModel.isLiked());

            // The comment icon takes no clicks and no focus, so comments open from the count text
            // instead.
            feedCommentToggleButton.setClickable(false);
            feedCommentToggleButton.setFocusable(false);

            // The in-progress look is restored on every rebind, so a refresh during a request
            // keeps the box disabled and the spinner showing.
            if (feedModel.isLikeInProgress()) {
                mLikeCheckBox.setEnabled(false);
                likeProgressBar.setVisibility(View.VISIBLE);
            } else {
                mLikeCheckBox.setEnabled(true);
                likeProgressBar.setVisibility(View.GONE);
            }

            mLikeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // A visible progress bar marks a request in flight, so any change while it
                    // shows is ignored.
                    if(likeProgressBar.getVisibility()==View.VISIBLE){
                        return;
                    }
                    // The direction comes from the model's liked flag, not from isChecked.
                    boolean like = feedModel.isLiked();

                    mLikeCheckBox.setEnabled(false);
                    // The flag is set before refreshLikeState so the rebind shows the spinner.
                    // That rebind also resets the box to the stored state, with the listener
                    // detached, until the response arrives.
                    feedModel.setLikeInProgress(true);

                    refreshLikeState();

                    if (!like) {
                        likeFeed(feedModel);
                    } else {
                        unlikeFeed(feedModel);
                    }

                }
            });
            mCommentsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentListActivity.start(FeedDetailFontList.this, feedModel.getId(), feedModel.getUrlLarge());
                }
            });

            if (feedModel.isSos()) {
                sosTag.setVisibility(View.VISIBLE);
            } else {
                sosTag.setVisibility(View.GONE);
            }

        } else {
            finish();
        }
    }

    /**
     * Sends the like request. Every server response with a body clears the in-progress flag and
     * writes the model to the local store, so the next bind shows it. For example, 4 likes
     * becomes 5 on success. After a non-success status, the unchanged values are written back.
     */
    public void likeFeed(final FeedModel feedModel) {
        Call<FontliResponse> call = FontliApplication.getInstance().getFontliService().likePhoto(UserSession.INSTANCE.getAuthToken(this), feedModel.getId());
        call.enqueue(new Callback<FontliResponse>() {
            @Override
            public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                FontliResponse fontliResponse = response.body();
                if (fontliResponse == null) {
                    onFailure(call, null);
                    return;
                }
                // This check ignores case, unlike the exact match in loadFeedDetails, so any
                // casing of "Success" counts.
                if (!fontliResponse.getStatus().equalsIgnoreCase("Success")) {
                    onLikeUpdateFailed(feedModel);
                } else {
                    feedModel.setLiked(true);
                    feedModel.setLikesCount(feedModel.getLikesCount() + 1);
                }
                // The flag is cleared before the store write and the refresh, so the final rebind
                // hides the spinner and enables the box again.
                feedModel.setLikeInProgress(false);
                FeedDatabaseUtils.updateLikes(FeedDetailFontList.this, feedModel.getId(), feedModel.getLikesCount(), feedModel.isLiked());
                refreshLikeState();
            }

            @Override
            public void onFailure(Call<FontliResponse> call, Throwable t) {
                // A network failure or an HTTP error status clears the in-progress flag but does
                // not write to the local store.
                onLikeUpdateFailed(feedModel);
                feedModel.setLikeInProgress(false);
                refreshLikeState();
            }
        });
    }

    /**
     * Works like likeFeed but removes the like. On success it stores liked false and one fewer
     * like, so 5 becomes 4. A non-success status writes the unchanged values back. A failed call,
     * or one with no body, only clears the flag and refreshes.
     */
    void unlikeFeed(final FeedModel feedModel) {
        Call<FontliResponse> unlikeCall = FontliApplication.getInstance().getFontliService().unlikePhoto(UserSession.INSTANCE.getAuthToken(this), feedModel.getId());
        unlikeCall.enqueue(new Callback<FontliResponse>() {
            @Override
            public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                FontliResponse fontliResponse = response.body();
                if (fontliResponse == null) {
                    onFailure(call, null);
                    return;
                }
                if (!fontliResponse.getStatus().equalsIgnoreCase("Success")) {
                    onLikeUpdateFailed(feedModel);
                } else {
                    feedModel.setLiked(false);
                    feedModel.setLikesCount(feedModel.getLikesCount() - 1);
                }
                feedModel.setLikeInProgress(false);
                FeedDatabaseUtils.updateLikes(FeedDetailFontList.this, feedModel.getId(), feedModel.getLikesCount(), feedModel.isLiked());
                refreshLikeState();
            }

            @Override
            public void onFailure(Call<FontliResponse> call, Throwable t) {
                onLikeUpdateFailed(feedModel);
                feedModel.setLikeInProgress(false);
                refreshLikeState();
            }
        });
    }

    /**
     * Rebinds while the in-progress flag is still set, so the spinner stays until the caller
     * clears the flag and refreshes again. Each failure therefore binds the screen twice.
     */
    private void onLikeUpdateFailed(FeedModel feedModel) {
        Toast.makeText(this, "Unable to update To Server", Toast.LENGTH_SHORT).show();
        refreshLikeState();
    }

    /**
     * Rebinds the whole header from feedModel and the store, then sets the spinner and the
     * checkbox from the in-progress flag.
     */
    void  refreshLikeState(){
        bindFeedDetails();
        if (feedModel.isLikeInProgress()) {
            likeProgressBar.setVisibility(View.VISIBLE);
            mLikeCheckBox.setEnabled(false);
        } else {
            likeProgressBar.setVisibility(View.GONE);
            mLikeCheckBox.setEnabled(true);
        }
    }

    /**
     * isShowing is checked on the calling thread, and the show is posted to the UI thread. When
     * already on the UI thread, runOnUiThread runs it at once.
     */
    public void showLoading() {
        if (!loadingDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.show();
                }
            });
        }
    }

    /**
     * Works like showLoading but dismisses the dialog. A dialog that is not showing is left alone,
     * so a second call does nothing.
     */
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }
    @Override
    public void onBackPressed() {
        // super finishes the screen first. A screen opened from a notification then starts the
        // home screen.
        super.onBackPressed();
        if(fromNotification){
            HomeActivity.launch(this);
        }
    }
}
