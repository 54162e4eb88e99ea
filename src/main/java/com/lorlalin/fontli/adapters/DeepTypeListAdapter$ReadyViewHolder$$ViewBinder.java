/*
 * Binds the ten view fields of a ready-image row holder and wires the info, share and download
 * views to the holder's matching click methods. The three clicked views are kept on the returned
 * unbinder. Unbinding clears only the target reference, so the click listeners stay attached to
 * those views.
 */
package com.lorlalin.fontli.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lorlalin.fontli.R;

public class DeepTypeListAdapter$ReadyViewHolder$$ViewBinder<T extends DeepTypeListAdapter.ReadyViewHolder> implements ViewBinder<T> {
    /**
     * Field lookups run first and listener wiring second. Each lookup fails with the named field
     * or method if its id is absent from the source.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        // Created first so the clicked views found below can be stored on it as they are wired.
        ReadyViewHolderUnbinder<T> unbinder = createUnbinder(target);
        target.mDeepTypeFrame = finder.castView(finder.findRequiredView(source, R.id.deeptype_img_frame, "field 'mDeepTypeFrame'"), R.id.deeptype_img_frame, "field 'mDeepTypeFrame'");
        target.mDeepTypeImage = finder.castView(finder.findRequiredView(source, R.id.deeptype_img, "field 'mDeepTypeImage'"), R.id.deeptype_img, "field 'mDeepTypeImage'");
        target.mShareButton = finder.castView(finder.findRequiredView(source, R.id.share_button, "field 'mShareButton'"), R.id.share_button, "field 'mShareButton'");
        target.mErrPlaceholder = finder.castView(finder.findRequiredView(source, R.id.err_placeholder, "field 'mErrPlaceholder'"), R.id.err_placeholder, "field 'mErrPlaceholder'");
        target.mInfoButton = finder.castView(finder.findRequiredView(source, R.id.info_button, "field 'mInfoButton'"), R.id.info_button, "field 'mInfoButton'");
        target.mInfoText = finder.castView(finder.findRequiredView(source, R.id.info_text, "field 'mInfoText'"), R.id.info_text, "field 'mInfoText'");
        target.mDeepTypeBtnLayout = finder.castView(finder.findRequiredView(source, R.id.deeptype_infoview, "field 'mDeepTypeBtnLayout'"), R.id.deeptype_infoview, "field 'mDeepTypeBtnLayout'");
        target.mStyleImage = finder.castView(finder.findRequiredView(source, R.id.style_image, "field 'mStyleImage'"), R.id.style_image, "field 'mStyleImage'");
        target.mStyleText = finder.castView(finder.findRequiredView(source, R.id.style_text, "field 'mStyleText'"), R.id.style_text, "field 'mStyleText'");
        target.mStyleTxtCnt = finder.castView(finder.findRequiredView(source, R.id.style_text_content, "field 'mStyleTxtCnt'"), R.id.style_text_content, "field 'mStyleTxtCnt'");
        (unbinder.infoView = finder.findRequiredView(source, R.id.info_view, "method 'onInfoButtonClicked'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener ignores a click that follows another too closely, so a
            // quick double tap calls onInfoButtonClicked once.
            @Override public void doClick(
                    View view) {
                // Calls the holder captured when bind ran, not the unbinder's reference, so
                // clearing that reference does not stop clicks reaching the holder.
                target.onInfoButtonClicked(view);
            }
        });
        (unbinder.shareView = finder.findRequiredView(source, R.id.share_view, "method 'onShareButtonClicked'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View view) {
                // Forwards a debounced tap on the share view to the holder's share handler.
                target.onShareButtonClicked(view);
            }
        });
        (unbinder.downloadView = finder.findRequiredView(source, R.id.download_view, "method 'onDownloadButtonClicked'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View view) {
                // Forwards a debounced tap on the download view to the holder's download handler.
                target.onDownloadButtonClicked(view);
            }
        });
        // The returned unbinder exposes infoView, shareView and downloadView to code in this
        // package.
        return unbinder;
    }

    /**
     * Protected so a subclass can return an unbinder with extra fields.
     */
    protected ReadyViewHolderUnbinder<T> createUnbinder(T target) {
        return new ReadyViewHolderUnbinder<>(target);
    }

    protected static class ReadyViewHolderUnbinder<T extends DeepTypeListAdapter.ReadyViewHolder> implements Unbinder {
        /**
         * The view whose clicks reach onInfoButtonClicked, kept as found during bind.
         */
        View infoView;
        View shareView;
        View downloadView;
        private T target;

        protected ReadyViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // Sets only the target to null. The stored views and their listeners are left
            // unchanged.
            target = null;
        }
    }
}
