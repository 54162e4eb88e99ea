/*
 * Lets the user type text and turns the rendered EditText into a JPEG of a fixed size. With the
 * field's drawing cache enabled, getStylizedImage rejects empty input, reads the cached bitmap of
 * the field, scales it to the deeptype content width and height from resources, and compresses it
 * at quality 100. Failures come back as FontliException with a user-facing message, and the
 * details go to Crashlytics. The host must implement TextFragmentListener to attach.
 */
package com.lorlalin.fontli.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.exceptions.FontliException;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class NewTextDeepTypeFragment extends Fragment implements TextWatcher {

    private static final String TAG = "NewTextDeepTypeFragment";

    private EditText inputField;
    private TextFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_text_deep_type, container, false);
        inputField = (EditText) view.findViewById(R.id.inputfield);
        inputField.addTextChangedListener(this);
        // Lets getDrawingCache in scaleBitmap build and return the field's rendered bitmap.
        inputField.setDrawingCacheEnabled(true);
        // Pans the window rather than resizing it when the keyboard opens, keeping the field in
        // view.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TextFragmentListener) {
            listener = (TextFragmentListener) context;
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

    private boolean hasText() {
        Editable editable = inputField.getText();
        return editable != null && editable.length() > 0;
    }

    private ByteArrayOutputStream scaleBitmap(int width, int height) {
        Bitmap bitmap = inputField.getDrawingCache();
        // Locale.ENGLISH keeps the digits in the log and crash messages ASCII whatever the device
        // locale.
        String message = String.format(Locale.ENGLISH, "Scaling bitmap of size {%d, %d}",
                bitmap.getWidth(), bitmap.getHeight());
        Log.d(TAG, message);
        try {
            // Scaling throws IllegalArgumentException for a width or height of 0 or less; that is
            // logged with the source size and turned into a null result.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (IllegalArgumentException e) {
            Crashlytics.log(message);
            Crashlytics.logException(e);
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; if compress reports failure the stream is
        // discarded and null is returned.
        boolean didWrite = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        bitmap.recycle();
        if (didWrite) {
            return outputStream;
        }
        Crashlytics.log(message);
        Crashlytics.log("Failed to write resized bitmap to stream");
        return null;
    }

    public ByteArrayOutputStream getStylizedImage() throws FontliException {
        // Empty or null text fails first, with a message meant for the user, before any bitmap is
        // touched.
        if (!hasText()) {
            Log.d(TAG, "show alert");
            throw new FontliException("Please enter some text for stylizing.");
        }
        int width = getResources().getInteger(R.integer.deeptype_content_width);
        int height = getResources().getInteger(R.integer.deeptype_content_height);
        ByteArrayOutputStream outputStream = scaleBitmap(width, height);
        // Covers both failures in scaleBitmap, scaling and compressing, with one message.
        if (outputStream == null) {
            throw new FontliException("Error processing the text");
        }
        return outputStream;
    }

    public String getText() {
        return inputField.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Declares no methods; onAttach still requires the host to implement it.
     */
    public interface TextFragmentListener {


    }
}
