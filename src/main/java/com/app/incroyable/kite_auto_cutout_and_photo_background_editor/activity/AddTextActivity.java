/*
 * Runs a full-screen text editor inside a Dialog hosted by a plain Activity and turns the typed
 * text into a bitmap. setupDialog, called once from onCreate, wires a font grid, a grid of
 * generated color swatches, an alignment toggle and buttons that switch between the keyboard, both
 * panels, or the color panel only; the chosen typeface, color and alignment live in fields and are
 * mirrored onto the input. On confirm those settings are copied to a TextView in the dialog, its
 * drawing cache is rendered into a bitmap by captureView, and cropToContent trims the transparent
 * border. Back in the dialog cancels it and finishes without setting a result.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.FontAdapter;

/**
 * Text entry dialog: the typed text is drawn with the chosen font, color and alignment, cropped to
 * its visible pixels and handed back through AppState.textBitmap with RESULT_OK.
 */
public class AddTextActivity extends Activity  {

    // text
    private Typeface selectedTypeface;
    /**
     * Font asset file names; a font grid position indexes this array directly, so its order must
     * match what FontAdapter shows.
     */
    String[] fontFiles={"1.ttf","2.ttf","3.otf","4.ttf","5.ttf","6.ttf","7.ttf","8.ttf","9.ttf","10.ttf","11.TTF",
                        "12.otf","13.otf","14.ttf","15.ttf","16.ttf","17.ttf"};
    GridView fontGrid;

    // text color related stuff
    private int selectedColor = Color.WHITE;
    /**
     * Width and height of each color swatch, in pixels, since the value goes straight into
     * LayoutParams.
     */
    private static int swatchSize=80;
    private ImageView alignButton;
    /**
     * Alignment step: 0 switches to right on the next tap, 1 to left, 2 back to center.
     */
    private int alignMode = 0;
    private LinearLayout colorPanel;
    private LinearLayout fontPanel;
    GridView colorGrid;

    private Dialog dialog;

    private EditText textInput;
    ImageView keyboardButton,fontButton,colorButton,confirmButton;

