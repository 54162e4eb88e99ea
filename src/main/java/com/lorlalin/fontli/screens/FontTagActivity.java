/*
 * Lets the user place, move or view a single font tag on a square photo, with the "Mode" extra
 * deciding which: CreateMode and EditMode allow editing, while ViewMode only displays. onCreate
 * reads the photo and any existing tag from the intent, then loads the image from a file, from
 * bytes, or from a URL through PhotoLoadTask. Tags sit in fontTags as FontSelection objects whose
 * weight and size carry x and y on a 0-10 scale of the screen width. drawTags rebuilds the markers
 * and side panels from that list. Tapping an empty photo opens SelectFontActivity, dragging a
 * marker moves or removes it, and the menu action returns the list.
 */
package com.lorlalin.fontli.screens;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlalin.fontli.FontliApplication;
import com.lorlalin.fontli.R;
import com.lorlalin.fontli.adapters.FontTagListAdapter;
import com.lorlalin.fontli.models.FontSelection;
import com.lorlalin.fontli.models.data.FontModel;
import com.lorlalin.fontli.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FontTagActivity extends BaseActivity {

    @BindView(R.id.photoLayout)
    RelativeLayout photoView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbarTitleTextView)
    TextView toolbarTitleTextView;

    @BindView(R.id.fontsListView)
    ListView fontsListView;

    @BindView(R.id.tagTutorialTextView)
    TextView tagTutorialTextView;

    @BindView(R.id.dropTutorialView)
    RelativeLayout dropTutorialView;

    @BindView(R.id.spottedFontsTextView)
    TextView spottedFontsTextView;

    @BindView(R.id.rootView)
    LinearLayout rootView;

    @BindView(R.id.fontNameTextView)
    TextView fontNameTextView;

    @BindView(R.id.fontTagIcon)
    ImageView fontTagIcon;

    /**
     * The current tags, newest first, because every addition goes to index 0; hasTags stops any
     * new placement once it holds one entry.
     */
    ArrayList<FontSelection> fontTags;

    /**
     * The tag being dragged, kept outside fontTags from the touch that starts the drag until a
     * drop on the photo re-adds it; a drop anywhere else leaves it out of the list.
     */
    FontSelection draggedFont;

    /**
     * Set only in onCreateOptionsMenu and only outside ViewMode; each use of it sits in a listener
     * or result path that ViewMode never reaches. It starts hidden until a tag is added or
     * dropped.
     */
    MenuItem selectFontItem;
    Uri photoUri;
    String mode;
    String photoUrl;
    byte[] photoBytes;
    /**
     * Marker edge in pixels, a tenth of the screen width; for example, 108 on a 1080-pixel-wide
     * screen.
     */
    int tagSize = 0;
    /**
     * Last touch position on the photo in 0-10 units, passed to SelectFontActivity as the spot
     * being tagged.
     */
    Float touchX, touchY;
    /**
     * The font shown in ViewMode; its coords string holds x and y separated by a comma, in the
     * same 0-10 units.
     */
    FontModel commentFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_tag);
        ButterKnife.bind(this);

        Bundle bun = getIntent().getExtras();

        // The intent must carry a Mode extra, because mode is dereferenced by every branch below.
        mode = bun.getString("Mode");

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // CreateMode receives the photo from the caller as either a URI string or raw bytes, along
        // with any tags already chosen for it.
        if (mode.equals("CreateMode")) {
            photoUrl = bun.getString("photoUri");
            photoBytes = bun.getByteArray("photoByte");
            if (photoUrl != null) {
                photoUri = Uri.parse(photoUrl);
            }
            fontTags = (ArrayList<FontSelection>) bun.getSerializable("FontTagList");
        } else if (mode.equals("ViewMode") || mode.equals("EditMode")) {
            photoUrl = bun.getString("PhotoURLToTag");
            if (mode.equals("ViewMode")) {
                commentFont = (FontModel) bun.getSerializable("CommentModel");

                // Splits coords such as 5.0,2.5 into x=5.0, stored as weight, and y=2.5, stored as
                // size, to rebuild the one tag being viewed.
                String fontCoords = commentFont.getCoords();
                String[] coords = fontCoords.split(",");

                FontSelection fontSelection = new FontSelection();
                fontSelection.setFont(commentFont);
                fontSelection.setWeight(Float.parseFloat(coords[0]));
                fontSelection.setSize(Float.parseFloat(coords[1]));

                fontTags = new ArrayList<>();
                fontTags.add(fontSelection);
            } else if (mode.equals("EditMode")) {
                // EditMode starts with an empty list, so the photo opens ready for a new tag.
                fontTags = new ArrayList<>();
            }
        }

        // When drawTags later runs with a non-null list, it replaces this title with "Spotted
        // Font" or an empty string.
        if (mode.equals("ViewMode")) {
            toolbarTitleTextView.setText("Tagged Font");
        } else {
            toolbarTitleTextView.setText("Tag Font");
        }

        // The marker size and both scale factors depend only on the screen width, which works
        // because the photo view is made square just below.
        tagSize = FontliApplication.getScreenWidth() / 10;
        touchX = 0f;
        touchY = 0f;
        draggedFont = null;

        // Setting both width and height to the screen width lets a single factor convert x and y
        // between pixels and the 0-10 scale.
        photoView.getLayoutParams().width = FontliApplication.getScreenWidth();
        photoView.getLayoutParams().height = FontliApplication.getScreenWidth();

        // A file URI is decoded only if the file exists; otherwise the photo gets no background.
        // Bytes are used only when no URI string was passed.
        if (mode.equals("CreateMode")) {
            if (photoUrl != null) {
                File imgFile = new File(photoUri.getPath());
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    AppUtils.setBackgroundBitmap(this, photoView, myBitmap);
                }
            } else if (photoBytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                AppUtils.setBackgroundBitmap(this, photoView, bitmap);
            }
        } else if (mode.equals("ViewMode") || mode.equals("EditMode")) {
            // Remote photos load off the main thread, and the task redraws the tags once the image
            // has been set.
            new PhotoLoadTask().execute();
        }

        if (mode.equals("ViewMode") == false) {

            // touch positions are stored on a 0-10 scale of the screen width
            photoView.setOnTouchListener(new View.OnTouchListener() {
                // Returning false still lets the click listener fire afterwards. The click
                // therefore sends on the last touched position; for example, x=540 on a 1080-pixel
                // screen becomes 5.0.
                @Override public boolean onTouch(View v, MotionEvent event) {
                    touchX = event.getX() / FontliApplication.getScreenWidth() * 10;
                    touchY = event.getY() / FontliApplication.getScreenWidth() * 10;
                    return false;
                }
            });

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Only one tag may exist, so a tap on a photo that already has one does
                    // nothing.
                    if (hasTags()) {
                        return;
                    }

                    if (mode.equals("CreateMode") || mode.equals("EditMode")) {

                        Intent intent = new Intent(FontTagActivity.this, SelectFontActivity.class);
                        Bundle bundle = new Bundle();
                        // pass the photo along
                        if (photoUrl != null) {
                            bundle.putString("PhotoURLToTag", photoUrl);
                        } else if (photoBytes != null) {
                            bundle.putByteArray("PhotoByteToTag", photoBytes);
                        }
                        bundle.putString("Mode", mode);
                        bundle.putFloat("PhotoX", touchX);
                        bundle.putFloat("PhotoY", touchY);
                        intent.putExtras(bundle);
                        // Request code 0 is the only one started here, and onActivityResult does
                        // not check it.
                        startActivityForResult(intent, 0);
                    }
                }
            });

            photoView.setOnDragListener(new View.OnDragListener() {
                public boolean onDrag(View v, DragEvent event) {

                    int action = event.getAction();

                    if (action == DragEvent.ACTION_DROP) {

                        // The dragged tag was removed from the list when its drag began, so the
                        // list is usually empty here. If it is not, the drop is ignored and
                        // draggedFont stays pending.
                        if (hasTags()) {
                            return true;
                        }
                        selectFontItem.setVisible(true);
                        // Converts the drop point to 0-10 units; for example, a drop at y=270 on a
                        // 1080-pixel screen gives 2.5.
                        float x = event.getX() / FontliApplication.getScreenWidth() * 10;
                        float y = event.getY() / FontliApplication.getScreenWidth() * 10;

                        // weight and size hold the tag's x and y position
                        if (draggedFont != null) {
                            draggedFont.setWeight(x);
                            draggedFont.setSize(y);
                            fontTags.add(0, draggedFont);

                            draggedFont = null;
                        }
                        // Redraws even when no font was dragged, so the drop hints shown during a
                        // drag give way to the normal panels.
                        drawTags();
                    }
                    return true;
                }
            });

            // A drop outside the photo only redraws and never re-adds draggedFont, so the tag is
            // dropped from the list. The done action is shown so the caller can receive that
            // removal.
            rootView.setOnDragListener(new View.OnDragListener() {
                public boolean onDrag(View v, DragEvent event) {

                    int action = event.getAction();
                    if (action == DragEvent.ACTION_DROP) {
                        selectFontItem.setVisible(true);
                        drawTags();
                    }
                    return true;
                }
            });
        } else {
            // In ViewMode only the tutorial text shows at first; drawTags in onResume then brings
            // up the spotted-font list for the viewed tag.
            tagTutorialTextView.setVisibility(View.VISIBLE);
            spottedFontsTextView.setVisibility(View.INVISIBLE);
            fontsListView.setVisibility(View.INVISIBLE);
            dropTutorialView.setVisibility(View.INVISIBLE);
            fontsListView.setVisibility(View.INVISIBLE);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated in ViewMode, which leaves selectFontItem null there.
        if (mode.equals("ViewMode") == false) {
            getMenuInflater().inflate(R.menu.menu_select_font, menu);
            selectFontItem = menu.findItem(R.id.action_select_font);
            selectFontItem.setVisible(false);
        }

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_select_font) {
            // The analytics event is sent before the mode check, whichever mode is active.
            FontliApplication.getInstance()
                    .sendEvent(R.string.event_category, R.string.ea_spottypeface_done,
                            R.string.el_spottypeface_done);

            // Both editable modes return the current list under FontTagList with RESULT_OK; the
            // list may be empty if the tag was dragged off the photo.
            if (mode.equals("EditMode")) {
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("FontTagList", fontTags);
                i.putExtras(bundle);

                setResult(RESULT_OK, i);
                finish();
            } else if (mode.equals("CreateMode")) {
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("FontTagList", fontTags);
                i.putExtras(bundle);

                setResult(RESULT_OK, i);
                finish();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override protected void onResume() {
        super.onResume();

        // onCreate never calls drawTags itself, so this redraw also produces the first display of
        // the markers and panels.
        drawTags();

        if (mode.equals("CreateMode")) {
            FontliApplication.getInstance().sendScreenView(R.string.spot_typeface_screen);
        } else if (mode.equals("EditMode") || mode.equals("ViewMode")) {
            FontliApplication.getInstance().sendScreenView(R.string.comments_spotted_font_screen);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result is handled. drawTags reads the returned FontSelection's weight
        // and size as its position.
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            FontSelection fontSelection = (FontSelection) b.getSerializable("FontModel");
            fontTags.add(0, fontSelection);
            selectFontItem.setVisible(true);
            drawTags();
        }
    }

    /**
     * Rebuilds the markers from scratch: every child of the photo view is removed, and one
     * ImageView per tag is added. The adapter and panel visibility are recomputed in the same
     * pass. All listeners are recreated each time, so each captured index refers to the list as it
     * stood at the latest redraw.
     */
    void drawTags() {
        photoView.removeAllViews();

        ArrayList<FontModel> fontModels = new ArrayList<FontModel>();

        // With a null list the photo is left empty and the panels keep whatever state they had.
        if (fontTags != null) {
            for (int i = 0; i < fontTags.size(); i++) {
                FontModel font = fontTags.get(i).getFont();
                fontModels.add(font);

                float x = fontTags.get(i).getWeight();
                float y = fontTags.get(i).getSize();

                ImageView tagView = new ImageView(this);
                tagView.setImageResource(R.drawable.ic_tag_font);
                tagView.setScaleType(ImageView.ScaleType.FIT_XY);

                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(tagSize, tagSize);

                // Converts 0-10 units to a top-left margin that centres the marker on the point.
                // With a 1080-pixel screen and tagSize 108, x=5.0 gives 5.0*1080/10-54 = 486.
                x = x * FontliApplication.getScreenWidth() / 10 - tagSize / 2;
                y = y * FontliApplication.getScreenWidth() / 10 - tagSize / 2;

                // Points near the left or top edge would need a negative margin; for example,
                // x=0.2 gives 21.6-54 = -32.4. Such points are pinned to 0, so the marker sits
                // against the edge instead of being centred.
                if (x < 0) {
                    x = 0;
                }

                if (y < 0) {
                    y = 0;
                }

                params.setMargins((int) x, (int) y, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                // Markers can be dragged only outside ViewMode.
                if (!mode.equals("ViewMode")) {
                    final int index = i;

                    tagView.setOnTouchListener(new View.OnTouchListener() {
                        @Override public boolean onTouch(View view, MotionEvent motionEvent) {

                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                                // The clip data is empty, because the drop handlers read the tag
                                // from draggedFont rather than from the drag event.
                                ClipData data = ClipData.newPlainText("", "");
                                View.DragShadowBuilder shadowBuilder =
                                        new View.DragShadowBuilder(view);
                                view.startDrag(data, shadowBuilder, view, 0);

                                view.setVisibility(View.GONE);

                                // The tag must be read before it is removed at index. Once gone
                                // from the list, it reappears only if a drop on the photo re-adds
                                // it.
                                draggedFont = fontTags.get(index);

                                fontTags.remove(index);
                                // Redraw before the drop hints below are set, because drawTags
                                // resets the font name and the tag icon.
                                drawTags();

                                spottedFontsTextView.setVisibility(View.INVISIBLE);
                                fontsListView.setVisibility(View.INVISIBLE);
                                dropTutorialView.setVisibility(View.VISIBLE);
                                tagTutorialTextView.setVisibility(View.INVISIBLE);
                                fontTagIcon.setVisibility(View.VISIBLE);

                                // Shows the sub-font name when it is non-empty, and the family
                                // name otherwise.
                                if (draggedFont.getFont().getSubFontName() != null
                                        && draggedFont.getFont().getSubFontName().length() > 0) {
                                    fontNameTextView.setText(draggedFont.getFont().getSubFontName());
                                } else {
                                    fontNameTextView.setText(
                                            draggedFont.getFont().getFontFamilyName());
                                }

                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }

                photoView.addView(tagView, params);
            }

            fontNameTextView.setText("");
            fontTagIcon.setVisibility(View.INVISIBLE);

            // The list panel and the "Spotted Font" title appear whenever at least one tag exists.
            // With none, both tutorials show and the title is blanked.
            if (fontModels.size() > 0) {
                spottedFontsTextView.setVisibility(View.VISIBLE);
                fontsListView.setVisibility(View.VISIBLE);
                dropTutorialView.setVisibility(View.INVISIBLE);
                tagTutorialTextView.setVisibility(View.INVISIBLE);
                toolbarTitleTextView.setText("Spotted Font");
            } else {
                spottedFontsTextView.setVisibility(View.INVISIBLE);
                fontsListView.setVisibility(View.INVISIBLE);
                dropTutorialView.setVisibility(View.VISIBLE);
                tagTutorialTextView.setVisibility(View.VISIBLE);
                toolbarTitleTextView.setText("");
            }

            // A new adapter is built on every redraw from the fonts collected above, in the same
            // order as fontTags.
            FontTagListAdapter fontTagListAdapter = new FontTagListAdapter(this, fontModels);
            fontsListView.setAdapter(fontTagListAdapter);
            if (fontModels.size() > 0) {
                fontsListView.setSelection(0);
            }
        }
    }

    // only a single tag is allowed on the photo
    boolean hasTags() {

        if (fontTags.size() >= 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads photoUrl in the background and sets it as the photo's background, showing the
     * activity's progress indicator for the duration.
     */
    class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> {

        @Override protected void onPreExecute() {
            super.onPreExecute();
            FontTagActivity.this.showProgress();
        }

        @Override protected Bitmap doInBackground(Void... params) {
            Bitmap myBitmap = null;

            try {
                // The content of URL.getContent is cast to InputStream and decoded. A malformed
                // URL or an I/O error is printed and leaves the result null.
                myBitmap = BitmapFactory.decodeStream(
                        (InputStream) new URL(photoUrl).getContent());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return myBitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);

            // Any exception from setting the background or redrawing is printed, so the progress
            // indicator below is still hidden.
            try {
                AppUtils.setBackgroundBitmap(FontTagActivity.this, photoView, bitmap);
                drawTags();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FontTagActivity.this.hideProgress();
        }
    }
}
