/*
 * Shows the available deeptype styles in a two-column grid that the user can pick from, with a
 * progress bar and an error view with retry. The host activity must implement
 * `StyleFetchListener`. `onResume` and the retry button ask it for styles, and it replies through
 * `showStyles`, `showNoNetwork` or `showNoStyles`. `onResume` refetches while the first load is
 * pending or while an error is on screen, so returning to the screen after a failure retries by
 * itself. `getSelectedStyle` exposes the adapter's current choice to the host.
 */
package com.lorlalin.fontli.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.DeepTypeAdapter;

import java.util.List;

/**
 * This class is used to show DeepType style list.
 */
public class DeepTypeStyleListFragment extends Fragment {

    /**
     * Built in `onViewCreated`, so it exists only once a view has been created.
     */
    private DeepTypeAdapter adapter;
    private StyleFetchListener listener;

    @BindView(R.id.style_list)
    RecyclerView mList;

    @BindView(R.id.error_view)
    View mErrView;

    @BindView(R.id.err_label)
    TextView mErrLabel;

    @BindView(R.id.retry_button)
    Button mRetryButton;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Cleared only by `showStyles`. The error paths leave it as it is and rely on `isErrorShown`
     * instead.
     */
    private boolean loadPending = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deep_type_style_list,
                container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set up here rather than in `onCreateView`, after `ButterKnife.bind` has filled `mList`.
        adapter = new DeepTypeAdapter();
        mList.setAdapter(adapter);
        // A new view starts with an empty list, so onResume requests the styles again.
        loadPending = true;
        // A grid with two columns per row.
        mList.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement `StyleFetchListener` makes attaching throw immediately.
        if (context instanceof StyleFetchListener) {
            listener = (StyleFetchListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        //we request deeptype styles lazily, while the first load is pending or an error is shown.
        if (loadPending || isErrorShown()) {
            // Loading state: the grid and the error view are hidden behind the progress bar until
            // the host answers.
            mProgressBar.setVisibility(View.VISIBLE);
            mList.setVisibility(View.INVISIBLE);
            mErrView.setVisibility(View.INVISIBLE);
            listener.requestStyles();

        }
    }

    /**
     * Returns whatever the adapter has recorded as selected. It needs the adapter, so it can only
     * be called after `onViewCreated`.
     */
    public String getSelectedStyle() {
        return adapter.getSelectedItem();
    }

    /** show deeptype styles list
     */
    public void showStyles(List<String> styles) {
        mProgressBar.setVisibility(View.INVISIBLE);
        mList.setVisibility(View.VISIBLE);
        mErrView.setVisibility(View.INVISIBLE);
        // The adapter receives the new list, and clearing `loadPending` stops later resumes from
        // refetching.
        adapter.setItems(styles);
        loadPending = false;
    }

    /** show no internet error view
     *
     */
    public void showNoNetwork() {
        // `loadPending` stays unchanged here, but the visible error view alone makes the next
        // `onResume` request again.
        mProgressBar.setVisibility(View.INVISIBLE);
        mList.setVisibility(View.INVISIBLE);
        mErrView.setVisibility(View.VISIBLE);
        mErrLabel.setText(R.string.error_no_network);
    }

    /** show no styles found error view
     *
     */
    public void showNoStyles() {
        // An empty result is shown through the same error view and retry button as a network
        // failure, with its own message.
        mProgressBar.setVisibility(View.INVISIBLE);
        mList.setVisibility(View.INVISIBLE);
        mErrView.setVisibility(View.VISIBLE);
        mErrLabel.setText(R.string.error_no_styles_found);
    }

    @OnClick(R.id.retry_button)
    public void onRetryClicked(View view) {
        // Same steps as the refetch in `onResume`, without its condition.
        mProgressBar.setVisibility(View.VISIBLE);
        mList.setVisibility(View.INVISIBLE);
        mErrView.setVisibility(View.INVISIBLE);
        listener.requestStyles();
    }

    public boolean isErrorShown() {
        // Error-view visibility serves as the error flag, so showing the list again also clears
        // it.
        return mErrView.getVisibility() == View.VISIBLE;
    }

    public interface StyleFetchListener {
        void requestStyles();
    }
}
