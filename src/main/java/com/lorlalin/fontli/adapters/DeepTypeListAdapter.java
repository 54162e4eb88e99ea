/*
 * Shows a list of image jobs in a RecyclerView, each row either pending or ready according to the
 * job's isPending flag. A pending row shows the content image or text and the style image. A ready
 * row shows the result image, with info, share and download controls. getItemViewType picks the
 * type per position, onCreateViewHolder inflates the matching layout, and onBindViewHolder sends
 * the holder to the matching bind method. The job list is null until setItems or prependItem
 * creates it. Sharing writes the result as a JPEG into app storage and offers it through a
 * FileProvider, or passes the JPEG bytes to PublishPhotoActivity. Downloading hands the bitmap to
 * the BitmapCallback.
 */
package com.lorlalin.fontli.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.deeptype.ImageJob;
import com.lorlalin.fontli.screens.DeepTypeImageViewActivity;
import com.lorlalin.fontli.screens.PublishPhotoActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

public class DeepTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the shown result bitmap when a ready row's download control is tapped.
     */
    public interface BitmapCallback {

        public void onBitmapReady(Bitmap bitmap);

    }

    /**
     * These two values are the only types getItemViewType returns, and onCreateViewHolder switches
     * on them.
     */
    private static final int VIEW_TYPE_PENDING = 0;

    private static final int VIEW_TYPE_READY = 1;

    /**
     * May be null; onDownloadButtonClicked checks it before calling.
     */
    private final BitmapCallback listener;

    /**
     * Null until setItems or prependItem runs; getItemCount reports 0 meanwhile. Being a
     * LinkedList, get(position) walks the list from one end.
     */
    private LinkedList<ImageJob> items;

    private FragmentActivity activity;

    public DeepTypeListAdapter(BitmapCallback listener, FragmentActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType yields only the two constants, so for this adapter's own rows the
        // default branch is not reached.
        switch (viewType) {
            case VIEW_TYPE_PENDING: {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.deeptype_list_item_pending, viewGroup, false);
                return new PendingViewHolder(view);
            }
            case VIEW_TYPE_READY: {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.deeptype_list_item_ready, viewGroup, false);
                return new ReadyViewHolder(view);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A holder's view type is the one it was created for, so each cast matches the class built
        // in onCreateViewHolder.
        switch (viewHolder.getItemViewType()) {
            case VIEW_TYPE_PENDING:
                bindPendingViewHolder((PendingViewHolder) viewHolder, position);
                break;
            case VIEW_TYPE_READY:
                bindReadyViewHolder((ReadyViewHolder) viewHolder, position);
                break;
        }
    }

    class ReadyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.deeptype_img_frame)
        FrameLayout mDeepTypeFrame;

        @BindView(R.id.deeptype_img)
        ImageView mDeepTypeImage;

        @BindView(R.id.share_button)
        ImageView mShareButton;

        @BindView(R.id.err_placeholder)
        ImageView mErrPlaceholder;

        @BindView(R.id.info_button)
        ImageView mInfoButton;

        @BindView(R.id.info_text)
        TextView mInfoText;

        @BindView(R.id.deeptype_infoview)
        LinearLayout mDeepTypeBtnLayout;

        @BindView(R.id.style_image)
        ImageView mStyleImage;

        @BindView(R.id.style_text)
        ImageView mStyleText;

        @BindView(R.id.style_text_content)
        TextView mStyleTxtCnt;

        /**
         * Holds the same view that the superclass's itemView holds.
         */
        final View itemView;

        ReadyViewHolder(View view) {
            super(view);
            this.itemView = view;
            ButterKnife.bind(this, this.itemView);
            // Every ready row starts collapsed with the show-more label.
            mInfoText.setText(activity.getString(R.string.show_more));
        }

        @OnClick(R.id.info_view)
        void onInfoButtonClicked(View view) {
            // The first branch expands the row with the show-less label and icon and shows the
            // button row. The other branch collapses it and hides the row with INVISIBLE, which
            // keeps its space in the layout.
            if (mInfoText.getText() == activity.getString(R.string.show_more)) {
                mInfoText.setText(activity.getString(R.string.show_less));
                mInfoButton.setImageResource(R.drawable.ic_showless);
                mDeepTypeBtnLayout.setVisibility(View.VISIBLE);
            } else {
                mInfoText.setText(activity.getString(R.string.show_more));
                mInfoButton.setImageResource(R.drawable.ic_showmore);
                mDeepTypeBtnLayout.setVisibility(View.INVISIBLE);
            }
        }

        @OnClick(R.id.share_view)
        void onShareButtonClicked(View view) {
            // The result image is visible only after it loaded successfully; onError sets it
            // INVISIBLE.
            if (!isImageVisible()) {
                return;
            }
            // The file and its uri are made before the menu opens, so any failure there aborts
            // both menu choices, even though only the second uses the uri.
            final Uri uri = createShareUri(mDeepTypeImage);
            if (uri == null) {
                return;
            }
            PopupMenu popup = new PopupMenu(activity, mShareButton);
            popup.getMenuInflater().inflate(R.menu.share_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Sends an analytics event, then passes the image as JPEG bytes in an extra
                    // and starts PublishPhotoActivity for a result with request code 200,
                    // delivered to the host activity.
                    if (item.getItemId() == R.id.share_to_fontli) {
                        FontliApplication.getInstance().sendEvent(
                                R.string.event_category,
                                R.string.ea_deeptype_share_to_fontli,
                                R.string.el_deeptype_share_to_fontli);
                        Intent intent = new Intent(activity, PublishPhotoActivity.class);
                        BitmapDrawable drawable = (BitmapDrawable) mDeepTypeImage.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();
                        intent.putExtra("deeptype_image", toJpegBytes(bitmap));
                        activity.startActivityForResult(intent, 200);
                    } else {
                        FontliApplication.getInstance().sendEvent(
                                R.string.event_category,
                                R.string.ea_deeptype_share_to_others,
                                R.string.el_deeptype_share_to_others);
                        Context context = mShareButton.getContext();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.shared_via));
                        intent.setType("*/*");
                        context.startActivity(
                                Intent.createChooser(intent,
                                        context.getString(R.string.deeptype_share_header)));
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                }
            });
            popup.show();
        }

        @OnClick(R.id.download_view)
        void onDownloadButtonClicked(View view) {
            if (!isImageVisible()) {
                return;
            }

            // Guards the cast below against a row that shows no drawable.
            if (mDeepTypeImage.getDrawable() == null) {
                return;
            }
            Bitmap bitmap = ((BitmapDrawable) mDeepTypeImage.getDrawable()).getBitmap();
            if (bitmap != null && listener != null) {
                listener.onBitmapReady(bitmap);
            }
        }

        /**
         * Used by the share and download handlers as the test that a result image has loaded.
         */
        private boolean isImageVisible() {
            return mDeepTypeImage.getVisibility() == View.VISIBLE;
        }

        /**
         * Compresses the image, writes it to a file and builds a content uri under the authority
         * read from the file_provider string. Returns null if any step fails.
         */
        private Uri createShareUri(ImageView imageView) {
            ByteArrayOutputStream bitmapBytes = compressToStream(imageView);
            if (bitmapBytes == null) {
                return null;
            }
            Context context = imageView.getContext();
            File file = saveShareFile(context, bitmapBytes);
            if (file == null) {
                return null;
            }
            return FileProvider.getUriForFile(
                    context,
                    context.getString(R.string.file_provider),
                    file);
        }

        /**
         * Encodes at JPEG quality 100. Returns null when there is no drawable or bitmap, or when
         * compress reports failure.
         */
        private ByteArrayOutputStream compressToStream(ImageView imageView) {
            if (imageView.getDrawable() == null) {
                return null;
            }

            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream)) {
                return null;
            }
            return ostream;
        }

        private File saveShareFile(Context context, ByteArrayOutputStream bitmapBytes) {
            File dir = new File(context.getFilesDir(), "deeptypes");
            // Creates the directory only when it is missing, and gives up if that creation fails.
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }

            // Always the same file name, so each share overwrites the previous file.
            File file = new File(dir, "share.jpg");
            FileOutputStream ostream = null;
            try {
                ostream = new FileOutputStream(file);
                ostream.write(bitmapBytes.toByteArray());
                ostream.close();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    private void bindReadyViewHolder(final ReadyViewHolder holder, int position) {
        final ImageJob item = items.get(position);

        // The style image and the frame's tap handler are set only after the result image has
        // loaded; until then the frame keeps no handler from the holder's earlier row.
        holder.mDeepTypeFrame.setOnClickListener(null);
        // The load is asynchronous. The callback updates visibility and handlers on this holder
        // when it finishes.
        Picasso.get().load(item.getResultImagePath()).into(holder.mDeepTypeImage, new Callback() {
            @Override
            public void onSuccess() {
                // Shows the result image and hides the error placeholder, which onError shows
                // instead.
                holder.mDeepTypeImage.setVisibility(View.VISIBLE);
                holder.mErrPlaceholder.setVisibility(View.INVISIBLE);
                // The style image is requested only after the result image succeeds.
                Picasso.get().load(item.getStyleImagePath()).into(holder.mStyleImage);
                holder.mDeepTypeFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, DeepTypeImageViewActivity.class);
                        // Encodes the currently shown bitmap at tap time, not at bind time.
                        Bitmap bitmap = ((BitmapDrawable) holder.mDeepTypeImage.getDrawable()).getBitmap();
                        intent.putExtra("deepStyle_image", toJpegBytes(bitmap));
                        activity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                holder.mDeepTypeImage.setVisibility(View.INVISIBLE);
                holder.mErrPlaceholder.setVisibility(View.VISIBLE);
            }
        });

        // Treats null and empty content text alike: the content image is shown in mStyleText and
        // the text view is hidden.
        if ("".equals(item.getContentText()) || item.getContentText() == null) {
            String contentImagePath = item.getContentImagePath();
            holder.mStyleText.setVisibility(View.VISIBLE);
            holder.mStyleTxtCnt.setVisibility(View.GONE);
            Picasso.get().load(contentImagePath).into(holder.mStyleText, new Callback() {
                @Override
                public void onSuccess() {
                    // Ignore, no action needed.
                }

                @Override
                public void onError(Exception e) {
                    // On a failed load, a cloud-off icon replaces the content image while the text
                    // view stays hidden.
                    holder.mStyleText.setImageResource(R.drawable.ic_cloud_off_24dp);
                    holder.mStyleText.setVisibility(View.VISIBLE);
                    holder.mStyleTxtCnt.setVisibility(View.GONE);
                }
            });
        } else {
            // With text present, the text view replaces the content image.
            holder.mStyleText.setVisibility(View.GONE);
            holder.mStyleTxtCnt.setText(item.getContentText());
            holder.mStyleTxtCnt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds its views with findViewById instead of ButterKnife.
     */
    private class PendingViewHolder extends RecyclerView.ViewHolder {

        final View itemView;

        final ImageView contentImage;

        final ImageView styleImage;

        final TextView contentText;

        PendingViewHolder(View view) {
            super(view);
            this.itemView = view;
            contentImage = view.findViewById(R.id.content_img);
            styleImage = view.findViewById(R.id.style_img);
            contentText = view.findViewById(R.id.content_txt);
        }

    }

    private void bindPendingViewHolder(PendingViewHolder holder, int position) {
        final ImageJob item = items.get(position);

        // Same rule as the ready row: null or empty text shows the content image, otherwise the
        // text is shown.
        if ("".equals(item.getContentText()) || item.getContentText() == null) {
            String contentImagePath = item.getContentImagePath();
            Picasso.get().load(contentImagePath).into(holder.contentImage);
            holder.contentImage.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setText(item.getContentText());
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentImage.setVisibility(View.GONE);
        }
        // The style image is loaded for every pending row, whichever branch ran above.
        Picasso.get().load(item.getStyleImagePath()).into(holder.styleImage);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Runs only for positions below getItemCount, so items is non-null whenever there is a
        // row.
        if (items.get(position).isPending()) {
            return VIEW_TYPE_PENDING;
        } else {
            return VIEW_TYPE_READY;
        }
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the rows until
     * setItems is called again. Every row is then rebound.
     */
    public void setItems(List<ImageJob> items) {
        this.items = new LinkedList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use. Inserting at index 0 and notifying position 0 lets the
     * RecyclerView move existing rows down by one.
     */
    public void prependItem(ImageJob job) {
        if (items == null) {
            items = new LinkedList<>();
        }
        items.add(0, job);
        notifyItemInserted(0);
    }

    /**
     * Returns the position of the first job whose id equals jobId, or -1 when there is no list or
     * no match; jobs with a null id are skipped. Example: ids [b, null, a] with jobId a gives 2.
     */
    public int indexOfId(String jobId) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            String itemId = items.get(i).getJobId();
            if (itemId != null && itemId.equals(jobId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Encodes at JPEG quality 100 for intent extras and returns whatever compress wrote to the
     * stream.
     */
    private byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
        return ostream.toByteArray();
    }

}
