/*
 * Turns hash tags and font lists into display text. getFontsSummary builds the font line that
 * FeedDatabaseUtils stores. linkifyHashTags makes each '#' tag in a caption tappable and opens
 * HashTagActivity for it. extractHashTags returns the tag words, and spaceHashTags inserts a space
 * before any '#' attached to a preceding character. The scanners treat a tag as running from '#'
 * to the next space or the end of the text.
 */
package com.lorlalin.fontli.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.data.FontModel;
import com.lorlalin.fontli.screens.HashTagActivity;

import java.util.ArrayList;
import java.util.List;

public class HashTagUtils {

    /**
     * Prefers each font's sub font name and falls back to its family name, e.g. Roboto with sub
     * name "Light" followed by Lato gives "Light, Lato". A null list gives "", and lists longer
     * than three show only the first three plus a count of the rest.
     */
    public static String getFontsSummary(List<FontModel> fontModelList) {
        String fontsSummary = "";

        if (fontModelList == null) {
            return "";
        }
        if(fontModelList.size() <= 3) {
            for (int i = 0; i < fontModelList.size(); i++) {
                if (AppUtils.hasSubFontName(fontModelList.get(i))) {
                    fontsSummary += fontModelList.get(i).getSubFontName();
                } else {
                    fontsSummary += fontModelList.get(i).getFontFamilyName();
                }
                if (i < fontModelList.size() - 1) {
                    fontsSummary += ", ";
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                if (AppUtils.hasSubFontName(fontModelList.get(i))) {
                    fontsSummary += fontModelList.get(i).getSubFontName();
                } else {
                    fontsSummary += fontModelList.get(i).getFontFamilyName();
                }
                if (i < fontModelList.size() - 1) {
                    fontsSummary += ", ";
                }
            }
            fontsSummary += " and " + (fontModelList.size() - 3) + " more.";
        }

        return fontsSummary;
    }

    /**
     * Only a space ends a tag, so "#a,b" becomes a single link. The LinkMovementMethod set at the
     * end is what lets taps reach the ClickableSpans.
     */
    static public void linkifyHashTags(final Context context, TextView view, final String text) throws Exception {
        SpannableString value = new SpannableString(text);

        int length = text.length();

        int index = text.indexOf('#');
        while (index >= 0 && index < length) {

            // Look for hash tag end marker ' ', or end of text
            int last = text.indexOf(" ", index + 1);
            if (last == -1) last = length;

            // Only a tag with text after '#' is clickable
            if (index + 1 != last) {
                final int startIndex = index;
                final int endIndex = last;
                value.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_feed_hashtag_button, R.string.el_feed_hashtag_button);
                        // Strips every '#' in the range and trims, so tapping "#fonts" opens the
                        // tag "fonts".
                        String hashtag = text.substring(startIndex, endIndex).replaceAll("#","").trim();
                        HashTagActivity.start(context, hashtag);
                    }
                }, index, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (last < length) {
                value.setSpan(new ForegroundColorSpan(Color.BLACK), index, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Start at the end of the found tag
            index = text.indexOf("#", last);
        }

        view.setText(value);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(Color.BLACK);
    }

    /**
     * "caption #a #b" gives ["a", "b"], and a '#' with nothing after it is skipped. A second '#'
     * inside a tag does not split it, so "#a#b" gives ["a#b"].
     */
    static public List<String> extractHashTags(String text) {
        List<String> hashTagList = new ArrayList<>();

        int length = text.length();

        int index = text.indexOf('#');
        while (index >= 0 && index < length) {

            // Look for hash tag end marker ' ', or end of text
            int last = text.indexOf(' ', index + 1);
            if (last == -1 || last == 0) last = length;

            String hashtag = text.substring(index+1, last);
            if(index+1 < last)
                hashTagList.add(hashtag.trim());

            // Start at the end of the found tag
            index = text.indexOf('#', last);
        }

        return hashTagList;
    }

    /**
     * "hi#x" becomes "hi #x"; a '#' at index 0 or already preceded by a space is left alone.
     */
    static public String spaceHashTags(String text) {
        StringBuilder sb = new StringBuilder(text);
        int index = sb.indexOf("#");
        while (index != -1) {
            if(index != 0 && sb.charAt(index-1) != ' ') {
                sb.insert(index, ' ');
                // The insert moved the '#' one place right, so index is advanced to keep pointing
                // at it before the next search.
                index++;
            }
            index = sb.indexOf("#",index+1);
        }
        return sb.toString();
    }

}
