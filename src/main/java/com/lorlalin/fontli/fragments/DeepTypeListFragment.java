/*
 * Shows the user's deeptype images in a pull-to-refresh list and switches between four states:
 * loading, list, error with retry, and empty. The host activity must implement
 * `DeepTypeFetchListener`. The fragment asks it for data from `onResume`, retry and refresh, and
 * the host answers by calling `showDeepTypes`, `showNoDeepTypes`, `showNoNetwork` or
 * `showFetchError`. `loadPending` links these calls: it triggers the first request and blocks
 * `addDeepType` until a first answer arrives. The adapter hands shared images back through
 * `onBitmapReady`, which saves them as JPEG files in public Pictures storage. When the storage
 * permission is missing, the bitmap is parked in `pendingBitmap` until the permission result
 * arrives.
 */
package com.lorlalin.fontli.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.DeepTypeListAdapter;
import com.lorlalin.fontli.models.deeptype.ImageJob;
import com.lorlalin.fontli.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * This class represents the deeptype images list.
 */
public class DeepTypeListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, DeepTypeListAdapter.BitmapCallback {

    /**
     * Created in `onCreateView` with this fragment as its bitmap callback and the activity as
     * context.
     */
    private DeepTypeListAdapter adapter;
    /**
     * The host activity, set in `onAttach` and cleared in `onDetach`.
     */
    private DeepTypeFetchListener listener;

    /**
     * The view fields below are assigned by `ButterKnife.bind` in `onCreateView` and are usable
     * only after it.
     */
    @BindView(R.id.list)
    RecyclerView mList;

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;

    @BindView(R.id.error_view)
    View mErrView;

    @BindView(R.id.err_label)
    TextView mErrLabel;

