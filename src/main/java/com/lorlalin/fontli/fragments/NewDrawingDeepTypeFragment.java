package com.lorlalin.fontli.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.views.DrawingDeepTypeCanvasView;

import java.io.ByteArrayOutputStream;

public class NewDrawingDeepTypeFragment extends Fragment {

    /**
     * Non-null only between onAttach and onDetach.
     */
    private DrawingReadyListener drawingListener;

    @BindView(R.id.canvas)
    DrawingDeepTypeCanvasView mCanvasView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_drawing_deep_type, container, false);
        ButterKnife.bind(this, view);

        // Without this, onCreateOptionsMenu is never called and the publish action does not
        // appear.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Implements click listener for undo button through Butter knife binding
     */
    @OnClick(R.id.undo_button)
    public void onUndoClicked(View view) {
        if (mCanvasView.canUndo()) {
            mCanvasView.undo();
        } else {
            Toast.makeText(getContext(), "Nothing to undo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implements click listener for redo button through Butter knife binding
     */
    @OnClick(R.id.redo_button)
    public void onRedoClicked(View view) {
        if (mCanvasView.canRedo()) {
            mCanvasView.redo();
        } else {
            Toast.makeText(getContext(), "Nothing to redo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implements click listener for clear button through Butter knife binding
     */
    @OnClick(R.id.clear_button)
    public void onClearClicked(View view) {
        mCanvasView.addBoundary();
    }

    /**
     * The hosting context must implement DrawingReadyListener, and any other context throws here.
     * A publish while attached therefore always has a receiver.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DrawingReadyListener) {
            drawingListener = (DrawingReadyListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        drawingListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_publish, menu);
    }

    /**
     * Handles the options selected from the toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Publish scales the drawing to the deep type content size from resources and hands the
        // stream to the host. An empty canvas, or a null stream from scaling, shows a Snackbar
        // instead.
        if (id == R.id.action_publish) {
            if (hasDrawing()) {
                int width = getResources().getInteger(R.integer.deeptype_content_width);
                int height = getResources().getInteger(R.integer.deeptype_content_height);
                ByteArrayOutputStream outputStream = mCanvasView.compressScaled(width, height);
                if (outputStream != null) {
                    drawingListener.onDrawingReady(outputStream);
                } else {
                    showProcessingError();
                }
            } else {
                showNoDrawingError();
            }
        }

        // The super result is returned even when publish was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Show error if the provided drawing can not be processed
     */
    private void showProcessingError() {
        // The Snackbar needs an attached view. Without one the error is not shown.
        if (getView() != null) {
            Snackbar.make(getView(), "Error processing the drawing", Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Notifies the user if no drawing is provided
     */
    private void showNoDrawingError() {
        if (getView() != null) {
            Snackbar.make(getView(), "No drawing provided", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true if the user has provided drawing, false otherwise
     *
     * @return True if drawing exists
     */
    private boolean hasDrawing() {
        return !mCanvasView.isAtBoundary();
    }

    /**
     * A fragment listener interface which allows communication
     * with other components that are using this fragment
     */
    public interface DrawingReadyListener {
        void onDrawingReady(ByteArrayOutputStream out);
    }
}
