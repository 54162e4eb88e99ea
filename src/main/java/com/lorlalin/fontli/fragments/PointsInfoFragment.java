/*
 * Shows a fixed info screen listing how many points each action earns. onCreateView inflates the
 * layout and binds six container views, and onViewCreated then fills each container's image,
 * title, points line and description from resources. Every points line uses the same plural
 * message with its count, passed through highlightSubstring so the number is drawn in red. The
 * wand section gets an image, title and description but no points line.
 */
package com.lorlalin.fontli.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.R;

public class PointsInfoFragment extends Fragment {
    @BindView(R.id.new_post_content_frame)
    View mNewPostContainer;

    @BindView(R.id.like_content_frame)
    View mLikeContainer;

    @BindView(R.id.wand_content_frame)
    View mWandContainer;

    @BindView(R.id.tag_post_content_frame)
    View mTagPostContainer;

    @BindView(R.id.comment_content_frame)
    View mCommentContainer;

    @BindView(R.id.new_collection_content_frame)
    View mNewCollectionContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_points_info, container, false);
        // Binding has to happen here, before onViewCreated runs, because every show method
        // dereferences the container fields that this call sets.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each show method fills its own container, so the order of these calls does not change
        // what is displayed.
        showNewPostPoints();
        showTagPostPoints();
        showCommentPoints();
        showLikePoints();
        showNewCollectionPoints();
        showWandInfo();
    }


    /**
     * Each container is expected to hold children with the ids image, title, points and
     * description, and the casts and calls assume those children exist with these view types.
     */
    private void showNewPostPoints() {
        ((ImageView) mNewPostContainer.findViewById(R.id.image)).setImageResource(R.drawable.new_post);
        ((TextView) mNewPostContainer.findViewById(R.id.title)).setText(R.string.new_post_points_title);
        TextView txtPoints = (TextView) mNewPostContainer.findViewById(R.id.points);
        // The point value comes from an integer resource and is used twice, once as the quantity
        // that picks the plural form and once as the format argument inserted into it.
        int newPostPoints = getResources().getInteger(R.integer.new_post_points);
        txtPoints.setText(highlightSubstring(getResources().getQuantityString(R.plurals.earn_points_msg, newPostPoints, newPostPoints), String.valueOf(newPostPoints)));
        ((TextView) mNewPostContainer.findViewById(R.id.description)).setText(R.string.new_post_points_description);
    }

    /**
     * Returns the content with a red foreground span over the first occurrence of subString. For
     * example, with content "Earn 10 points" and subString "10", indexOf gives 5 and endIndex is 5
     * + 2 = 7, so the characters at positions 5 and 6 turn red.
     */
    private SpannableStringBuilder highlightSubstring(String content, String subString) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        // Callers pass the decimal text of the same number that was formatted into content, which
        // is what lets this search find it, and only the first match is colored.
        int startIndex = content.indexOf(subString);
        int endIndex = startIndex + subString.length();
        // The span runs from startIndex up to, but not including, endIndex.
        sb.setSpan(fcs, startIndex, endIndex, 0);
        return sb;
    }

    /**
     * Same steps as showNewPostPoints, using the tag post integer, drawable and strings for the
     * tag post container.
     */
    private void showTagPostPoints() {
        ((ImageView) mTagPostContainer.findViewById(R.id.image)).setImageResource(R.drawable.tag);
        ((TextView) mTagPostContainer.findViewById(R.id.title)).setText(R.string.tag_post_points_title);
        TextView txtPoints = (TextView) mTagPostContainer.findViewById(R.id.points);
        int tagPostPoints = getResources().getInteger(R.integer.tag_post_points);
        txtPoints.setText(highlightSubstring(getResources().getQuantityString(R.plurals.earn_points_msg, tagPostPoints, tagPostPoints), String.valueOf(tagPostPoints)));
        ((TextView) mTagPostContainer.findViewById(R.id.description)).setText(R.string.tag_post_points_description);
    }

    /**
     * Same steps for the comment container and the comment point value.
     */
    private void showCommentPoints() {
        ((ImageView) mCommentContainer.findViewById(R.id.image)).setImageResource(R.drawable.comment);
        ((TextView) mCommentContainer.findViewById(R.id.title)).setText(R.string.comment_points_title);
        TextView txtPoints = (TextView) mCommentContainer.findViewById(R.id.points);
        int commentPoints = getResources().getInteger(R.integer.comment_points);
        txtPoints.setText(highlightSubstring(getResources().getQuantityString(R.plurals.earn_points_msg, commentPoints, commentPoints), String.valueOf(commentPoints)));
        ((TextView) mCommentContainer.findViewById(R.id.description)).setText(R.string.comment_points_description);
    }

    /**
     * Same steps for the like container and the like point value.
     */
    private void showLikePoints() {
        ((ImageView) mLikeContainer.findViewById(R.id.image)).setImageResource(R.drawable.like);
        ((TextView) mLikeContainer.findViewById(R.id.title)).setText(R.string.like_post_points_title);
        TextView txtPoints = (TextView) mLikeContainer.findViewById(R.id.points);
        int likePoints = getResources().getInteger(R.integer.like_points);
        txtPoints.setText(highlightSubstring(getResources().getQuantityString(R.plurals.earn_points_msg, likePoints, likePoints), String.valueOf(likePoints)));
        ((TextView) mLikeContainer.findViewById(R.id.description)).setText(R.string.like_points_description);
    }

    /**
     * Same steps for the new collection container and its point value.
     */
    private void showNewCollectionPoints() {
        ((ImageView) mNewCollectionContainer.findViewById(R.id.image)).setImageResource(R.drawable.collection);
        ((TextView) mNewCollectionContainer.findViewById(R.id.title)).setText(R.string.new_collection_points_title);
        TextView txtPoints = (TextView) mNewCollectionContainer.findViewById(R.id.points);
        int newCollectionPoints = getResources().getInteger(R.integer.new_collection_points);
        txtPoints.setText(highlightSubstring(getResources().getQuantityString(R.plurals.earn_points_msg, newCollectionPoints, newCollectionPoints), String.valueOf(newCollectionPoints)));
        ((TextView) mNewCollectionContainer.findViewById(R.id.description)).setText(R.string.new_collection_points_description);
    }

    /**
     * Unlike the other sections, this sets no points text and reads no integer resource, filling
     * only the image, title and description.
     */
    private void showWandInfo() {
        ((ImageView) mWandContainer.findViewById(R.id.image)).setImageResource(R.drawable.ic_fontli);
        ((TextView) mWandContainer.findViewById(R.id.title)).setText(R.string.wand_title);
        ((TextView) mWandContainer.findViewById(R.id.description)).setText(R.string.wand_category_description);
    }
}