    InputMethodManager inputMethod;
    /**
     * Any exception while building the dialog is printed and swallowed, so onCreate still
     * completes.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setupDialog();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void setupDialog(){
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_text);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        inputMethod = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so typing can start at once.
        inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


        final TextView testView = new TextView(this);

        textInput = dialog.findViewById(R.id.textInput);
        textInput.requestFocus();

        // font panel setup
        fontPanel = dialog.findViewById(R.id.fontPanel);
        // Both panels start hidden, so the keyboard is the first editing mode.
        fontPanel.setVisibility(View.GONE);
        fontGrid = dialog.findViewById(R.id.fontGrid);

        fontGrid.setAdapter(new FontAdapter(this, fontFiles));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A new Typeface is created from the asset on each tap; until a font is picked
                // selectedTypeface is null, which gives the default face.
                selectedTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                textInput.setTypeface( selectedTypeface );
                testView.setTypeface( selectedTypeface );
            }
        });
        // color panel setup
        colorPanel = dialog.findViewById(R.id.colorPanel);
        colorPanel.setVisibility(View.GONE);
        colorGrid = dialog.findViewById(R.id.colorGrid);
        // Holds 125 opaque colors as Integer values, in the order buildColors adds them.
        final ArrayList list = buildColors();

        colorGrid.setAdapter(new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 has a TextView as its root, which the cast relies on; its
                // text is cleared because the adapter writes the Integer's value as text.
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;

                int color = (Integer) list.get(position);
                textView.setBackgroundColor(color);
                textView.setText("");
                // The MATCH_PARENT params are only a starting object; the size is then set to
                // swatchSize on both sides.
                textView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
                GridView.LayoutParams params = (GridView.LayoutParams)textView.getLayoutParams();
                params.width=swatchSize;
                params.height=swatchSize;
                textView.setLayoutParams( params );
                textView.requestLayout();

                return view;
            };});
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The grid item is the color Integer itself, so it is unboxed straight into the
                // selected color.
                selectedColor = (Integer) parent.getItemAtPosition(position);
                textInput.setTextColor( selectedColor );
                testView.setTextColor( selectedColor );
            }
        });
        // buttons
        keyboardButton = dialog.findViewById(R.id.keyboardButton);
        keyboardButton.setOnClickListener(new KeyboardOpenListener());
        fontButton = dialog.findViewById(R.id.fontButton);
        fontButton.setOnClickListener(new PanelOpenListener());
        colorButton = dialog.findViewById(R.id.strokeButton);
        colorButton.setOnClickListener(new ColorPanelListener());
        alignButton = dialog.findViewById(R.id.alignButton);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves to the next alignment and shows its icon: center to right, right
                // to left, left back to center.
                if (alignMode == 0) {
                    alignMode = 1;
                    alignButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_format_align_right_black_24dp));
                    textInput.setGravity(Gravity.RIGHT);
                    testView.setGravity(Gravity.RIGHT);
                } else if (alignMode == 1) {

                    alignButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_format_align_left_black_24dp));
                    textInput.setGravity(Gravity.LEFT);
                    testView.setGravity(Gravity.LEFT);
                    alignMode = 2;
                } else if (alignMode == 2) {
                    alignMode = 0;
                    alignButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_format_align_center_black_24dp));
                    textInput.setGravity(Gravity.CENTER);
                    testView.setGravity(Gravity.CENTER);
                }
            }
        });
        confirmButton = dialog.findViewById(R.id.confirmButton);

        // Capture Text
        final TextView captureText = dialog.findViewById(R.id.captureText);
        // The drawing cache must be enabled before buildDrawingCache on confirm produces the
        // bitmap copied below.
        captureText.setDrawingCacheEnabled(true);
        confirmButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);

                String textString = textInput.getText().toString();
                // Only an empty string is rejected; the dialog stays open and nothing is returned.
                if ( textString.isEmpty() ){
                    Toast toast = Toast.makeText(AddTextActivity.this, "Please Add Text...", Toast.LENGTH_SHORT);
                    toast.show();
                }else {
                    captureText.setText(textString);
                    captureText.setTypeface( selectedTypeface );
                    captureText.setTextColor( selectedColor );
                    captureText.setGravity( textInput.getGravity() );

                    // The ImageView is never attached, so its measured height is 0 and captureView
                    // measures and lays it out itself.
                    ImageView imageView = new ImageView(AddTextActivity.this);
                    captureText.buildDrawingCache();
                    imageView.setImageBitmap( captureText.getDrawingCache() );

                    croppedText = captureView( imageView );
                    // Returns null when every pixel is transparent, such as text made only of
                    // spaces, and that null is then stored in AppState.
                    croppedText = cropToContent( croppedText );

                    // The cache is turned off only after captureView has drawn it into its own
                    // bitmap.
                    captureText.setDrawingCacheEnabled(false);
                    AppState.textBitmap = croppedText;
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                    setResult(RESULT_OK);
                    dialog.dismiss();
                    finish();
                }
            }
        });
        dialog.setOnKeyListener(new DialogKeyListener());
        dialog.show();
        // The full-screen size is applied after show, onto a copy of the window's current
        // attributes.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width and height
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    // text color builder & utils
    public static ArrayList buildColors(){
        int i = 0;
        ArrayList list = new ArrayList();
        // Hues 0, 20, ..., 360 give 19 steps, so this band adds 19 colors, the tint band 57 and
        // the shade band 38.
        for(i=0; i<=360; i+=20)
            list.add(hsvToColor(i, 1f, 1f));


        for(i=0; i<=360; i+=20) {
            list.add(hsvToColor(i, .25f, 1f));
            list.add(hsvToColor(i, .50f, 1f));
            list.add(hsvToColor(i, .75f, 1f));
        }


        for(i=0; i<=360; i+=20) {
            list.add(hsvToColor(i, 1f, .50f));
            list.add(hsvToColor(i, 1f, .75f));
        }


        // grays
        for(int g=0; g<=10; g++)
            list.add(hsvToColor(0, 0f, g / 10f));

        return list;
    }
    /**
     * Builds an opaque color from hue in degrees and saturation and value from 0 to 1; for
     * example, (120, 1, 1) gives 0xFF00FF00.
     */
    public static int hsvToColor(float h, float s, float v){
        return Color.HSVToColor(255, new float[]{h, s, v});
    }

    /**
     * Handles Back while the dialog has focus: it closes the dialog and the activity on key
     * release.
     */
    class DialogKeyListener implements DialogInterface.OnKeyListener {

