/*
 * Shows a list of image names as pictures: each name is resolved to a URL through StringCache and
 * loaded with Picasso. A single or double tap marks that row as selected by rebinding the old and
 * new positions. A double tap also compresses the shown bitmap to JPEG and passes the bytes to
 * DeepTypeImageViewActivity. setItems supplies the names, and getSelectedItem reads back the name
 * at the selected position.
 */
package com.lorlalin.fontli.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.deeptype.StringCache;
import com.lorlalin.fontli.screens.DeepTypeImageViewActivity;
import com.lorlalin.fontli.views.DoubleTapImageView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class DeepTypeAdapter extends RecyclerView.Adapter<DeepTypeAdapter.DeepTypeViewHolder> {
    private List<String> items;
    // use for highlighting selected item
    private int selectedPosition = -1;
    private Context context;

    public DeepTypeAdapter() {
        super();
    }

    @Override
    public DeepTypeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.deeptype_style_list_item, parent, false);
        // Kept so the tap listeners can start the image activity; it holds the context of the
        // latest parent that created a holder.
        context = parent.getContext();
        return new DeepTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeepTypeViewHolder holder, int i) {
        if (selectedPosition >= 0) {
            holder.root.setSelected(i == selectedPosition);
        }

        String filename = items.get(i);
        // The item is a file name, and StringCache maps it to the URL that Picasso loads.
        String url = StringCache.getInstance().lookup(filename);
        Picasso.get().load(url)
                .into(holder.imageView);

        holder.imageView.setOnDoubleClickListener(new DoubleTapImageView.OnDoubleClickListener() {
            @Override
            public void onDoubleTap(View view) {
                // Rebinding the previous position clears its highlight before the new position is
                // stored and rebound as selected.
                notifyItemChanged(selectedPosition);
                // getAdapterPosition is read at tap time rather than capturing i, so the position
                // stays right after rows move.
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(selectedPosition);

                Intent startIntent = new Intent(context, DeepTypeImageViewActivity.class);
                Drawable drawable = holder.imageView.getDrawable();
                // The cast needs Picasso to have already set a BitmapDrawable, so the image must
                // have loaded before the double tap.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                byte[] imageData = toJpegBytes(bitmap);
                startIntent.putExtra("deepStyle_image", imageData);
                context.startActivity(startIntent);
            }

            @Override
            public void onSingleTap(View view) {
                notifyItemChanged(selectedPosition);
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setItems is called there are no rows.
        return (items == null ? 0 : items.size());
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is selected, an empty string when a position is selected but items
     * is null, and otherwise the name at that position.
     */
    public String getSelectedItem() {
        if (selectedPosition >= 0) {
            return items != null ? items.get(selectedPosition) : "";
        }
        return null;
    }

    private byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, and the whole encoded image is held in memory before
        // it goes into the intent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return outputStream.toByteArray();
    }

    class DeepTypeViewHolder extends RecyclerView.ViewHolder {

        View root;
        DoubleTapImageView imageView;

        public DeepTypeViewHolder(View root) {
            super(root);
            this.root = root;
            imageView = (DoubleTapImageView) this.root.findViewById(R.id.image);
        }

    }
}
