/*
 * Shows tag search results as rows of "#name" with a use count, and opens HashTagActivity for a
 * tag when its row is tapped. addTags appends results, and getView reads them by position,
 * recycling row views through a HashTagResultHolder kept in each view's tag.
 */
package com.lorlalin.fontli.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.models.data.TagSearchModel;
import com.lorlalin.fontli.screens.HashTagActivity;

import java.util.ArrayList;
import java.util.List;

public class HashTagListAdapter extends FeedBaseAdapter {

    private Context context;
    List<TagSearchModel> tags;

    public HashTagListAdapter(Context context) {
        this.context = context;
        tags = new ArrayList<>();
    }

    /**
     * A null list is ignored. This method does not notify the list, so new tags show up only when
     * the list next rebinds.
     */
    public void addTags(List<TagSearchModel> tagSearchModelList) {
        if (tagSearchModelList != null) {
            tags.addAll(tagSearchModelList);
        }
    }

    @Override
    public int getCount() {
        if (tags != null) {
            return tags.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (tags != null) {
            return tags.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HashTagResultHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.hash_tags_list_item, null);

            holder = new HashTagResultHolder(view);
            view.setTag(holder);
        } else {
            holder = (HashTagResultHolder) view.getTag();
        }

        final TagSearchModel tag = tags.get(i);
        // Example: a tag named fonts with count 12 shows "#fonts" and "12".
        holder.txtHashTag.setText("#" + tag.getName());
        holder.txtTagCount.setText(String.valueOf(tag.getCount()));

        // The listener is replaced on every bind, so a recycled row opens its current tag rather
        // than the one it showed before; the extra "searchString" carries the name without the
        // "#".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, HashTagActivity.class);
                i.putExtra("searchString", tag.getName());
                context.startActivity(i);
            }
        });
        return view;
    }

    class HashTagResultHolder {
        @BindView(R.id.txt_hash_tag)
        TextView txtHashTag;
        @BindView(R.id.txt_tag_count)
        TextView txtTagCount;

        HashTagResultHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
