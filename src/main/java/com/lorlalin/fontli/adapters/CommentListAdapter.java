/*
 * Turns a list of comments into list rows, each showing the poster's circular thumbnail, name and
 * relative post time. The body is either the comment text with hash tags linked, or up to three
 * font slots. Rows are recycled: a holder is built once per inflated view, kept as the view's tag
 * and reused. Each bind first hides all font slots so a reused row shows none left over from its
 * earlier comment. Tapping the thumbnail opens that user's profile. Tapping a font slot asks the
 * host activity, when it is a CommentListActivity, to show that comment's fonts starting at the
 * tapped index.
 */
package com.lorlalin.fontli.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.data.CommentModel;
import com.lorlalin.fontli.screens.CommentListActivity;
import com.lorlalin.fontli.screens.UserProfileActivity;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.util.DateFormats;
import com.lorlalin.fontli.util.HashTagUtils;
import com.lorlalin.fontli.views.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import java.util.ArrayList;
import java.util.Date;

public class CommentListAdapter extends ArrayAdapter<CommentModel> {

    /**
     * The same list object is handed to the superclass, which counts rows from it, while getView
     * reads each row's comment from this field.
     */
    ArrayList<CommentModel> comments = new ArrayList<>();
    Activity activity;

    public CommentListAdapter(Activity activity, ArrayList<CommentModel> comments) {
        // Passes layout resource 0 because getView inflates its own layout and never falls back to
        // the superclass's view.
        super(activity, 0, comments);
        this.comments = comments;
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentHolder holder;
        Date createdDate = null;

        // Only a fresh view gets a new holder. A recycled view already carries its holder as the
        // tag set here.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.comment_list_item, null);
            holder = new CommentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        // Resets all three slots to GONE. The text branch never shows them and the font branch
        // shows only the first commentFontCount.
        for (int i = 0; i < holder.fontViews.size(); i++) {
            holder.fontViews.get(i).setVisibility(View.GONE);
        }

        final CommentModel comment = comments.get(position);
        // A parse failure is printed and leaves createdDate null.
        try {
            createdDate = DateFormats.dateFormat.parse(comment.getCreatedDate());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The time label is blank only when the date string itself is missing.
        if (comment.getCreatedDate() != null) {
            holder.commentTime.setText(AppUtils.timeAgo(createdDate));
        } else {
            holder.commentTime.setText("");
        }

        // Skipping the memory and network caches makes the thumbnail be fetched again on every
        // bind. The image is then cut to a circle.
        Picasso.get().load(comment.getCommentUserThumb())
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .transform(new CircleTransform())
                .into(holder.mUserImage);

        holder.mUserFullName.setText(comment.getUserName());

        // The listener is replaced on every bind so it captures this row's comment, not the one
        // the recycled view showed before.
        holder.mUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                UserProfileActivity.startWithTransition(activity, comment.getUserName(), comment.getUserId(), comment.getCommentUserThumb(), holder.mUserFullName, holder.mUserImage);
            }
        });

        int commentFontCount = comment.getCommentFontList().size();
        // Non-empty text always wins. Fonts are drawn only when there is no text and at most three
        // fonts, one to a slot.
        if (comment.getCommentString() != null && comment.getCommentString().length() > 0) {
            // Display caption (raw text comment).
            try {
                // A space is appended after the trimmed text before linkifying. If linkifying
                // throws, the plain trimmed text is shown instead.
                HashTagUtils.linkifyHashTags(activity, holder.mcommentCaption, comment.getCommentString().trim() + " ");
            } catch (Exception e) {
                holder.mcommentCaption.setText(comment.getCommentString().trim());
            }
            holder.mcommentCaption.setVisibility(View.VISIBLE);
        } else if (commentFontCount <= holder.fontViews.size()) {
            // Display fonts.
            holder.mcommentCaption.setVisibility(View.GONE);
            // Example: with two fonts, slots 0 and 1 become visible and get labels, and slot 2
            // stays GONE from the reset above.
            for (int i = 0; i < commentFontCount; i++) {
                holder.fontViews.get(i).setVisibility(View.VISIBLE);
                // An empty sub-font name falls back to the font family name as the slot label.
                if (comment.getCommentFontList().get(i).getSubFontName().length() == 0) {
                    holder.fontNameViews.get(i).setText(comment.getCommentFontList().get(i).getFontFamilyName());
                } else {
                    holder.fontNameViews.get(i).setText(comment.getCommentFontList().get(i).getSubFontName());
                }

                // Captures the loop index in a final local so the click handler reports the slot
                // it was made for.
                final int index = i;
                holder.fontViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The tap does nothing when the adapter runs in any other activity.
                        if (activity instanceof CommentListActivity) {
                            ((CommentListActivity) activity).showCommentFonts(comment, index);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * View references for one row, filled by ButterKnife from the annotations below.
     */
    class CommentHolder {

        @BindView(R.id.userImage)
        ImageView mUserImage;

        @BindView(R.id.fontView1)
        LinearLayout fontView1;

        @BindView(R.id.fontView2)
        LinearLayout fontView2;

        @BindView(R.id.fontView3)
        LinearLayout fontView3;

        @BindView(R.id.fontNameTextView1)
        TextView fontNameTextView1;

        @BindView(R.id.fontNameTextView2)
        TextView fontNameTextView2;

        @BindView(R.id.fontNameTextView3)
        TextView fontNameTextView3;

        @BindView(R.id.commentTime)
        TextView commentTime;

        @BindView(R.id.userFullName)
        TextView mUserFullName;

        @BindView(R.id.commentCaption)
        TextView mcommentCaption;

        /**
         * Ordered by slot, so index i in fontViews and index i in fontNameViews belong to the same
         * slot (0 to 2).
         */
        ArrayList<LinearLayout> fontViews;

        ArrayList<TextView> fontNameViews;

        CommentHolder(View view) {
            // Binding must come first, or the lists below would be filled with null fields.
            ButterKnife.bind(this, view);
            fontViews = new ArrayList<>();
            fontViews.add(fontView1);
            fontViews.add(fontView2);
            fontViews.add(fontView3);
            fontNameViews = new ArrayList<>();
            fontNameViews.add(fontNameTextView1);
            fontNameViews.add(fontNameTextView2);
            fontNameViews.add(fontNameTextView3);
        }

    }
}