    @BindView(R.id.retry_button)
    Button mRetryButton;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.no_deeptypes_view)
    TextView mNoDeepTypesView;

    /**
     * True until any of the four `show*` results arrives. While true, `onResume` starts a request
     * and `addDeepType` ignores new items.
     */
    private boolean loadPending = true;
    /**
     * Holds a bitmap only while a storage permission request is outstanding.
     * `onRequestPermissionsResult` clears it.
     */
    private Bitmap pendingBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_deep_type_list, container, false);
        // Must run before `mList` and `mSwipeContainer` are touched on the next lines, since they
        // are null until bound.
        ButterKnife.bind(this, rootView);
        adapter = new DeepTypeListAdapter(this, getActivity());
        mList.setAdapter(adapter);

        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh gestures reach `onRefresh`, and the swipe layout's refreshing flag later
        // steers `showError`.
        mSwipeContainer.setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement `DeepTypeFetchListener`. Otherwise attaching fails at once with
        // a `RuntimeException`.
        if (context instanceof DeepTypeFetchListener) {
            listener = (DeepTypeFetchListener) context;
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

        //we request deeptypes lazily, only while the first load is still pending.
        if (loadPending) {
            // Loading state: only the progress bar is visible while the host fetches.
            mProgressBar.setVisibility(View.VISIBLE);
            mSwipeContainer.setVisibility(View.INVISIBLE);
            mSwipeContainer.setRefreshing(false);
            mErrView.setVisibility(View.INVISIBLE);
            mNoDeepTypesView.setVisibility(View.INVISIBLE);
            // The result comes back later through one of the `show*` methods. After any of them,
            // resuming no longer refetches.
            listener.requestDeepTypes();
        }
    }

    /** show deeptypes list */
    public void showDeepTypes(List<ImageJob> deepTypes) {
        // Reveals the list and hides every other state view, including the refresh spinner if a
        // pull-to-refresh was running.
        mProgressBar.setVisibility(View.INVISIBLE);
        mSwipeContainer.setVisibility(View.VISIBLE);
        mSwipeContainer.setRefreshing(false);
        mNoDeepTypesView.setVisibility(View.INVISIBLE);
        mErrView.setVisibility(View.INVISIBLE);
        adapter.setItems(deepTypes);
        loadPending = false;
    }

    /** Add new deeptype to top of the list and scroll to top */
    public void addDeepType(ImageJob deepType) {
        // Before the first list has arrived the new item is dropped, not queued.
        if (!loadPending) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mSwipeContainer.setVisibility(View.VISIBLE);
            mSwipeContainer.setRefreshing(false);
            mNoDeepTypesView.setVisibility(View.INVISIBLE);
            mErrView.setVisibility(View.INVISIBLE);
            // The new item goes to index 0, and scrolling there keeps it in sight.
            adapter.prependItem(deepType);
            mList.scrollToPosition(0);
        }
    }

    /** show no network error view */
    public void showNoNetwork() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mNoDeepTypesView.setVisibility(View.INVISIBLE);
        // `showError` chooses between a snackbar over the current list and the full error view.
        showError(R.string.error_no_network);
        loadPending = false;
    }

    /** show no deeptypes found error view*/
    public void showNoDeepTypes() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mSwipeContainer.setVisibility(View.INVISIBLE);
        mSwipeContainer.setRefreshing(false);
        mNoDeepTypesView.setVisibility(View.VISIBLE);
        mErrView.setVisibility(View.INVISIBLE);
        loadPending = false;
    }

    /**
     * Same as `showNoNetwork` except for the message shown.
     */
    public void showFetchError() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mNoDeepTypesView.setVisibility(View.INVISIBLE);
        showError(R.string.error_deeptypes_fetch);
        loadPending = false;
    }

    /**
     * If a pull-to-refresh is in progress, the list already on screen stays and only a long
     * snackbar appears. Otherwise the list is hidden and the error view with its retry button is
     * shown. For example, with items shown and the user pulling down while offline, the items
     * remain and a snackbar carries `error_no_network`.
     */
    private void showError(int errMsg) {

        //if list is refreshing we show snackbar to show err msg to user else we show error view.
        if (mSwipeContainer.isRefreshing()) {
            // `getView` can be null when the view is gone, and then only the spinner is stopped.
            if (getView() != null) {
                Snackbar.make(getView(), errMsg, Snackbar.LENGTH_LONG).show();
            }
            mSwipeContainer.setRefreshing(false);
        } else {
            mSwipeContainer.setVisibility(View.INVISIBLE);
            mErrView.setVisibility(View.VISIBLE);
            mErrLabel.setText(errMsg);
        }
    }

    @OnClick(R.id.retry_button)
    public void onRetryClicked(View view) {
        // Returns to the loading state and requests again, whatever `loadPending` holds.
        mProgressBar.setVisibility(View.VISIBLE);
        mSwipeContainer.setVisibility(View.INVISIBLE);
        mSwipeContainer.setRefreshing(false);
        mErrView.setVisibility(View.INVISIBLE);
        mNoDeepTypesView.setVisibility(View.INVISIBLE);
        listener.requestDeepTypes();
    }

    @Override
    public void onRefresh() {
        // The swipe layout already shows its own spinner, so only the request is made here. Its
        // refreshing flag stays set until a `show*` method clears it.
        listener.requestDeepTypes();
    }

    /** scroll to item which is associated with the id
     */
    public void scrollToDeepType(String deeptypeId) {
        // `indexOfId` yields -1 when no item has that id, and then the list does not move.
        int pos = adapter.indexOfId(deeptypeId);
        if (pos != -1) {
            mList.scrollToPosition(pos);
        }
    }

    /** this method gets called when users shares deeptype image to others
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {

        // Three outcomes, checked in this order: no mounted storage shows a snackbar; a missing
        // permission parks the bitmap and asks for it; otherwise the bitmap is saved at once.
        if (!AppUtils.isExternalStorageMounted()) {
            showNoStorageError();
        } else if (!hasStoragePermission()) {
            pendingBitmap = bitmap;
            requestStoragePermission();
        } else {
            if (saveBitmap(bitmap)) {
                // The share analytics event is sent only on this direct path, not when saving
                // follows a permission grant.
                FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_deeptype_share_to_others, R.string.el_deeptype_share_to_others);
                showSaveSuccess();
            } else {
                showSaveError();
            }
        }
    }

    /** show saving error */
    private void showSaveError() {
        if (getView() != null) {
            Snackbar.make(getView(), R.string.error_saving_deetype, Snackbar.LENGTH_LONG).show();
        }
    }

    /** show saving success */
    private void showSaveSuccess() {
        if (getView() != null) {
            Snackbar.make(getView(), R.string.deeptype_download_success, Snackbar.LENGTH_LONG).show();
        }
    }

    /** show no storage error */
    private void showNoStorageError() {
        if (getView() != null) {
            Snackbar.make(getView(), R.string.error_no_disk_storage, Snackbar.LENGTH_LONG).show();
        }
    }

    /** saves bitmap to expternal storage
     *
     * @return true if saving is successful else false
     */
    private boolean saveBitmap(Bitmap bitmap) {
        // `null` means the target directory could not be created.
        final File file = getOutputFile();
        if (file == null) return false;

        try {
            FileOutputStream out = new FileOutputStream(file);
            // Writes the bitmap as JPEG at quality 100, the top of the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // Asks the media scanner to index the new file as image/jpeg so gallery apps can see
            // it. No completion callback is used.
            MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, new String[]{"image/jpeg"}, null);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /** return ouput file reference
     */
    private File getOutputFile() {
        // Saves into a fixed subfolder of the shared public Pictures directory.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fontli DeepTypes");
        // Create the storage directory if it does not exist
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        return new File(directory, createFileName());
    }

    /** create file name to store bitmap
     */
    private String createFileName() {
        // The current time in milliseconds gives each save a new name, e.g.
        // `deeptype_<millis>.jpg`.
        return "deeptype_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * The request code that `onRequestPermissionsResult` matches to recognise its own storage
     * request.
     */
    private static final int REQUEST_STORAGE = 100;

    /** request storage write access */
    private void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    private boolean hasStoragePermission() {
        // Below API 23 (Marshmallow) permissions are granted at install time, so only newer
        // releases need the runtime check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_STORAGE) {
            // Saving needs exactly one result, and it must be a grant. A denial, or an empty
            // result from a cancelled request, just drops the bitmap.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (saveBitmap(pendingBitmap)) {
                    showSaveSuccess();
                } else {
                    showSaveError();
                }
            }
            // Cleared on every outcome so the bitmap is not kept after the request ends.
            pendingBitmap = null;
        }
    }

    /**
     * Implemented by the host activity, which starts fetching deeptypes when asked and reports
     * back through the `show*` methods.
     */
    public interface DeepTypeFetchListener {
        void requestDeepTypes();
    }
}
