/*
 * Shows the comments of one photo and lets the user add either a text comment or a comment tagged
 * with one to three fonts. It also keeps the stored comment count and font summary for that photo
 * in step. start passes the photo id and URL as extras, and onCreate reads them and loads the list
 * through the service. Every post path clears the box, shows progress, sends the request and hands
 * the response to showComments, which rebuilds the adapter and writes the count, fonts and user
 * points. Fonts chosen in FontTagActivity return through onActivityResult under request code 4545,
 * and showCommentFonts opens the same screen in view mode.
 */
package com.lorlalin.fontli.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.CommentListAdapter;
import com.lorlalin.fontli.database.FeedDatabaseUtils;
import com.lorlalin.fontli.models.FontSelection;
import com.lorlalin.fontli.models.base.FragmentBaseActivity;
import com.lorlalin.fontli.models.data.CommentModel;
import com.lorlalin.fontli.models.data.FontModel;
import com.lorlalin.fontli.rest.response.CommentModelResponse;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.HashTagUtils;
import com.lorlalin.fontli.util.UserSession;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentListActivity extends FragmentBaseActivity {
    /**
     * The binder assigns these fields during onCreate, and its unbinder clears them. They are
     * package-visible because the binder sets them directly.
     */
    @BindView(R.id.commentsListView) ListView mCommentsListView;
    @BindView(R.id.commentTextBox) EditText commentTextBox;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbarTitleTextView) TextView toolbarTitleTextView;
    @BindView(R.id.postCommentButton) ImageView postCommentButton;
    @BindView(R.id.tagFontButton) ImageView tagFontButton;
    @BindView(R.id.empty) TextView empty;

    /**
     * Replaced by a new adapter on each successful load or post. It stays null until the first
     * load returns a body.
     */
    CommentListAdapter adapter;
    /**
     * photoId keys every service call and database update. photoUrl is only passed on to
     * FontTagActivity.
     */
    String photoId;
    String photoUrl;

    /**
     * The extra keys PhotoId and PhotoURL must match the keys onCreate reads.
     */
    public static void start(Context context, String photoId, String photoURL) {
        Intent starter = new Intent(context, CommentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PhotoId", photoId);
        bundle.putString("PhotoURL", photoURL);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        super.replaceFragment(fragment, addToBackStack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        // Binding must follow setContentView so the ids resolve in the inflated layout. It must
        // also come before any use of the view fields below.
        ButterKnife.bind(this);

        // The extras set by start supply the photo id and URL. photoId must be set before
        // loadComments runs.
        Bundle bundle = getIntent().getExtras();
        photoId = bundle.getString("PhotoId");
        photoUrl = bundle.getString("PhotoURL");

        // The request is asynchronous, so the rest of onCreate sets up the views before any
        // response arrives. Retrofit delivers the callback on the main thread.
        loadComments();

        toolbarTitleTextView.setText("Comments");

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        commentTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly one of the two buttons is visible. The post button shows while there is
                // text, and the tag-font button shows while the box is empty, so a font comment
                // can only be started from an empty box.
                if (s.length() > 0) {
                    postCommentButton.setVisibility(View.VISIBLE);
                    tagFontButton.setVisibility(View.INVISIBLE);

                    // The toast shows only when the length equals 500 exactly. Typing past 500 or
                    // deleting below it shows nothing.
                    if (s.length() == 500) {
                        Toast.makeText(CommentListActivity.this, R.string.lbl_comments_max_length, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    tagFontButton.setVisibility(View.VISIBLE);
                    postCommentButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Setting the text runs afterTextChanged, which gives the buttons their starting
        // visibility before any typing.
        commentTextBox.setText("");
        postCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box posts nothing. The length is not trimmed, so text made only of
                // spaces is still posted.
                if (commentTextBox.getText().toString().length() > 0) {
                    postComment(commentTextBox.getText().toString());
                }
            }
        });
        tagFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent();
                myIntent.setClass(CommentListActivity.this, FontTagActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("PhotoURLToTag", photoUrl);
                bundle.putString("Mode", "EditMode");
                myIntent.putExtras(bundle);
                // 4545 is the request code onActivityResult checks before reading the returned
                // FontTagList.
                startActivityForResult(myIntent, 4545);

            }
        });

        // Besides clearing the text, this hides the empty view and the keyboard before the first
        // load finishes.
        resetCommentBox();
        commentTextBox.clearFocus();
        commentTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        // Focusing the box jumps to the last comment. If no load has succeeded
                        // yet, adapter is null and the caught exception is only printed.
                        mCommentsListView.setSelection(adapter.getCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When a hardware keyboard is hidden, the list scrolls down by its own height. Any
        // exception is only printed.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

            try {
                mCommentsListView.scrollTo(0, mCommentsListView.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4545) {
                // The chosen fonts arrive as a serializable list. A missing list is treated as
                // empty, matches no branch below, and posts nothing.
                ArrayList<FontSelection> fontTagList = (ArrayList<FontSelection>) data.getExtras().getSerializable("FontTagList");

                if (null == fontTagList) {
                    fontTagList = new ArrayList<FontSelection>();
                }

                // Only counts of one, two or three are posted, each through its own service
                // method. Any other count is ignored.
                if (fontTagList.size() == 1) {
                    commentWithOneFont(fontTagList);

                } else if (fontTagList.size() == 2) {
                    commentWithTwoFonts(fontTagList);

                } else if (fontTagList.size() == 3) {
                    commentWithThreeFonts(fontTagList);
                }
            }
        }
    }

    /**
     * Posts a comment with empty text and one font. The six font values are sent in a fixed order,
     * and weight and size travel as one string, so values printing as 2 and 14 become "2,14".
     */
    private void commentWithOneFont(ArrayList<FontSelection> fontTagList) {
        resetCommentBox();
        showProgress();
        FontliApplication.getInstance().getFontliService().commentPhotoOneFont
                (UserSession.INSTANCE.getAuthToken(CommentListActivity.this)
                        , photoId
                        , ""
                        , fontTagList.get(0).getFont().getFontFamilyUniqueId()
                        , fontTagList.get(0).getFont().getFontFamilyName()
                        , fontTagList.get(0).getFont().getFontFamilyId()
                        , fontTagList.get(0).getFont().getSubFontName()
                        , fontTagList.get(0).getFont().getSubFontId()
                        , fontTagList.get(0).getWeight() + "," + fontTagList.get(0).getSize()
                ).enqueue(new Callback<CommentModelResponse>() {
            @Override
            public void onResponse(final Call<CommentModelResponse> call, final Response<CommentModelResponse> response) {
                // The analytics event is sent for any response, including an error status.
                // showComments then decides whether the post succeeded.
                FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_add_font_comment, R.string.el_add_font_comment);
                showComments(response.body());
            }

            @Override
            public void onFailure(final Call<CommentModelResponse> call, final Throwable t) {
                // showPostError already hides the progress, so the next line only repeats that
                // step.
                showPostError();
                hideProgress();
            }
        });

    }

    /**
     * Same request as the one-font post, with the second font's six values appended in the same
     * order. This path sends no analytics event.
     */
    private void commentWithTwoFonts(ArrayList<FontSelection> fontTagList) {
        resetCommentBox();
        showProgress();
        FontliApplication.getInstance().getFontliService().commentPhotoTwoFont
                (UserSession.INSTANCE.getAuthToken(CommentListActivity.this)
                        , photoId
                        , ""
                        , fontTagList.get(0).getFont().getFontFamilyUniqueId()
                        , fontTagList.get(0).getFont().getFontFamilyName()
                        , fontTagList.get(0).getFont().getFontFamilyId()
                        , fontTagList.get(0).getFont().getSubFontName()
                        , fontTagList.get(0).getFont().getSubFontId()
                        , fontTagList.get(0).getWeight() + "," + fontTagList.get(0).getSize()

                        , fontTagList.get(1).getFont().getFontFamilyUniqueId()
                        , fontTagList.get(1).getFont().getFontFamilyName()
                        , fontTagList.get(1).getFont().getFontFamilyId()
                        , fontTagList.get(1).getFont().getSubFontName()
                        , fontTagList.get(1).getFont().getSubFontId()
                        , fontTagList.get(1).getWeight() + "," + fontTagList.get(1).getSize()
                ).enqueue(new Callback<CommentModelResponse>() {
            @Override
            public void onResponse(final Call<CommentModelResponse> call, final Response<CommentModelResponse> response) {
                showComments(response.body());
            }

            @Override
            public void onFailure(final Call<CommentModelResponse> call, final Throwable t) {
                showPostError();
                hideProgress();
            }
        });
    }

    /**
     * Same as the two-font post, with the third font's values appended. onActivityResult calls it
     * only when the list holds exactly three entries.
     */
    private void commentWithThreeFonts(ArrayList<FontSelection> fontTagList) {
        resetCommentBox();
        showProgress();
        FontliApplication.getInstance().getFontliService().commentPhotoThreeFont
                (UserSession.INSTANCE.getAuthToken(CommentListActivity.this)
                        , photoId
                        , ""
                        , fontTagList.get(0).getFont().getFontFamilyUniqueId()
                        , fontTagList.get(0).getFont().getFontFamilyName()
                        , fontTagList.get(0).getFont().getFontFamilyId()
                        , fontTagList.get(0).getFont().getSubFontName()
                        , fontTagList.get(0).getFont().getSubFontId()
                        , fontTagList.get(0).getWeight() + "," + fontTagList.get(0).getSize()

                        , fontTagList.get(1).getFont().getFontFamilyUniqueId()
                        , fontTagList.get(1).getFont().getFontFamilyName()
                        , fontTagList.get(1).getFont().getFontFamilyId()
                        , fontTagList.get(1).getFont().getSubFontName()
                        , fontTagList.get(1).getFont().getSubFontId()
                        , fontTagList.get(1).getWeight() + "," + fontTagList.get(1).getSize()

                        , fontTagList.get(2).getFont().getFontFamilyUniqueId()
                        , fontTagList.get(2).getFont().getFontFamilyName()
                        , fontTagList.get(2).getFont().getFontFamilyId()
                        , fontTagList.get(2).getFont().getSubFontName()
                        , fontTagList.get(2).getFont().getSubFontId()
                        , fontTagList.get(2).getWeight() + "," + fontTagList.get(2).getSize()
                ).enqueue(new Callback<CommentModelResponse>() {
            @Override
            public void onResponse(final Call<CommentModelResponse> call, final Response<CommentModelResponse> response) {
                showComments(response.body());
            }

            @Override
            public void onFailure(final Call<CommentModelResponse> call, final Throwable t) {
                showPostError();
                hideProgress();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * selection indexes this comment's font list. That one font goes to FontTagActivity in
     * ViewMode together with the photo URL, and no result is read back.
     */
    public void showCommentFonts(CommentModel commentModel, int selection) {
        Intent myIntent = new Intent();
        myIntent.setClass(CommentListActivity.this, FontTagActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Mode", "ViewMode");
        bundle.putSerializable("CommentModel", commentModel.getCommentFontList().get(selection));
        bundle.putString("PhotoURLToTag", photoUrl);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }

    // Loads the comments of the photo
    void loadComments() {
        // The progress is hidden on every path through the callback below.
        showProgress();
        FontliApplication.getInstance().getFontliService().getCommentsList(
                UserSession.INSTANCE.getAuthToken(CommentListActivity.this)
                , photoId
        ).enqueue(new Callback<CommentModelResponse>() {
            @Override
            public void onResponse(final Call<CommentModelResponse> call, final Response<CommentModelResponse> response) {
                CommentModelResponse commentModelResponse = response.body();
                // An error status comes without a body.
                if (commentModelResponse == null) {
                    onFailure(call, null);
                    return;
                }
                // The first successful load creates the adapter that the focus listener and
                // scrollToBottom read.
                adapter = new CommentListAdapter(CommentListActivity.this, commentModelResponse.getCommentModels());
                mCommentsListView.setAdapter(adapter);
                // setEmptyView shows the empty text only while the adapter has no items.
                mCommentsListView.setEmptyView(empty);
                hideProgress();
            }

            @Override
            public void onFailure(final Call<CommentModelResponse> call, final Throwable t) {
                // A failed load only hides the progress. No message is shown, and the list keeps
                // whatever adapter it had.
                hideProgress();
            }
        });
    }

    void postComment(String comment) {
        // The box is cleared before the request is sent, so the typed text is not restored if the
        // post fails.
        resetCommentBox();
        showProgress();
        FontliApplication
                .getInstance()
                .getFontliService()
                .commentPhotoCaption(
                        UserSession.INSTANCE.getAuthToken(CommentListActivity.this)
                        , photoId
                        , comment)
                .enqueue(new Callback<CommentModelResponse>() {
                    @Override
                    public void onResponse(final Call<CommentModelResponse> call, final Response<CommentModelResponse> response) {
                        // Like the one-font path, the event is recorded for every response, and
                        // showComments judges success.
                        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_add_comment, R.string.el_add_comment);
                        showComments(response.body());
                    }

                    @Override
                    public void onFailure(final Call<CommentModelResponse> call, final Throwable t) {
                        // showPostError also ends the progress shown above.
                        showPostError();
                    }
                });
    }

    /**
     * The stored comment count is set to the size of the returned list, so the response is handled
     * as the photo's full comment list, not just the new comment.
     */
    void showComments(CommentModelResponse response) {
        // An error status (no body) or a refused post ("Failure", no list) is a post error; the
        // list and the stored count stay as they were.
        if (response == null || response.getStatus().equals("Failure")) {
            showPostError();
            return;
        }
        adapter = new CommentListAdapter(CommentListActivity.this, response.getCommentModels());
        mCommentsListView.setAdapter(adapter);
        mCommentsListView.setEmptyView(empty);
        // Scrolling is posted, so it runs after the new adapter is set.
        scrollToBottom();
        ArrayList<CommentModel> commentsList = response.getCommentModels();
        ArrayList<FontModel> fontModels = new ArrayList<FontModel>();
        // The fonts of every comment are gathered into one list and summarised into the photo's
        // stored fonts. With no comments the summary is built from an empty list.
        for (CommentModel comment : commentsList) {
            fontModels.addAll(comment.getCommentFontList());
        }
        FeedDatabaseUtils.updateCommentsCount(this, photoId, commentsList.size());
        FeedDatabaseUtils.updateFonts(this, photoId, HashTagUtils.getFontsSummary(fontModels));
        // The user's points are taken from the first comment's getUserPoints. An empty list leaves
        // the saved points unchanged.
        if (commentsList.size() > 0) {
            int points = commentsList.get(0).getUserPoints();
            UserSession.INSTANCE.saveUserPoints(points, this);
        }
        hideProgress();
    }

    /**
     * Shared failure path for all posts. It also ends the progress the post started.
     */
    void showPostError() {
        Toast.makeText(getApplicationContext(), "Error in Posting Comment", Toast.LENGTH_SHORT).show();
        hideProgress();
    }

    /**
     * Runs in onCreate and before each post. The empty view is hidden here and shown again by
     * setEmptyView when a rebuilt adapter has no items.
     */
    void resetCommentBox() {
        commentTextBox.setText("");
        empty.setVisibility(View.GONE);
        AppUtils.hideKeyboard(CommentListActivity.this, commentTextBox);
    }

    private void scrollToBottom() {
        // Posting to the list defers the selection until the view processes its queue. With an
        // empty adapter the position is -1.
        mCommentsListView.post(new Runnable() {

            @Override
            public void run() {
                mCommentsListView.setSelection(adapter.getCount() - 1);
            }
        });

    }
}
