package com.lorlalin.fontli.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class ClickableTextView extends TextView {
    public ClickableTextView(Context context) {
        super(context);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Given text and click-sensitive spans, shows the text with every
     * occurrence of each phrase bold and clickable.
     */
    public void setClickableText(String text, List<LinkSpec> linkSequences) {
        // Must assign movement method to be click sensitive
        setMovementMethod(LinkMovementMethod.getInstance());
        // SPANNABLE keeps the spans attached so LinkMovementMethod can dispatch clicks.
        setText(buildSpannable(text, linkSequences), BufferType.SPANNABLE);
    }

    private SpannableStringBuilder buildSpannable(String text, List<LinkSpec> linkSequences) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int j;

        for (LinkSpec l : linkSequences) {
            // Phrases must be non-null and non-empty, because an empty phrase matches at j and the
            // search would never advance.
            j = text.indexOf(l.getText());

            // Find multiple occurrences of phrase and make them all bold and clickable
            while (j != -1) {
                // A span object marks one range only, so each occurrence gets its own span that
                // passes clicks and drawing on to the phrase's span.
                final ClickableSpan span = l.getSpan();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        span.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        span.updateDrawState(ds);
                    }
                }, j, j + l.getText().length(), 0);

                // Bold
                builder.setSpan(new StyleSpan(Typeface.BOLD), j, j + l.getText().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Searching resumes after the end of the match, so overlapping occurrences are
                // skipped. For example, "aa" in "aaa" matches only at 0.
                j = text.indexOf(l.getText(), j + l.getText().length());
            }
        }

        return builder;
    }

    /**
     * ClickableSpan drawn without an underline.
     *
     * Using this is the same as instantiating a regular ClickableSpan - you only
     * have to implement the onClick() function.
     *
     */
    public static abstract class NoUnderlineSpan extends ClickableSpan {
        private int color = Color.WHITE;

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the text keeps its own colour rather than the link colour.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Pair describing a phrase and a corresponding ClickableSpan object
     * to assign to the phrase when it's found.
     */
    public static class LinkSpec {

        private String text;
        private ClickableSpan span;

        public LinkSpec(String text, ClickableSpan span) {
            this.text = text;
            this.span = span;
        }

        public String getText() {
            return text;
        }

        public ClickableSpan getSpan() {
            return span;
        }
    }
}
