/*
 * Shows one feed post in a RecyclerView row and turns taps on it into navigation, like and unlike
 * requests, and post actions. The constructor binds the view fields. bind(FeedModel) then fills
 * them, replacing the model's liked flag and like and comment counts with values stored in the
 * local feed database, and keeps the model in feedModel, which the click handlers read. Like and
 * unlike are enqueued Retrofit calls whose callbacks write the result back to the database and
 * refresh the row only if it still shows the same model object. The more menu offers delete, SOS
 * and collection on the user's own posts and flag on others, each behind a yes/no dialog.
 */
package com.lorlalin.fontli.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.database.FeedDatabaseUtils;
import com.lorlalin.fontli.models.data.FeedModel;
import com.lorlalin.fontli.rest.response.FontliResponse;
import com.lorlalin.fontli.screens.AddToCollectionsActivity;
import com.lorlalin.fontli.screens.CommentListActivity;
import com.lorlalin.fontli.screens.FeedDetailFontList;
import com.lorlalin.fontli.screens.UserProfileActivity;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.DateFormats;
import com.lorlalin.fontli.util.HashTagUtils;
import com.lorlalin.fontli.util.UserSession;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * bind must be called before any click handler runs, because each handler reads feedModel, which
 * stays null until the first bind.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.feedItemParent)
    public LinearLayout feedItemParent;
    @BindView(R.id.feed_main_image)
    public DoubleTapImageView mMainImage;
    @BindView(R.id.feed_user_image)
    public ImageView mUserImage;
    @BindView(R.id.feed_user_name)
    public TextView mUserName;
    @BindView(R.id.feed_time)
    public TextView mFeedTime;
    @BindView(R.id.collectionListTextView)
    public TextView collectionListTextView;

    @BindView(R.id.feedLikeCheckBox)
    public CheckBox mLikeCheckBox;

    @BindView(R.id.likeCountTextView)
    public TextView likeCountTextView;
    @BindView(R.id.commentCount)
    public TextView mCommentsText;
    @BindView(R.id.feed_loading_view)
    public ProgressBar mProgress;
    @BindView(R.id.feedPhotoView)
    public LinearLayout mFeedPhotoView;
    @BindView(R.id.likeProgressBar)
    public ProgressBar likeProgressBar;
    @BindView(R.id.captionTextView)
    public TextView captionTextView;
    @BindView(R.id.sosTag)
    public ImageView sosTag;
    @BindView(R.id.fontsTextView)
    public TextView fontsTextView;
    @BindView(R.id.fontIndicatorView)
    public LinearLayout fontIndicatorView;
    @BindView(R.id.commentView)
    public View commentView;
    @BindView(R.id.feedHeader)
    public RelativeLayout feedHeader;
    @BindView(R.id.moreIcon)
    public ImageView moreIcon;

    /**
     * The post currently shown. bind replaces it, and the like callbacks compare it by reference
     * with the post they started for to detect that the row was rebound meanwhile.
     */
    private FeedModel feedModel;


    public FeedViewHolder(View itemView) {
        super(itemView);
        // Populates the annotated fields, so the two color filters below, which dereference bound
        // spinners, must come after this call.
        ButterKnife.bind(this, itemView);
        // Tints the indeterminate drawables of both spinners by multiplying them with a fixed
        // color.
        likeProgressBar.getIndeterminateDrawable().setColorFilter(0xFF000000, PorterDuff.Mode.MULTIPLY);
        mProgress.getIndeterminateDrawable().setColorFilter(0xFF000000, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Swaps the photo area for the loading spinner; bind does the reverse, so a row left in this
     * state changes back only on the next bind.
     */
    public void showLoading() {
        mProgress.setVisibility(View.VISIBLE);
        mFeedPhotoView.setVisibility(View.GONE);
    }

    /**
     * Runs each time the row is recycled for another post, so most branches below set both states
     * of a view (visible and gone, text and empty) to clear what the previous post left. It
     * touches views directly, so it belongs on the main thread.
     */
    public void bind(final FeedModel feedModel) {
        final Context context = feedItemParent.getContext();
        this.feedModel = feedModel;
        // The local database supplies these three values; the like callbacks write to it, so a
        // like completed earlier shows even if this model object is new.
        feedModel.setLiked(FeedDatabaseUtils.isStoredLiked(context, feedModel));
        feedModel.setLikesCount(FeedDatabaseUtils.getStoredLikesCount(context, feedModel));
        feedModel.setCommentsCount(FeedDatabaseUtils.getStoredCommentsCount(context, feedModel));
        mProgress.setVisibility(View.GONE);
        mFeedPhotoView.setVisibility(View.VISIBLE);
        // A request started for this post may still be pending after a rebind. Restoring the
        // visible spinner and disabled checkbox keeps onLikeClicked's visibility check blocking a
        // second request.
        if (feedModel.isLikeInProgress()) {
            mLikeCheckBox.setEnabled(false);
            likeProgressBar.setVisibility(View.VISIBLE);
        } else {
            mLikeCheckBox.setEnabled(true);
            likeProgressBar.setVisibility(View.GONE);
        }

        // fit() sizes the image to the ImageView and waits for it to be measured; the placeholder
        // covers the wait and hides whatever image the recycled view held.
        Picasso.get().load(feedModel.getUrlLarge()).fit().placeholder(R.drawable.ic_loading).into(mMainImage);


        // Skipping both the memory and network caches makes the avatar load fresh on every bind;
        // it is then passed through CircleTransform.
        Picasso.get().load(feedModel.getUserUrlThumb()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).transform(new CircleTransform()).into(mUserImage);

        // When the stored collection string is empty the label is set to empty, so a recycled row
        // does not keep the previous post's collections.
        String collection = FeedDatabaseUtils.getStoredCollection(context, feedModel.getId());
        if (!"".equals(collection)) {
            String collectionListStr = context.getString(R.string.collection_from) + "\n" + collection;
            collectionListTextView.setText(collectionListStr);
        } else {
            collectionListTextView.setText("");
        }

        // A new listener is set on every bind. A single tap does nothing. onLikeClicked chooses
        // like or unlike from the model rather than this checkbox; flipping the checkbox first
        // only gives instant feedback, and updateLikeCount sets it again when the request
        // finishes.
        mMainImage.setOnDoubleClickListener(new DoubleTapImageView.OnDoubleClickListener() {
            @Override
            public void onSingleTap(View view) {
            }

            @Override
            public void onDoubleTap(View view) {
                if (!mLikeCheckBox.isChecked()) {
                    mLikeCheckBox.setChecked(true);
                    onLikeClicked();

                } else {
                    mLikeCheckBox.setChecked(false);
                    onLikeClicked();
                }
                // The shake plays on every double tap, including when onLikeClicked returns early
                // because a request is already in flight.
                Animation animationShake = AnimationUtils.loadAnimation(context, R.anim.anim_shake);
                mMainImage.startAnimation(animationShake);

            }
        });

        // Produces text of the form "Full Name @handle".
        mUserName.setText(feedModel.getFullName() + " @" + feedModel.getUsername());
        Date createdDt = null;
        // Any parse exception is printed and leaves createdDt null, which blanks the time label
        // below.
        try {
            createdDt = DateFormats.dateFormat.parse(feedModel.getCreatedDt());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (createdDt != null) {
            mFeedTime.setText(AppUtils.timeAgo(createdDt));
        } else {
            mFeedTime.setText("");
        }

        // Read from the database again with the application context; it is the same source as the
        // model count set above. Example: 1 gives the singular string, while 0 or 5 give the
        // plural.
        long likeCount = FeedDatabaseUtils.getStoredLikesCount(FontliApplication.getInstance(), feedModel);
        if (likeCount == 1) {
            likeCountTextView.setText(likeCount + " " + likeCountTextView.getContext().getString(R.string.single_like));
        } else {
            likeCountTextView.setText(likeCount + " " + likeCountTextView.getContext().getString(R.string.plural_like));
        }

        // Same singular-for-exactly-one rule as likes: 1 gets the singular string, 0 and 2 the
        // plural.
        long commentCount = FeedDatabaseUtils.getStoredCommentsCount(FontliApplication.getInstance(), feedModel);
        if (commentCount == 1) {
            mCommentsText.setText(commentCount + " " + mCommentsText.getContext().getString(R.string.single_comment));
        } else {
            mCommentsText.setText(commentCount + " " + mCommentsText.getContext().getString(R.string.plural_comment));
        }

        // Null and empty captions both take the hide branch. Otherwise the caption is trimmed and
        // one space appended before linkifying, and an exception there is printed without stopping
        // the rest of bind.
        if (feedModel.getCaption() != null && feedModel.getCaption().length() > 0) {
            try{
                HashTagUtils.linkifyHashTags(context, captionTextView, feedModel.getCaption().trim() + " ");
            }catch(Exception e){
                e.printStackTrace();
            }
            captionTextView.setVisibility(View.VISIBLE);

        } else {
            captionTextView.setText("");
            captionTextView.setVisibility(View.GONE);
        }

        // setChecked does not fire the click listener, so restoring the stored state here never
        // starts a request.
        mLikeCheckBox.setChecked(feedModel.isLiked());

        if (feedModel.isSos()) {
            sosTag.setVisibility(View.VISIBLE);
        } else {
            sosTag.setVisibility(View.GONE);
        }

        // A non-empty font string shows the indicator with that text; when empty only the
        // container is hidden and the old text stays inside it unseen.
        String fonts = FeedDatabaseUtils.getStoredFonts(context, feedModel.getId());
        if (!fonts.equals("")) {
            fontIndicatorView.setVisibility(View.VISIBLE);
            fontsTextView.setText(fonts);
        } else {
            fontIndicatorView.setVisibility(View.GONE);
        }

        // Posts not yet approved are dimmed and made non-clickable
        if (!this.feedModel.isApproved()) {
            // Applied near the end of bind so the row-wide flag covers every child. The approved
            // branch restores alpha and clickability because the holder may have shown an
            // unapproved post before.
            itemView.setAlpha(0.5f);
            setClickableRecursive(itemView, false);
        } else if (this.feedModel.isApproved()) {
            itemView.setAlpha(1.0f);
            setClickableRecursive(itemView, true);
        }
    }

    /**
     * Depth-first walk that sets the flag on the view and every descendant; a view that is not a
     * ViewGroup is a leaf. Example: a row whose only child is a group with two children changes
     * four views.
     */
    public static void setClickableRecursive(View v, boolean clickable) {
        v.setClickable(clickable);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setClickableRecursive(vg.getChildAt(i), clickable);
            }
        }
    }

    /**
     * Sends an analytics event, then opens the author's profile with the post's username, user id
     * and avatar URL, passing the name and avatar views along too.
     */
    @OnClick(R.id.feed_user_image)
    public void onUserImageClick(View view) {

        FontliApplication.getInstance().sendEvent(R.string.event_category,
                R.string.ea_feed_profile_button,
                R.string.el_feed_profile_button);
        UserProfileActivity.startWithTransition(AppUtils.getActivity(view),
                feedModel.getUsername(),
                feedModel.getUserId(),
                feedModel.getUserUrlThumb(),
                mUserName,
                mUserImage);
    }

    /**
     * Same action and same event ids as tapping the avatar.
     */
    @OnClick(R.id.feed_user_name)
    public void onUserNameClick(View view) {

        FontliApplication.getInstance().sendEvent(R.string.event_category,
                R.string.ea_feed_profile_button,
                R.string.el_feed_profile_button);
        UserProfileActivity.startWithTransition(AppUtils.getActivity(view),
                feedModel.getUsername(),
                feedModel.getUserId(),
                feedModel.getUserUrlThumb(),
                mUserName,
                mUserImage);

    }

    /**
     * Opens the likers screen for this post, passing its id and large image URL.
     */
    @OnClick(R.id.likeCountTextView)
    public void onLikeCountClick(View view) {

        FontliApplication.getInstance().sendEvent(R.string.event_category,
                R.string.ea_feed_likers_button,
                R.string.el_feed_likers_button);
        AppUtils.openFeedLikersScreen(view.getContext(), feedModel.getId(), feedModel.getUrlLarge());
    }

    /**
     * The comment count and commentView both open the comment list for this post and send the same
     * event.
     */
    @OnClick(R.id.commentCount)
    public void onCommentsClicked(View view) {
        FontliApplication.getInstance().sendEvent(R.string.event_category,
                R.string.ea_feed_comment_button,
                R.string.el_feed_comment_button);
        CommentListActivity.start(view.getContext(), feedModel.getId(), feedModel.getUrlLarge());
    }

    @OnClick(R.id.commentView)
    public void onCommentViewClicked(View view) {
        FontliApplication.getInstance().sendEvent(R.string.event_category,
                R.string.ea_feed_comment_button,
                R.string.el_feed_comment_button);
        CommentListActivity.start(view.getContext(), feedModel.getId(), feedModel.getUrlLarge());
    }

    /**
     * The SOS tag and the fonts label both open the font list for this post with the same
     * arguments; only their analytics events differ.
     */
    @OnClick(R.id.sosTag)
    public void onSOSClicked(View view) {
        FontliApplication.getInstance().sendEvent(R.string.event_category,
                R.string.ea_feed_sos_button,
                R.string.el_feed_sos_button);
        FeedDetailFontList.start(view.getContext(), feedModel.getId(), false);
    }

    @OnClick(R.id.fontsTextView)
    public void onFontsTextClicked(View view) {
        FontliApplication.getInstance().sendEvent(R.string.event_category,
                R.string.ea_feed_fonttag_button,
                R.string.el_feed_fonttag_button);
        FeedDetailFontList.start(view.getContext(), feedModel.getId(), false);
    }

    /**
     * Also reached from the double-tap listener. The model, not the checkbox, picks the direction:
     * a liked post is unliked, otherwise liked. The checkbox is disabled and the model marked in
     * progress before the call is enqueued, so a bind during the request restores the same locked
     * state.
     */
    @OnClick(R.id.feedLikeCheckBox)
    public void onLikeClicked() {

        // The spinner's visibility is the in-flight lock: it is visible while a like or unlike
        // call is pending, and updateLikeCount hides it again.
        if (likeProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        boolean isLiked = feedModel.isLiked();
        mLikeCheckBox.setEnabled(false);

        feedModel.setLikeInProgress(true);

        likeProgressBar.setVisibility(View.VISIBLE);
        if (!isLiked) {
            like(feedModel);
        } else {
            unlike(feedModel);
        }
    }

    /**
     * The callbacks capture feed, not the feedModel field, so the result always lands on the post
     * that was tapped even if the row shows another one by then. Retrofit on Android runs these
     * callbacks on the main thread.
     */
    private void like(final FeedModel feed) {
        String token = UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance());
        Call<FontliResponse> call = FontliApplication.getInstance().getFontliService().likePhoto(token, feed.getId());
        call.enqueue(new Callback<FontliResponse>() {
            @Override
            public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                FontliResponse fontliResponse = response.body();
                // Retrofit leaves the body null for a non-2xx response, so that case goes through
                // the failure path.
                if (fontliResponse == null) {
                    onFailure(call, null);
                    return;
                }
                // Only a status equal to "Success", ignoring case, changes the model. Example: 4
                // likes, not liked, becomes 5 and liked; any other status shows an error and
                // leaves the model as it was.
                if (fontliResponse.getStatus().equalsIgnoreCase("Success")) {
                    FontliApplication.getInstance().sendEvent(R.string.event_category,
                            R.string.ea_feed_like_button,
                            R.string.el_feed_like_button);
                    feed.setLiked(true);
                    feed.setLikesCount(feed.getLikesCount() + 1);
                } else {
                    showUpdateError(feed);
                }
                // The in-progress flag is cleared before the refresh so a later bind of this model
                // does not restore the spinner. The database is written for any non-null reply,
                // storing unchanged values when the status was not success.
                feed.setLikeInProgress(false);
                FeedDatabaseUtils.updateLikes(FontliApplication.getInstance(), feed.getId(), feed.getLikesCount(), feed.isLiked());
                // A holder rebound to another post meanwhile keeps showing that post.
                if (feedModel == feed) {
                    updateLikeCount(feed.getLikesCount(), feed.isLiked());
                }
            }

            @Override
            public void onFailure(Call<FontliResponse> call, Throwable t) {
                showUpdateError(feed);
                feed.setLikeInProgress(false);
                // No database write on a failed request. The checkbox goes back to unliked
                // because the like did not happen.
                if (feedModel == feed) {
                    updateLikeCount(feed.getLikesCount(), false);
                }
            }
        });
    }

    /**
     * Mirrors like in reverse: success clears liked and decrements the count, e.g. 5 and liked
     * becomes 4 and not liked. On failure the checkbox is set back to checked because the post is
     * still liked.
     */
    void unlike(final FeedModel feed) {
        String token = UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance());
        Call<FontliResponse> call = FontliApplication.getInstance().getFontliService().unlikePhoto(token, feed.getId());
        call.enqueue(new Callback<FontliResponse>() {
            @Override
            public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                FontliResponse fontliResponse = response.body();
                if (fontliResponse == null) {
                    onFailure(call, null);
                    return;
                }
                if (fontliResponse.getStatus().equalsIgnoreCase("Success")) {
                    FontliApplication.getInstance().sendEvent(R.string.event_category,
                            R.string.ea_feed_unlike_button,
                            R.string.el_feed_unlike_button);
                    feed.setLiked(false);
                    feed.setLikesCount(feed.getLikesCount() - 1);
                } else {
                    showUpdateError(feed);
                }
                feed.setLikeInProgress(false);
                FeedDatabaseUtils.updateLikes(FontliApplication.getInstance(), feed.getId(), feed.getLikesCount(), feed.isLiked());
                // A holder rebound to another post meanwhile keeps showing that post.
                if (feedModel == feed) {
                    updateLikeCount(feed.getLikesCount(), feed.isLiked());
                }
            }

            @Override
            public void onFailure(Call<FontliResponse> call, Throwable t) {
                showUpdateError(feed);
                feed.setLikeInProgress(false);
                if (feedModel == feed) {
                    updateLikeCount(feed.getLikesCount(), true);
                }
            }
        });
    }

    /**
     * Shares the caption, a space and the permalink as plain text through ACTION_SEND, started
     * from the row's context via moreIcon.
     */
    @OnClick(R.id.share_view_main)
    protected void onShareBtnClicked() {

        FontliApplication.getInstance().sendEvent(R.string.event_category,
                R.string.ea_feed_more_actionsheet_button,
                R.string.el_feed_more_actionsheet_share);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, feedModel.getCaption() + " " + feedModel.getPermalink());
        sendIntent.setType("text/plain");
        moreIcon.getContext().startActivity(sendIntent);
    }

    /**
     * The menu is rebuilt on each tap. Ownership is a case-insensitive match of the post's
     * username with the session user. Owners get delete, SOS only if the post is not SOS yet, and
     * add-to-collection only if it is in no stored collection. Everyone else gets flag only.
     */
    @OnClick(R.id.moreIcon)
    protected void onMoreClicked(final View v) {

        FontliApplication.getInstance().sendEvent(R.string.event_category,
                R.string.ea_feed_more_button,
                R.string.el_feed_more_button);

        Context context = v.getContext();
        PopupMenu popup = new PopupMenu(context, moreIcon);
        if (feedModel.getUsername().equalsIgnoreCase(UserSession.INSTANCE.getUserName(context))) {
            popup.getMenu().add(context.getString(R.string.menu_delete));
            if (!feedModel.isSos()) {
                popup.getMenu().add(context.getString(R.string.menu_sos));
            }
            String collections = FeedDatabaseUtils.getStoredCollection(context, feedModel.getId());
            if ("".equals(collections)) {
                popup.getMenu().add(context.getString(R.string.menu_collection));
            }
        } else {
            popup.getMenu().add(context.getString(R.string.menu_flag));
        }
        // Items are added without ids, so the listener has to match them by title text.
        popup.setOnMenuItemClickListener(createMenuListener());
        popup.show();
    }

    /**
     * Matches the clicked title against the same string resources used to build the menu, resolved
     * with the application context; titles are distinct, so at most one branch runs. Every path
     * returns false.
     */
    private PopupMenu.OnMenuItemClickListener createMenuListener() {
        return new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Context context = FontliApplication.getInstance();
                if (menuItem.getTitle().equals(context.getString(R.string.menu_collection))) {

                    FontliApplication.getInstance().sendEvent(R.string.event_category,
                            R.string.ea_feed_more_actionsheet_button,
                            R.string.el_feed_more_actionsheet_collection);
                    AddToCollectionsActivity.launch(moreIcon.getContext(), feedModel.getId());

                } else if (menuItem.getTitle().equals(context.getString(R.string.menu_delete))) {

                    FontliApplication.getInstance().sendEvent(R.string.event_category,
                            R.string.ea_feed_more_actionsheet_button,
                            R.string.el_feed_more_actionsheet_delete);

                    // On yes the delete request is bracketed by broadcasts: async start before the
                    // call, and async end on every reply path, including a null body, a failure
                    // status, success and any other status.
                    showConfirmDialog(R.string.alert_title_delete, R.string.alert_msg_delete,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent asyncStartIntent = new Intent("com.lorlalin.fontli.ASYNC_START");
                                    LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(asyncStartIntent);

                                    String token = UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance());
                                    // Kept for the reply, by which time the holder may show another post.
                                    final FeedModel deleted = feedModel;
                                    Call<FontliResponse> call = FontliApplication.getInstance().getFontliService().deletePhoto(token, deleted.getId());
                                    call.enqueue(new Callback<FontliResponse>() {
                                        @Override
                                        public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                                            FontliResponse resp = response.body();
                                            if (resp == null) {
                                                onFailure(call, null);
                                                return;
                                            }
                                            // Status matching here is exact-case, unlike the like
                                            // calls. A status that is neither value shows nothing
                                            // but still ends the async pair below.
                                            if (resp.getStatus().equals("Failure")) {
                                                Toast.makeText(moreIcon.getContext(), moreIcon.getContext().getString(R.string.delete_pic_error), Toast.LENGTH_SHORT).show();
                                            } else if (resp.getStatus().equals("Success")) {
                                                // The dirty broadcast identifies the removed post by
                                                // author and creation date taken from the saved
                                                // copy, not from feedModel.
                                                Intent intent = new Intent("com.lorlalin.fontli.FILTER_PROFILE_DIRTY");
                                                intent.putExtra("message", "feed_deleted");
                                                intent.putExtra("userName", deleted.getUsername());
                                                intent.putExtra("createdDate", deleted.getCreatedDt());
                                                LocalBroadcastManager.getInstance(moreIcon.getContext()).sendBroadcast(intent);
                                            }
                                            Intent asyncEndIntent = new Intent("com.lorlalin.fontli.ASYNC_END");
                                            LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(asyncEndIntent);
                                        }

                                        @Override
                                        public void onFailure(Call<FontliResponse> call, Throwable t) {
                                            Toast.makeText(moreIcon.getContext(), moreIcon.getContext().getString(R.string.delete_pic_error), Toast.LENGTH_SHORT).show();
                                            Intent asyncEndIntent = new Intent("com.lorlalin.fontli.ASYNC_END");
                                            LocalBroadcastManager.getInstance(FontliApplication.getInstance()).sendBroadcast(asyncEndIntent);
                                        }
                                    });
                                }
                            }
                    );

                } else if (menuItem.getTitle().equals(context.getString(R.string.menu_flag))) {


                    FontliApplication.getInstance().sendEvent(R.string.event_category,
                            R.string.ea_feed_more_actionsheet_button,
                            R.string.el_feed_more_actionsheet_flag);

                    // Unlike delete, flag reads feedModel when Yes is tapped rather than saving it
                    // first.
                    showConfirmDialog(R.string.str_alert_title_flag_post, R.string.str_alert_msg_flag_post,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    String token = UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance());
                                    Call<FontliResponse> call = FontliApplication.getInstance().getFontliService().flagPhoto(token, feedModel.getId());
                                    call.enqueue(new Callback<FontliResponse>() {
                                        @Override
                                        public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                                            FontliResponse resp = response.body();
                                            if (resp == null) {
                                                onFailure(call, null);
                                                return;
                                            }
                                            if (resp.getStatus().equals("Failure")) {
                                                // A failure status shows the response's errors as
                                                // the toast text; a null body shows the fixed flag
                                                // error instead via onFailure.
                                                Toast.makeText(moreIcon.getContext(), resp.getErrors(), Toast.LENGTH_SHORT).show();
                                            } else if (resp.getStatus().equals("Success")) {
                                                Toast.makeText(moreIcon.getContext(), moreIcon.getContext().getString(R.string.flagged), Toast.LENGTH_SHORT).show();
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(Call<FontliResponse> call, Throwable t) {
                                            Toast.makeText(moreIcon.getContext(), moreIcon.getContext().getString(R.string.flag_pic_error), Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                    );

                } else if (menuItem.getTitle().equals(context.getString(R.string.menu_sos))) {


                    FontliApplication.getInstance().sendEvent(R.string.event_category,
                            R.string.ea_feed_more_actionsheet_button,
                            R.string.el_feed_more_actionsheet_sos);

                    // Same request shape as flag, with SOS messages on success and failure.
                    showConfirmDialog(R.string.str_alert_title_sos, R.string.str_alert_msg_sos,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    String token = UserSession.INSTANCE.getAuthToken(FontliApplication.getInstance());
                                    Call<FontliResponse> call = FontliApplication.getInstance().getFontliService().addToSOS(token, feedModel.getId());
                                    call.enqueue(new Callback<FontliResponse>() {
                                        @Override
                                        public void onResponse(Call<FontliResponse> call, Response<FontliResponse> response) {
                                            FontliResponse resp = response.body();
                                            if (resp == null) {
                                                onFailure(call, null);
                                                return;
                                            }
                                            if (resp.getStatus().equals("Failure")) {
                                                Toast.makeText(moreIcon.getContext(), resp.getErrors(), Toast.LENGTH_SHORT).show();
                                            } else if (resp.getStatus().equals("Success")) {
                                                Toast.makeText(moreIcon.getContext(), moreIcon.getContext().getString(R.string.sos_success), Toast.LENGTH_SHORT).show();
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(Call<FontliResponse> call, Throwable t) {
                                            Toast.makeText(moreIcon.getContext(), moreIcon.getContext().getString(R.string.flag_sos_error), Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                }
                // Returned for every item, whether or not a branch matched.
                return false;
            }
        };
    }

    /**
     * Builds a themed yes/no dialog from string resources. onYesClick is the only action, and No
     * just dismisses. It is shown with moreIcon's context, the row's own context, not the
     * application context the menu listener uses for strings.
     */
    private void showConfirmDialog(int titleRes, int msgRes, DialogInterface.OnClickListener onYesClick) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(moreIcon.getContext(), R.style.AppTheme_Alert);
        builder.setTitle(titleRes);
        builder.setMessage(msgRes);

        builder.setPositiveButton(android.R.string.yes, onYesClick);

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Refreshes the label (1 gets the singular string, anything else the plural), sets the
     * checkbox and releases the in-flight lock by enabling the checkbox and hiding the spinner. It
     * does not touch the model's in-progress flag, which the callbacks clear themselves.
     */
    public void updateLikeCount(long likesCount, boolean isLiked) {
        if (likesCount == 1) {
            likeCountTextView.setText(likesCount + " " + likeCountTextView.getContext().getString(R.string.single_like));
        } else {
            likeCountTextView.setText(likesCount + " " + likeCountTextView.getContext().getString(R.string.plural_like));
        }

        mLikeCheckBox.setChecked(isLiked);
        mLikeCheckBox.setEnabled(true);
        likeProgressBar.setVisibility(View.GONE);
    }

    /**
     * Shows a short toast with a fixed message in the row's context and changes no state, so
     * callers reset the like controls themselves.
     */
    private void showUpdateError(FeedModel feed) {
        Toast.makeText(feedItemParent.getContext(), "Unable to update To Server", Toast.LENGTH_SHORT).show();
    }

}
