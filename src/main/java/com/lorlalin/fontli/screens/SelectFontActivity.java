/*
 * Lets the user place a tag on a photo and pick a font, then returns the font and the tag position
 * as a FontSelection. The photo comes from a local file, a URL loaded in the background in
 * EditMode, or raw bytes. Typing two or more characters queries autocomplete, and choosing a
 * suggestion or pressing the editor action loads a font family list. That step hides the photo and
 * search field, which is what lets the menu action return a result. The tag position lives in
 * photoX/photoY as tenths of the screen width; drawTag converts it to pixels, and drag and drop
 * writes it back. autoCompleteCall is shared state, cancelled whenever a newer lookup, a family
 * load or onDestroy makes its response unwanted.
 */
package com.lorlalin.fontli.screens;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.FontFamilyListAdapter;
import com.lorlalin.fontli.util.AppUtils;
import com.lorlalin.fontli.models.FontSelection;
import com.lorlalin.fontli.models.data.FamilyStyleList;
import com.lorlalin.fontli.models.data.FontModel;
import com.lorlalin.fontli.models.data.FontSimpleModel;
import com.lorlalin.fontli.models.data.MyFontAutoCompleteModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectFontActivity extends BaseActivity {

    @BindView(R.id.fontFamilAutoCompleteTextView) AutoCompleteTextView fontFamilAutoCompleteTextView;

    @BindView(R.id.empty) TextView empty;

    @BindView(R.id.fontsListView) ListView fontsListView;
    @BindView(R.id.photoView) RelativeLayout photoView;

    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.rootView) RelativeLayout rootView;

    @BindView(R.id.toolbarTitleTextView) TextView toolbarTitleTextView;


    FontFamilyListAdapter fontFamilyAdapter;
    byte[] photoBytes;
    Uri photoUri;

    /**
     * The most recent in-flight autocomplete request, kept so a newer keystroke or a family load
     * can cancel it.
     */
    Call<MyFontAutoCompleteModel> autoCompleteCall;

    FontSimpleModel selectedFont = null;
    /**
     * Side of the square tag image in pixels.
     */
    int tagSize;
    /**
     * photoX and photoY hold the tag centre in tenths of the screen width, so 5.0 means halfway
     * across (or down) the square photo.
     */
    Float photoX;
    Float photoY;
    String photoUrl ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_font);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbarTitleTextView.setText("Select A Font");

        Bundle intentExtras = getIntent().getExtras();

        // Both sides use the screen width, making the photo area square; this lets the y
        // coordinate be scaled by width too.
        photoView.getLayoutParams().width = FontliApplication.getScreenWidth();
        photoView.getLayoutParams().height = FontliApplication.getScreenWidth();

        String mode = intentExtras.getString("Mode");

        photoUrl = intentExtras.getString("PhotoURLToTag");
        photoBytes = intentExtras.getByteArray("PhotoByteToTag");
        // With a URL: in CreateMode an existing local file is decoded directly, and in EditMode
        // the URL is fetched by BitmapLoadTask. Without a URL, bytes are decoded in CreateMode.
        // Any other combination leaves the photo area without an image.
        if(photoUrl!=null) {
            photoUri = Uri.parse(intentExtras.getString("PhotoURLToTag"));
            File imageFile = new File(photoUri.getPath());
            if(imageFile.exists() && mode.equals("CreateMode")) {
              Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                AppUtils.setBackgroundBitmap(this, photoView, bitmap);
            }else if(mode.equals("EditMode")){
                new BitmapLoadTask().execute();
            }
        } else if(photoBytes!=null && mode.equals("CreateMode")) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes , 0, photoBytes.length);
            AppUtils.setBackgroundBitmap(this, photoView, bitmap);
        }

        // Bundle.getFloat returns 0 for a missing key, which puts the tag at the top-left corner.
        photoX = intentExtras.getFloat("PhotoX");
        photoY = intentExtras.getFloat("PhotoY");

        // Suggestions need two characters, the same limit afterTextChanged uses before querying.
        fontFamilAutoCompleteTextView.setThreshold(2);

        fontFamilAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Key-down events are passed on, so a hardware enter is handled only on its key-up
                // and soft keyboard actions (null event) are handled directly.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    return false;
                }

                if (fontFamilAutoCompleteTextView.getText().toString().length() > 0) {
                    loadFontFamily(fontFamilAutoCompleteTextView.getText().toString().trim());
                    return true;
                }

                return false;
            }
        });

        fontFamilAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Below two characters no request is made and any earlier request is left running.
                if (editable != null && editable.length() >= 2) {

                    // Cancelling the previous request keeps an older, slower response from
                    // replacing the suggestions for the current text.
                    if (autoCompleteCall != null) {
                        autoCompleteCall.cancel();
                        autoCompleteCall = null;
                    }

                    autoCompleteCall = FontliApplication.getInstance().getMyFontsService().getFontFamily(editable.toString());
                    autoCompleteCall.enqueue(new Callback<MyFontAutoCompleteModel>() {

                        @Override
                        public void onResponse(Call<MyFontAutoCompleteModel> call, Response<MyFontAutoCompleteModel> response) {

                            MyFontAutoCompleteModel fontAutoCompleteResponse = response.body();

                            if (fontAutoCompleteResponse != null) {

                                showAutoCompleteResults(fontAutoCompleteResponse);

                            } else {
                                Toast.makeText(SelectFontActivity.this, "Couldn't load the data", Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<MyFontAutoCompleteModel> call, Throwable t) {
                            // Cancelled calls also end up here; the check keeps cancellation
                            // caused by newer typing from showing an error.
                            if (!call.isCanceled()) {
                                Toast.makeText(SelectFontActivity.this, "Couldn't load the data", Toast.LENGTH_LONG).show();
                            }
                        }

                    });

                }
            }
        });
        // For a 1080 px screen the tag is 108 px square.
        tagSize = FontliApplication.getScreenWidth() / 10;
        drawTag();

        // The 200 ms delay gives the field time to be laid out and focusable before the keyboard
        // is requested.
        fontFamilAutoCompleteTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(fontFamilAutoCompleteTextView, 0);
            }
        }, 200);

        photoView.setOnDragListener(new View.OnDragListener() {
            // Tracks whether the current drag ended in a drop on the photo; it is reset at the
            // start of each drag.
            boolean dropHandled = false;
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                    dropHandled = false;
                    return true;
                } else if (event.getAction() == DragEvent.ACTION_DROP) {
                    // Store the drop position in tenths of the screen width
                    Float x = event.getX();
                    Float y = event.getY();
                    // Pixels are turned back into tenths of the screen width: a drop at x=540 on a
                    // 1080 px screen stores 5.0.
                    photoX = (x / (float) FontliApplication.getScreenWidth()) * 10;
                    photoY = (y / (float) FontliApplication.getScreenWidth()) * 10;

                    // The touch handler removed the tag when the drag began, so it has to be drawn
                    // again at the new position.
                    drawTag();
                    dropHandled = true;
                    return true;
                }else if(event.getAction()==DragEvent.ACTION_DRAG_ENDED) {
                    // Dropped outside the photo: the tag was removed at drag start, so it is
                    // redrawn at the unchanged old position.
                    if (!dropHandled) {

                                drawTag();


                                Toast.makeText(getApplicationContext(), "Please Drop the Tag within the Photo", Toast.LENGTH_SHORT).show();
                            }
                    return true;
                }
                    return true;
            }
        });
    }

    /**
     * Clears photoView and adds one tag image centred on the stored position. Because of the
     * clear, repeated calls never stack tags.
     */
    void drawTag() {

        photoView.removeAllViews();
        ImageView ivTag = new ImageView(SelectFontActivity.this);
        ivTag.setImageResource(R.drawable.ic_tag_font);

        ivTag.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(tagSize, tagSize);

        // Example: photoX=5 on a 1080 px screen gives x=540; with tagSize 108, subtracting 54
        // gives a left margin of 486.
        float x = (photoX) * (float) FontliApplication.getScreenWidth() / 10f;
        float y = (photoY) * (float) FontliApplication.getScreenWidth() / 10f;

        x = x - tagSize / 2;
        y = y - tagSize / 2;

        // Positions near the top or left edge would give a negative margin, so it is clamped to 0
        // and the tag sits flush with the edge.
        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        ivParams.setMargins((int) x, (int) y, 0, 0);
        ivParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // A touch-down starts a drag with the tag's own image as the shadow, then hides the tag
        // and clears photoView. Only drawTag, called from the drop listener, brings it back.
        ivTag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Start drag
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                            view);
                    view.startDrag(data, shadowBuilder, view, 0);
                    view.setVisibility(View.GONE);

                    photoView.removeAllViews();

                    return true;
                }
                return false;
            }
        });
        photoView.addView(ivTag, ivParams);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_font, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        if (id == R.id.action_select_font) {

            // While the photo is still visible no family list has been loaded, so there is nothing
            // to return and the user is prompted instead.
            if (photoView.getVisibility() == View.VISIBLE) {
                Toast.makeText(this, getString(R.string.select_a_font), Toast.LENGTH_LONG).show();
                return true;
            }

            returnSelectedFont();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns the autocomplete result map into a list of names in the map's iteration order, shows
     * them as suggestions, and on a pick loads that family.
     */
    void showAutoCompleteResults(MyFontAutoCompleteModel fontAutoCompleteResponse) {

        if (fontAutoCompleteResponse.getResult() != null) {
            Set set = fontAutoCompleteResponse.getResult().entrySet();
            Iterator iterator = set.iterator();
            Map fontIdMap = new HashMap<String, Integer>();
            final ArrayList<String> names = new ArrayList<>();

            while (iterator.hasNext()) {
                Map.Entry fontMap = (Map.Entry) iterator.next();
                fontIdMap.put(fontAutoCompleteResponse.getResult().get(fontMap.getKey()).getFontName(), fontAutoCompleteResponse.getResult().get(fontMap.getKey()).getFontId());
                names.add(fontAutoCompleteResponse.getResult().get(fontMap.getKey()).getFontName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    SelectFontActivity.this,
                    R.layout.autocompletetextview,
                    names
            );

            fontFamilAutoCompleteTextView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Opens the dropdown straight away, because the results arrive after the typing that
            // would normally trigger it.
            fontFamilAutoCompleteTextView.showDropDown();

            fontFamilAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                    // names is the same list the adapter shows, so position indexes the picked
                    // suggestion directly.
                    loadFontFamily(names.get(position));
                }
            });
        }
    }

    void loadFontFamily(String familyName) {

        // A pending suggestion request is cancelled so its dropdown cannot reopen over the family
        // list.
        if (autoCompleteCall != null) {
            autoCompleteCall.cancel();
            autoCompleteCall = null;
        }

        showProgress();

        FontliApplication.getInstance()
                .getMyFontsService()
                .getFamilyList(familyName)
                .enqueue(new Callback<MyFontAutoCompleteModel>() {

                    @Override
                    public void onResponse(Call<MyFontAutoCompleteModel> call, Response<MyFontAutoCompleteModel> response) {

                        MyFontAutoCompleteModel autoCompleteModel = response.body();
                        // A missing body goes through onFailure so the user gets the same toast
                        // and the progress indicator is hidden.
                        if (autoCompleteModel == null) {
                            onFailure(call, null);
                            return;
                        }
                        Set set = autoCompleteModel.getResult().entrySet();
                        Iterator iterator = set.iterator();
                        // Models are collected in the map's iteration order, and that order
                        // becomes the list order.
                        ArrayList<FontSimpleModel> models = new ArrayList<>();

                        while (iterator.hasNext()) {
                            Map.Entry fontMap = (Map.Entry) iterator.next();
                            models.add(autoCompleteModel.getResult().get(fontMap.getKey()));
                        }


                        fontFamilyAdapter = new FontFamilyListAdapter(SelectFontActivity.this, models);

                        fontsListView.setAdapter(fontFamilyAdapter);
                        // With no models, the empty view is shown in place of the list.
                        fontsListView.setEmptyView(empty);

                        // Hiding the photo here is what makes the select action call
                        // returnSelectedFont.
                        showFontList();


                        InputMethodManager keyboard = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.hideSoftInputFromWindow(fontFamilAutoCompleteTextView.getWindowToken(), 0);
                        fontFamilAutoCompleteTextView.dismissDropDown();

                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<MyFontAutoCompleteModel> call, Throwable t) {

                        Toast.makeText(SelectFontActivity.this, "Unable to Load Font", Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
    }

    @Override
    public void onBackPressed() {

        // The cancel event is sent on every back press, including one that only returns from a
        // style list to the family list.
        FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_selectfont_cancel, R.string.el_selectfont_cancel);

        FontFamilyListAdapter adapter = (FontFamilyListAdapter) fontsListView.getAdapter();
        if (adapter == null) {
            super.onBackPressed();
        }

        FamilyStyleList familyStyleList = null;
        try {
            familyStyleList = adapter.getFamilyStyleList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The search text is cleared before either returning to the family list or closing the
        // screen.
        fontFamilAutoCompleteTextView.setText("");


        // If the list currently shows one family's styles, back restores the family list kept in
        // the fontFamilyAdapter field; otherwise the screen closes.
        if (fontFamilyAdapter != null && familyStyleList != null) {
            FontliApplication.getInstance().sendScreenView(R.string.spotted_font_search_screen);
            fontsListView.setAdapter(fontFamilyAdapter);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The local adapter shadows the field, so the field keeps the family list that onBackPressed
     * restores.
     */
    public void showFamilyStyles(FamilyStyleList familyStyleList) {

        FontliApplication.getInstance().sendScreenView(R.string.spottype_subfont_screen);
        FontFamilyListAdapter fontFamilyAdapter = new FontFamilyListAdapter(SelectFontActivity.this, familyStyleList);

        fontsListView.setAdapter(fontFamilyAdapter);
    }

    /**
     * Takes the first selected entry of the current list. For a style list, the family fills the
     * family ids and the style becomes the sub-font. For a plain family list, the chosen font
     * itself fills all three family fields.
     */
    void returnSelectedFont() {
        FontFamilyListAdapter families = (FontFamilyListAdapter) fontsListView.getAdapter();
        if (families == null) return;
        FamilyStyleList familyStyleList = families.getFamilyStyleList();
        ArrayList<FontSimpleModel> fontsList = families.getSimpleModels();

        FontSimpleModel fontSimpleModel = null;

        for (int i = 0; i < fontsList.size(); i++) {
            if (fontsList.get(i).isSelected()) {
                fontSimpleModel = fontsList.get(i);
                break;
            }
        }


        FontModel fontModel = new FontModel();

        // With nothing selected, only a prompt is shown and the screen stays open.
        if (fontSimpleModel==null) {
            Toast.makeText(this, getString(R.string.select_a_font), Toast.LENGTH_LONG).show();
        } else {

            FontliApplication.getInstance().sendEvent(R.string.event_category, R.string.ea_selectfont_done, R.string.el_selectfont_done);
        if (familyStyleList == null) {
            fontModel.setFontFamilyId(String.valueOf(fontSimpleModel.getFontId()));
            fontModel.setFontFamilyUniqueId(String.valueOf(fontSimpleModel.getFontId()));
            fontModel.setFontFamilyName(fontSimpleModel.getFontName());
        } else {
            fontModel.setFontFamilyId(String.valueOf(familyStyleList.getFamilyId()));
            fontModel.setFontFamilyUniqueId(String.valueOf(familyStyleList.getFamilyId()));
            fontModel.setFontFamilyName(familyStyleList.getFamilyName());

            fontModel.setSubFontId(String.valueOf(fontSimpleModel.getFontId()));
            fontModel.setSubFontName(fontSimpleModel.getFontName());
        }

        FontSelection fs = new FontSelection();
        // The tag position travels in the weight and size slots of FontSelection: weight carries
        // photoX and size carries photoY.
        fs.setWeight(photoX);
        fs.setSize(photoY);
        fs.setFont(fontModel);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FontModel", fs);
        intent.putExtras(bundle);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}

    /**
     * Switches from the photo-and-search view to the list view; the menu action checks the photo's
     * visibility to tell which one is showing.
     */
    public void showFontList() {
        photoView.setVisibility(View.GONE);
        fontFamilAutoCompleteTextView.setVisibility(View.GONE);
        fontsListView.setVisibility(View.VISIBLE);
    }


    /**
     * Downloads and decodes photoUrl off the main thread, then shows it and redraws the tag on the
     * main thread.
     */
    class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {


        @Override
        protected Bitmap doInBackground(Void... voids) {
            return decodeImage(voids);

        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showImage(bitmap);
        }

        protected Bitmap decodeImage(Void[] voids) {
            try {
                return BitmapFactory.
                        decodeStream((InputStream) new URL(photoUrl).getContent());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A malformed URL or a read error is logged and yields null, and null is passed on to
            // showImage.
            return null;
        }

        protected void showImage(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            try {
                AppUtils.setBackgroundBitmap(SelectFontActivity.this, photoView, bitmap);
                // The tag is drawn again once the downloaded photo is in place; any exception is
                // logged and not rethrown.
                drawTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here means the callback lands in onFailure as cancelled, so no toast is shown
        // for a destroyed screen.
        if (autoCompleteCall != null) {
            autoCompleteCall.cancel();
            autoCompleteCall = null;
        }
        super.onDestroy();
    }
}