        public boolean onKey(DialogInterface arg0, int keyCode,
                             KeyEvent event) {
            // Acting only on an uncancelled ACTION_UP closes once per press; other keys and the
            // down event return false, so the input still receives them.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()) {
                    dialog.cancel();
                    finish();
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Last cropped text bitmap, kept in a static field shared by all instances.
     */
    public static Bitmap croppedText;

    /**
     * Keyboard mode: shows the soft keyboard and hides both panels.
     */
    class KeyboardOpenListener implements View.OnClickListener {
        @Override
        public void onClick(View v){
            // Force the keyboard to appear
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Service.INPUT_METHOD_SERVICE);
            imm.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
            // Hide Fonts/Colors
            fontPanel.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Font button: shows both the font and color panels and hides the keyboard.
     */
    class PanelOpenListener implements View.OnClickListener {
        @Override
        public void onClick(View v){
            // Show fonts
            fontPanel.setVisibility(View.VISIBLE);

            // Show colors
            colorPanel.setVisibility(View.VISIBLE);

            // Hide keyboard
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    /**
     * Color button: shows only the color panel and hides the font panel and keyboard.
     */
    class ColorPanelListener implements View.OnClickListener {
        @Override
        public void onClick(View v){
            // Hide keyboard
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            // Show colors
            colorPanel.setVisibility(View.VISIBLE);

            // Hide fonts
            fontPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Bitmap and canvas from the latest captureView call; being static, each call replaces them
     * for every caller.
     */
    public static Bitmap capturedBitmap;
    public static Canvas captureCanvas;

    /**
     * Returns a Bitmap representation of the content of a view.
     * @param   view   A view.
     * @return  A Bitmap representing the view content.
     */
    public static Bitmap captureView(View view) {
        // A view that has never been laid out has no height, so it is measured and placed at the
        // origin; otherwise its current size and position are kept.
        if(view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            capturedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas( capturedBitmap );
            // Draw into the target bitmap
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        else {
            capturedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas( capturedBitmap );
            // Draw into the target bitmap
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }

        view.draw(captureCanvas);
        return capturedBitmap;
    }


    /**
     * Finds the bounds of the non-transparent pixels with four scans: the first column and row
     * from the left and top, and the last from the right and bottom. For example, visible pixels
     * only at (3,5) and (7,9) give a 5 by 5 bitmap cut from (3,5). Each scan stops at its first
     * hit, so an all-transparent bitmap is scanned fully four times.
     */
    Bitmap cropToContent(Bitmap bitmap) {
        int firstX = bitmap.getWidth(), lastX = -1;
        int firstY = bitmap.getHeight(), lastY = -1;
        int pixel = 0;

        outerloop:
        for(int x = 0; x < bitmap.getWidth(); ++x) {
            for(int y = 0; y < bitmap.getHeight(); ++y) {
                pixel = bitmap.getPixel(x, y);
                // Alpha is the top byte: 0x00FFFFFF >> 24 is 0 and counts as transparent, while
                // alpha 0x80 shifts to a negative number, which is still non-zero.
                if((pixel>>24) != 0x00) {
                    firstX = x;
                    break outerloop;
                }
            }
        }
        outerloop:
        for(int y = 0; y < bitmap.getHeight(); ++y) {
            for(int x = 0; x < bitmap.getWidth(); ++x) {
                pixel = bitmap.getPixel(x, y);
                if((pixel>>24) != 0x00) {
                    firstY = y;
                    break outerloop;
                }
            }
        }
        outerloop:
        for(int x = bitmap.getWidth(); --x >= 0;) {
            for(int y = 0; y < bitmap.getHeight(); ++y) {
                pixel = bitmap.getPixel(x, y);
                if((pixel>>24) != 0x00) {
                    lastX = x;
                    break outerloop;
                }
            }
        }
        outerloop:
        for(int y = bitmap.getHeight(); --y >= 0;) {
            for(int x = 0; x < bitmap.getWidth(); ++x) {
                pixel = bitmap.getPixel(x, y);
                if((pixel>>24) != 0x00) {
                    lastY = y;
                    break outerloop;
                }
            }
        }
        // With no visible pixel the first bounds stay at width and height and the last at -1, so
        // the check fails and null is returned.
        if((lastX >= firstX) && (lastY >= firstY)) {
            return Bitmap.createBitmap(bitmap, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
        } else {
            return null;
        }
    }


    /**
     * Back presses while the dialog is showing are handled by DialogKeyListener rather than here.
     */
    @Override
     public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
