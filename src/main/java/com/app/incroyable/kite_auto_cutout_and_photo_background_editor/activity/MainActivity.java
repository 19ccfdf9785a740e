/*
 * Lets the user cut a subject out of a photo: the image named by the launching intent is decoded,
 * rotated, fitted to the screen and edited with an erase brush, a restore brush, an outline that
 * keeps only the pixels inside it, and a tolerance-based flood fill. Every edit is drawn into
 * editBitmap, which the zoomable image view shows, and is recorded as one entry across four
 * parallel history lists; redrawCanvas rebuilds editBitmap by replaying those entries over
 * workBitmap, and undo, redo and the flattening of the oldest entry all depend on that split. One
 * touch listener sends events to pan and zoom, to stroke drawing or to the fill, depending on
 * panEnabled, editMode and finger count, and shows a magnifier of the point under the offset
 * cursor. Applying maps editBitmap's transparency back onto the full-resolution source when the
 * edit copy was shrunk, and hands the result to AddBackgroundActivity through a static field.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.view.BrushView;
import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.view.TouchImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

import unnamed.AdGate;
import unnamed.AppState;

public class MainActivity extends AppCompatActivity {

    RelativeLayout rootLayout;
    LinearLayout toolsPanel;
    LinearLayout controlPanel;

    ImageView panIcon;
    ImageView restoreIcon;
    ImageView brushIcon;
    ImageView thresholdIcon;
    ImageView objectIcon;

    TextView panLabel;
    TextView restoreLabel;
    TextView brushLabel;
    TextView thresholdLabel;
    TextView objectLabel;

    /**
     * Height in pixels of a band of 66 density units; prepareFill and fillAt subtract it from the
     * touch y instead of offsetY.
     */
    public float barHeight;

    BrushView brushView;

    LinearLayout basePanel;
    LinearLayout sliderPanel;
    LinearLayout basePanelButton;

    LinearLayout leftPanel;
    LinearLayout rightPanel;
    LinearLayout bottomPanel;
    LinearLayout resetZoomLayout;
    LinearLayout redoLayout;
    LinearLayout undoLayout;
    LinearLayout resetWarningLayout;
    LinearLayout applyLayout;
    LinearLayout thresholdModeLayout;
    LinearLayout panModeLayout;
    LinearLayout brushModeLayout;
    LinearLayout objectModeLayout;
    LinearLayout restoreModeLayout;
    LinearLayout presetALayout;
    LinearLayout presetBLayout;
    LinearLayout presetCLayout;


    TextView thresholdText;
    TextView softageText;
    TextView sizeText;
    TextView offsetText;

    SeekBar thresholdSeekBar = null;
    SeekBar offsetSeekBar = null;
    SeekBar sizeSeekBar = null;
    SeekBar softageSeekBar = null;

    TouchImageView imageView;
    RelativeLayout drawingArea;

    /**
     * Full display size from initScreenMetrics; its x and y also become screenWidth and
     * screenHeight, which createBaseBitmap fits the image into.
     */
    Point screenSize;
    /**
     * Brush width in bitmap pixels for the stroke being drawn: brushSize divided by the zoom at
     * stroke start, so a 70-pixel brush at zoom 2 gives 35.
     */
    int scaledBrushSize;

    /**
     * Image fitted to the screen, or the very sourceBitmap object when no downscale was needed;
     * restore strokes and restoreLastPixels read its pixels at editBitmap coordinates.
     */
    Bitmap originalBitmap;
    /**
     * Bitmap shown in the image view and drawn into through editCanvas; redrawCanvas rebuilds it
     * from workBitmap plus the stroke history, and in restore mode it also carries the green tint.
     */
    Bitmap editBitmap;
    /**
     * Decoded, rotated image at decode resolution; prepareOutput applies the edit mask to it when
     * the edit copy was scaled down.
     */
    Bitmap sourceBitmap;
    /**
     * Base that history is replayed over: it holds everything older than the undo window, because
     * flattenHistory bakes the oldest step into it when the history is full.
     */
    Bitmap workBitmap;
    /**
     * Result of prepareOutput, kept static so it outlives the task that passes it on to the
     * background screen.
     */
    public static Bitmap cutoutBitmap;

    Canvas editCanvas;


    String imagePath;

    int screenWidth, screenHeight, midX;

    float shiftY;

    /**
     * imageScaled is set when createBaseBitmap downscaled the source and decides how prepareOutput
     * builds the cutout; useSavedBitmap makes prepareOutputImage start from the file read by
     * loadEditedBitmap when one exists.
     */
    boolean imageScaled, useSavedBitmap;

    /**
     * Brush diameter in screen pixels, kept equal to the size slider plus 20, so its range is 20
     * to 170.
     */
    float brushSize = 70.0f;

    // 1 erase, 2 restore, 3 colour replace, 4 flood fill, 7 object outline
    int editMode = 1;
    /**
     * 0 for brush, restore, object and pan, 1 for threshold; it picks whether the magnifier is
     * shifted by offsetY or by shiftY.
     */
    int touchMode = 0;
    /**
     * Number of move events after which a stroke counts as ready; from then on a second finger no
     * longer switches the gesture to pan and zoom.
     */
    int minMoves = 20;

    float lastX, lastY;
    /**
     * pointX and pointY hold the bitmap seed of the last fill, reused when the threshold slider
     * re-runs it; objectStartX and objectStartY hold where an outline began.
     */
    int pointX, pointY, objectStartX, objectStartY;

    /**
     * 0 when idle, 1 while a single-finger stroke is under way, 5 while a pan or zoom gesture owns
     * the touch; undo, redo, zoom reset and apply act only at 0.
     */
    int touchState = 0;

    /**
     * Vertical distance in screen pixels between the finger and the point that is edited, so the
     * finger does not hide the spot; set by the offset slider, 0 to 350.
     */
    int offsetY = 250;
    int saveCount = 0;
    /**
     * Largest per-channel difference, on the 0 to 255 scale, at which colorsSimilar treats two
     * colours as the same; the threshold slider sets it between 0 and 50.
     */
    int colorTolerance = 50;
    /**
     * Upper bound on undoable steps; reaching it makes commitStroke flatten the oldest one into
     * workBitmap.
     */
    int maxHistory = 10;
    /**
     * Move events seen in the current gesture, counted up to minMoves; a value above 0 means a
     * stroke preview or outline may need cancelling.
     */
    int moveCount = 0;

    LinearLayout loupeLayout;
    CircleImageView loupeImage;

    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Set before a slider-driven re-run of the fill, telling runFill to put back the previous
     * fill's pixels first.
     */
    boolean thresholdChanged;
    /**
     * Becomes true once a stroke reaches minMoves; the touch listener's first branch checks it
     * before letting extra fingers pan.
     */
    boolean strokeReady;
    public boolean panEnabled = false;
    /**
     * True while the last threshold fill can still be re-run from the slider; also tells runFill
     * whether the fill produced anything to commit.
     */
    boolean hasPendingChange;
    /**
     * Becomes true once a stroke passes a point strictly inside the bitmap; strokes that never do
     * are not committed on release.
     */
    boolean moved;

    /**
     * Path of the stroke in progress, in bitmap coordinates; commitStroke hands it to strokePaths
     * and starts a new one.
     */
    private Path currentPath;

    /**
     * strokeSizes, strokePaths, strokeTypes and undoPoints are parallel: entry i of each describes
     * the same history step, so every add or remove touches all four at the same index. Type 1 is
     * an erase stroke, 2 a restore stroke, 6 a list of cleared pixels, 7 an outline that keeps
     * only its inside.
     */
    Vector<Integer> strokeSizes = new Vector<Integer>();
    private ArrayList<Path> strokePaths = new ArrayList<Path>();
    Vector<Integer> strokeTypes = new Vector<Integer>();
    private ArrayList<Vector<Point>> undoPoints = new ArrayList<Vector<Point>>();
    /**
     * redoPoints, redoSizes, redoPaths and redoTypes form the same four-way parallel stack for
     * undone steps, filled by undo and emptied by redo or by any new stroke.
     */
    private ArrayList<Vector<Point>> redoPoints = new ArrayList<Vector<Point>>();
    Vector<Integer> redoSizes = new Vector<Integer>();

    private ArrayList<Path> redoPaths = new ArrayList<Path>();
    Vector<Integer> redoTypes = new Vector<Integer>();
    /**
     * Pixels cleared by the fill in progress; stays empty for brush and outline strokes and is
     * stored as that step's undoPoints entry.
     */
    Vector<Point> currentPoints;

    /**
     * Blur radius of the erase brush's soft edge, the softage slider value plus 1.
     */
    int blurRadius = 6;


    /**
     * loupeX and loupeY are the top-left corner of the 200-pixel square copied into the magnifier;
     * touchX and touchOffsetY locate the edited point on screen.
     */
    float loupeX, loupeY, touchX, touchOffsetY;
    /**
     * Screen y above which the magnifier is pushed to the side away from the finger; 210 density
     * units rounded to pixels.
     */
    int loupeThreshold;

    int intDensity;

    private AdView adView;
    private LinearLayout adContainer;

    /* UI */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the screen in an order the later steps need: views are looked up first, the
        // display size is measured before the image is fitted to it, and the touch listener is
        // attached only after the bitmaps exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Ad loading looks up its own views, so it has to come after setContentView.
        loadAds();

        brushIcon = findViewById(R.id.brush_icon);
        thresholdIcon = findViewById(R.id.threshold_icon);

        objectIcon = findViewById(R.id.object_icon);
        restoreIcon = findViewById(R.id.restore_icon);
        panIcon = findViewById(R.id.pan_icon);

        brushLabel = findViewById(R.id.brush_label);
        thresholdLabel = findViewById(R.id.threshold_label);
        objectLabel = findViewById(R.id.object_label);
        restoreLabel = findViewById(R.id.restore_label);
        panLabel = findViewById(R.id.pan_label);

        loupeLayout = findViewById(R.id.loupe_layout);
        loupeImage = findViewById(R.id.loupe_img);

        loadingIndicator = findViewById(R.id.loading_indicator);
        loadingIndicator.setVisibility(View.INVISIBLE);

        // Buffers
        initBuffers();

        rootLayout = findViewById(R.id.root);

        toolsPanel = findViewById(R.id.tools_panel);
        controlPanel = findViewById(R.id.control_panel);
        controlPanel.setVisibility(View.INVISIBLE);
        basePanel = findViewById(R.id.base_panel);

        imageView = findViewById(R.id.image_view);

        brushView = findViewById(R.id.cursor_view);

        bottomPanel = findViewById(R.id.bottom_panel);

        leftPanel = findViewById(R.id.left_panel);
        rightPanel = findViewById(R.id.right_panel);
        drawingArea = findViewById(R.id.drawing_area);

        // Buttons

        // Reset

        resetZoomLayout = findViewById(R.id.zoom_button);

        resetWarningLayout = findViewById(R.id.reset_warning_button);

        // Apply

        applyLayout = findViewById(R.id.apply_button);
        presetCLayout = findViewById(R.id.preset_c_button);

        // Redo

        redoLayout = findViewById(R.id.redo_button);

        // Object

        objectModeLayout = findViewById(R.id.object_mode_button);

        // Brush

        brushModeLayout = findViewById(R.id.brush_mode_button);

        // Restore

        restoreModeLayout = findViewById(R.id.restore_mode_button);

        // Threshold

        thresholdModeLayout = findViewById(R.id.threshold_mode_button);

        // Pan

        panModeLayout = findViewById(R.id.pan_mode_button);

        // Bg Preset

        presetALayout = findViewById(R.id.preset_a_button);
        undoLayout = findViewById(R.id.undo_button);


        presetBLayout = findViewById(R.id.preset_b_button);

        // SliderPanel

        sliderPanel = findViewById(R.id.slider_panel);
        sizeSeekBar = findViewById(R.id.size_slider);
        offsetSeekBar = findViewById(R.id.offset_slider);
        thresholdSeekBar = findViewById(R.id.threshold_slider);
        softageSeekBar = findViewById(R.id.softage_slider);

        // Base Panel


        basePanelButton = findViewById(R.id.base_panel_button);
        // The base-panel button swaps the tools and control panels for the background presets.
        basePanelButton.setOnClickListener(new ShowBasePanelListener());

        presetALayout.setOnClickListener(new BgPresetAListener());

        presetBLayout.setOnClickListener(new BgPresetBListener());
        presetCLayout.setOnClickListener(new BgPresetCListener());


        thresholdText = findViewById(R.id.threshold_text);
        softageText = findViewById(R.id.softage_text);
        sizeText = findViewById(R.id.size_text);
        offsetText = findViewById(R.id.offset_text);

        // Display metrics
        initScreenMetrics();

        // Click listeners
        initClickListeners();

        // Load image from intent
        Bundle extras = getIntent().getExtras();

        // The launching intent supplies the file path and a rotation in degrees; only 90 and 270
        // swap width and height in decodeScaledBitmap.
        imagePath = extras.getString("path");
        int rotateAngle = extras.getInt("orientation");

        // A failed read leaves sourceBitmap null, which the check below turns into a message and
        // an early finish, so nothing later runs without an image.
        try {
            sourceBitmap = decodeScaledBitmap(this, imagePath, rotateAngle);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (sourceBitmap == null) {
            Toast.makeText(this, "Select another image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Loupe threshold
        shiftY = 66 * (int) dm.density;

        // Half the screen width, which decides on which side the magnifier goes.
        midX = dm.widthPixels / 2;
        // At a density of 2.0 this is 210 times 2 plus 0.5, truncated to 420 pixels.
        loupeThreshold = (int) ((210 * dm.density) + 0.5);

        // Makes the first prepareOutputImage pick up a previously saved edit if the file exists.
        useSavedBitmap = true;

        // Needs screenWidth, screenHeight and sourceBitmap from the steps above.
        prepareOutputImage();

        // Places the cursor at the screen centre before any touch.
        setBrushCursor(screenSize.x / 2, screenSize.y / 2);

        // Listeners

        imageView.setOnTouchListener(new CanvasTouchListener());

        // Size
        sizeSeekBar.setMax(150);
        // Slider 0 to 150 maps to brush 20 to 170; the default 70 starts at 50.
        sizeSeekBar.setProgress((int) (brushSize - 20));
        sizeText.setText("Size : " + (int) brushSize);
        sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekBarListener());

        // The offset slider writes straight into offsetY; the default 250 is shown at start.
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(offsetY);
        offsetText.setText("Offset : " + offsetY);
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekBarListener());

        // The threshold slider starts at 25, the same value each threshold tap resets
        // colorTolerance to.
        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(25);
        thresholdText.setText("Threshold : " + 25);
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekBarListener());

        // Softage
        softageSeekBar.setMax(99);
        // Progress 5 is set before the listener is attached, so blurRadius keeps its default of 6,
        // which matches 5 plus 1.
        softageSeekBar.setProgress(5);
        softageText.setText("Softage : " + 5);
        softageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding 1 keeps the radius above zero: progress 0 gives 1 and 99 gives 100.
                blurRadius = progress + 1;
                softageText.setText("Softage : " + seekBar.getProgress());
            }

        });
    }

    /**
     * Decodes in two passes so a large file is not fully loaded: the first reads only the
     * dimensions, the second decodes with a power-of-two sample size chosen so the larger side
     * fits AppState.maxImageSize, then the result is rotated. Throws IOException when the file
     * cannot be opened.
     */
    public static Bitmap decodeScaledBitmap(Context context, String path, int orientation) throws IOException {
        int requiredWidth, requiredHeight;

        FileInputStream fis = new FileInputStream(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only decode fills outWidth and outHeight without allocating pixels, which is why
        // the stream is closed and reopened for the real decode.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(fis, null, o);
        fis.close();

        // For a quarter or three-quarter turn the stored width becomes the displayed height, so
        // the limit is checked against the rotated sizes.
        if (orientation == 90 || orientation == 270) {
            requiredWidth = o.outHeight;
            requiredHeight = o.outWidth;
        } else {
            requiredWidth = o.outWidth;
            requiredHeight = o.outHeight;
        }

        fis = new FileInputStream(path);
        BitmapFactory.Options o2 = new BitmapFactory.Options();

        if (requiredHeight > AppState.maxImageSize || requiredWidth > AppState.maxImageSize) {
            // Number of halvings needed to bring the larger side under the limit: with the larger
            // side three times the limit, log(1/3)/log(0.5) is about 1.58, rounded up to 2, so the
            // sample size is 4.
            final int halvings = (int) Math.ceil(Math.log(AppState.maxImageSize / (double) Math.max(requiredWidth, requiredHeight)) / Math.log(0.5));
            o2.inSampleSize = (int) Math.pow(2, halvings);
        } else {
            o2.inSampleSize = 1;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis, null, o2);
        fis.close();

        // Rotation happens after subsampling, on the smaller bitmap, and createBitmap builds a new
        // rotated bitmap from it.
        if (orientation > 0) {
            Matrix mat = new Matrix();
            mat.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        }

        return bitmap;
    }

    // Buffers
    private void initBuffers() {
        currentPath = new Path();
        currentPoints = new Vector<Point>();
    }

    // Display metrics
    public void initScreenMetrics() {
        // Keeps the default display's size and the integer density; screenWidth and screenHeight
        // are what createBaseBitmap fits the image to.
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        // The display density truncated to an int: 2.75 becomes 2, so barHeight is 132.
        intDensity = (int) getResources().getDisplayMetrics().density;
        barHeight = 66 * intDensity;

        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
    }

    // Click listeners
    public void initClickListeners() {

        // Toolbar buttons delegate to the methods below; the mode buttons also set touchMode,
        // which only the threshold button sets to 1.
        resetZoomLayout.setOnClickListener(new ResetZoomListener());
        resetWarningLayout.setOnClickListener(new ResetWarningListener());

        undoLayout.setOnClickListener(new UndoListener());
        redoLayout.setOnClickListener(new RedoListener());

        applyLayout.setOnClickListener(new ApplyCutoutListener());

        objectModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchMode = 0;
                showObjectMode();
            }
        });

        brushModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchMode = 0;
                // Brush mode shows the slider panel; the restore button below hides it again.
                sliderPanel.setVisibility(View.VISIBLE);
                showBrushMode();
            }
        });

        restoreModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchMode = 0;
                sliderPanel.setVisibility(View.GONE);
                showRestoreMode();
            }
        });

        thresholdModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchMode = 1;
                showThresholdMode();
            }
        });

        panModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchMode = 0;
                showPanMode();
            }
        });
    }

    /* Toolbar */
    // Reset

    public void resetZoom() {
        // Ignored mid-gesture so the zoom is not reset under a stroke or pinch in progress.
        if (touchState == 0) {
            imageView.resetZoom();
        }
    }

    public void showResetWarning() {
        // Asks before throwing away all edits; only Yes resets, No just dismisses.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Warning!");
        alertDialogBuilder.setMessage("Progress will be lost. Are you sure?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // History is emptied first, then editBitmap is painted with the original and
                // workBitmap is replaced by a fresh copy, so a later redrawCanvas replays nothing
                // over an unedited base.
                clearHistory();
                editCanvas.drawBitmap(originalBitmap, 0, 0, null);

                if (workBitmap != null) {
                    workBitmap.recycle();
                    workBitmap = null;
                }

                workBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                imageView.invalidate();

                undoLayout.setEnabled(false);
                redoLayout.setEnabled(false);

                // Stops the threshold slider from re-running a fill from before the reset.
                hasPendingChange = false;

            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Empties the undo lists and the redo lists together, keeping each four-way set aligned, and
     * disables both buttons.
     */
    public void clearHistory() {
        undoLayout.setEnabled(false);
        redoLayout.setEnabled(false);

        undoPoints.clear();
        redoPoints.clear();

        strokePaths.clear();
        strokeSizes.clear();
        strokeTypes.clear();

        redoPaths.clear();
        redoSizes.clear();
        redoTypes.clear();
    }

    /**
     * Called when a new edit starts, since undone steps can no longer be replayed once the history
     * branches.
     */
    public void clearRedo() {
        redoLayout.setEnabled(false);

        redoPoints.clear();
        redoPaths.clear();
        redoSizes.clear();
        redoTypes.clear();
    }

    // Output
    public void applyCutout() {
        // Builds cutoutBitmap from the current edit and starts CutoutTask; does nothing during a
        // gesture.
        if (touchState == 0) {

            // In restore mode editBitmap holds the green tint, so it is first rebuilt untinted,
            // the output is taken, and the tint is laid back on for the user to keep working.
            if (editMode == 2) {
                redrawCanvas(true);
                prepareOutput();

                // Copy of the untinted cutout, drawn over the original and a 150-alpha green fill
                // so erased areas show as tinted original.
                Bitmap tempOverlay = editBitmap.copy(editBitmap.getConfig(), false);
                editCanvas.drawBitmap(originalBitmap, 0, 0, null);
                editCanvas.drawColor(Color.argb(150, 0, 255, 20));
                editCanvas.drawBitmap(tempOverlay, 0, 0, null);
            } else {
                prepareOutput();
            }
            new CutoutTask().execute();
        }
    }

    // Undo
    public void undo() {
        // Moves the newest step from the four history lists onto the redo stack and rebuilds
        // editBitmap from workBitmap; steps already flattened by commitStroke are out of reach, so
        // at most maxHistory steps can be undone.
        if (touchState == 0) {
            hasPendingChange = false;

            // The size of strokePaths stands for all four parallel lists; 1 means this undo
            // empties the history.
            int totalUndo = strokePaths.size();

            if (totalUndo != 0) {
                if (totalUndo == 1) {
                    undoLayout.setEnabled(false);
                }

                // Redo
                redoPoints.add(undoPoints.remove(totalUndo - 1));
                // All four lists are taken at the same index so the redo stack stays parallel too.
                redoPaths.add(strokePaths.remove(totalUndo - 1));
                redoTypes.add(strokeTypes.remove(totalUndo - 1));
                redoSizes.add(strokeSizes.remove(totalUndo - 1));

                if (!redoLayout.isEnabled()) {
                    redoLayout.setEnabled(true);
                }
                // A full replay is used rather than reversing the removed step, since erase and
                // outline steps cannot be inverted on their own.
                redrawCanvas(false);
            }
        }
    }

    // Redo
    public void redo() {
        // Mirror of undo: the newest redo entry returns to the end of the history and the canvas
        // is replayed.
        if (touchState == 0) {
            hasPendingChange = false;

            int totalRedo = redoPaths.size();

            if (totalRedo != 0) {
                if (totalRedo == 1) {
                    redoLayout.setEnabled(false);
                }

                undoPoints.add(redoPoints.remove(totalRedo - 1));
                strokePaths.add(redoPaths.remove(totalRedo - 1));
                strokeTypes.add(redoTypes.remove(totalRedo - 1));
                strokeSizes.add(redoSizes.remove(totalRedo - 1));

                if (!undoLayout.isEnabled()) {
                    undoLayout.setEnabled(true);
                }
                redrawCanvas(false);
            }
        }
    }

    /* Tools */
    // Object
    public void showObjectMode() {
        // Switches to outline mode; editMode is changed before redrawCanvas so that, when leaving
        // restore mode, the replay drops the green tint.
        toolsPanel.setVisibility(View.VISIBLE);
        controlPanel.setVisibility(View.INVISIBLE);
        basePanel.setVisibility(View.INVISIBLE);

        if (editMode == 2) {
            editMode = 7;
            redrawCanvas(false);
        }

        imageView.setPan(false);
        panEnabled = false;

        editMode = 7;
        updateModeIcons(7);

        brushView.setMode(3);
        brushView.invalidate();
    }

    // Brush
    public void showBrushMode() {
        // Same pattern as showObjectMode: the mode is set before redrawCanvas so the restore tint
        // is not redrawn.
        toolsPanel.setVisibility(View.VISIBLE);
        controlPanel.setVisibility(View.INVISIBLE);
        basePanel.setVisibility(View.INVISIBLE);

        if (editMode == 2) {
            editMode = 1;
            redrawCanvas(false);
        }

        imageView.setPan(false);
        panEnabled = false;
        editMode = 1;

        updateModeIcons(1);
        brushView.setMode(1);
        brushView.invalidate();

    }

    // Threshold
    public void showThresholdMode() {

        // Entering from another mode forgets the last fill so the slider cannot re-run it; staying
        // in threshold mode keeps it.
        if (editMode != 4)
            hasPendingChange = false;

        toolsPanel.setVisibility(View.INVISIBLE);
        controlPanel.setVisibility(View.VISIBLE);
        basePanel.setVisibility(View.INVISIBLE);

        if (editMode == 2) {
            editMode = 4;
            redrawCanvas(false);
        }

        brushView.setMode(2);
        editMode = 4;

        updateModeIcons(4);
        imageView.setPan(false);
        panEnabled = false;
        brushView.invalidate();

    }

    // Restore
    public void showRestoreMode() {

        // The tint is added only when coming from another mode, so repeated taps do not stack
        // green layers; it is drawn into editBitmap itself, which is why the other modes rebuild
        // it on exit.
        if (editMode != 2) {
            if (originalBitmap != null) {
                // editBitmap is copied before the canvas is overwritten, because the canvas draws
                // into that same bitmap.
                Bitmap tempOverlay = editBitmap.copy(editBitmap.getConfig(), false);

                try {
                    editCanvas.drawBitmap(originalBitmap, 0, 0, null);
                    editCanvas.drawColor(Color.argb(150, 0, 255, 20));
                    editCanvas.drawBitmap(tempOverlay, 0, 0, null);
                } catch (Exception e) {

                }
            }
        }

        toolsPanel.setVisibility(View.VISIBLE);
        controlPanel.setVisibility(View.INVISIBLE);
        basePanel.setVisibility(View.INVISIBLE);

        imageView.setPan(false);
        panEnabled = false;

        editMode = 2;
        updateModeIcons(2);
        brushView.setMode(1);
        brushView.invalidate();
    }

    // Pan
    public void showPanMode() {

        // Only the pan flags change; editMode stays as it was, and the touch listener's pan branch
        // takes every touch until another mode button clears panEnabled.
        imageView.setPan(true);
        panEnabled = true;

        updateModeIcons(5);
        brushView.setMode(0);
        brushView.invalidate();
    }


    /* Image */
    // Output
    public void prepareOutputImage() {
        // Rebuilds all bitmaps from sourceBitmap: old ones are recycled, originalBitmap is fitted
        // to the screen, workBitmap starts from the saved edit or from originalBitmap, and
        // editBitmap is a fresh copy of workBitmap shown by the image view. History is cleared,
        // since recorded steps belong to the previous bitmaps.
        imageScaled = false;

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (editBitmap != null) {
            editBitmap.recycle();
            editBitmap = null;
        }

        editCanvas = null;

        originalBitmap = createBaseBitmap(true);

        if (useSavedBitmap) {
            Bitmap savedBitmap = loadEditedBitmap();

            if (savedBitmap != null) {
                // The decoded file is copied into a mutable ARGB_8888 bitmap so it can be drawn
                // on, then the decoded one is recycled.
                workBitmap = savedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                savedBitmap.recycle();
            } else {
                workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // editBitmap takes workBitmap's size; restore strokes and restoreLastPixels read
        // originalBitmap at the same coordinates, so the two are expected to share a size.
        editBitmap = Bitmap.createBitmap(workBitmap.getWidth(), workBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        editCanvas = new Canvas(editBitmap);

        editCanvas.drawBitmap(workBitmap, 0, 0, null);

        imageView.setImageBitmap(editBitmap);

        clearHistory();
        // Each newly prepared image starts in erase mode.
        showBrushMode();
    }

    public Bitmap createBaseBitmap(boolean editedEdges) {
        float finalWidth, finalHeight, actualWidth, actualHeight;

        // Fits the source to the screen: a landscape image to the screen width, any other to the
        // screen height, keeping the aspect ratio. It only shrinks; if the fitted size would be
        // larger than the source on either side, the source object itself is returned and
        // imageScaled stays false.
        actualWidth = sourceBitmap.getWidth();
        actualHeight = sourceBitmap.getHeight();

        if (actualWidth > actualHeight) {
            finalWidth = screenWidth;
            finalHeight = screenWidth * actualHeight / actualWidth;
        } else {
            finalHeight = screenHeight;
            finalWidth = screenHeight * actualWidth / actualHeight;
        }

        // Example: a 2000 by 1000 source on a 1080-wide screen fits to 1080 by 540, both no larger
        // than the source, so it is scaled; an 800 by 600 source there would need 1080 wide and is
        // returned unscaled.
        boolean willScale = (!(finalWidth > actualWidth) && !(finalHeight > actualHeight));

        if (willScale) {
            Bitmap finalBitmap = Bitmap.createBitmap((int) finalWidth, (int) finalHeight, Bitmap.Config.ARGB_8888);
            Canvas scaledCanvas = new Canvas(finalBitmap);

            float resizingRatio = finalWidth / actualWidth;

            // Scale and middle align
            Matrix editMatrix = new Matrix();
            // Shifts down by half the leftover height after scaling; since both sides use the same
            // ratio the leftover is zero apart from rounding.
            editMatrix.postTranslate(0, (finalHeight - (actualHeight * resizingRatio)) / 2);
            editMatrix.preScale(resizingRatio, resizingRatio);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            scaledCanvas.drawBitmap(sourceBitmap, editMatrix, paint);
            // Tells prepareOutput to map the edit back onto the full-size source.
            imageScaled = true;
            return finalBitmap;
        } else {
            return sourceBitmap;
        }
    }

    /* Editing */
    // Start
    private void startStroke(TouchImageView imageView, Bitmap editBitmap, float x, float y) {
        // Begins a stroke in bitmap coordinates: the touch point is moved up by offsetY to the
        // cursor position, then the view's translation is removed and the zoom divided out.
        // Example: zoom 2, translation x of -100 and touch x of 300 give bitmap x (300 + 100) / 2
        // = 200.
        float zoom = getZoom();
        int fixedX, fixedY;
        y -= offsetY;

        // A new stroke discards whatever was undone.
        if (redoPaths.size() > 0) {
            clearRedo();
        }

        PointF point = getTranslation();

        fixedX = (int) ((x - point.x) / zoom);
        fixedY = (int) ((y - point.y) / zoom);

        currentPath.moveTo(fixedX, fixedY);

        // Outline mode keeps the starting point of the traced shape.
        if (editMode == 7) {
            objectStartX = fixedX;
            objectStartY = fixedY;
        }

        // Width frozen for the whole stroke and stored with it, so a replay draws it at the same
        // bitmap width even after the zoom changes.
        scaledBrushSize = (int) (brushSize / zoom);
    }

    // Continue
    private void continueStroke(TouchImageView imageView, Bitmap editBitmap, float x, float y) {

        // Counts move events up to minMoves; on the twentieth the stroke becomes ready and a
        // second finger can no longer take it over for pan and zoom.
        if (moveCount < minMoves) {
            moveCount++;
            if (moveCount == minMoves)
                strokeReady = true;
        }

        float zoom = getZoom();
        int fixedX, fixedY;
        y -= offsetY;

        PointF point = getTranslation();

        fixedX = (int) ((x - point.x) / zoom);
        fixedY = (int) ((y - point.y) / zoom);

        // Bounds are strict, so a point on row or column 0 does not count.
        if (!moved && fixedX > 0 && fixedX < editBitmap.getWidth() && fixedY > 0 && fixedY < editBitmap.getHeight()) {
            moved = true;
        }

        // Points are added whether inside the bitmap or not; drawing clips anything outside.
        currentPath.lineTo(fixedX, fixedY);
    }

    // Commit
    private void commitStroke() {

        // Records the finished step. With maxHistory entries already stored, the oldest is first
        // drawn permanently into workBitmap and then removed from all four lists, keeping the
        // window at 10.
        if (strokePaths.size() >= maxHistory) {
            flattenHistory();

            undoPoints.remove(0);

            strokePaths.remove(0);
            strokeTypes.remove(0);
            strokeSizes.remove(0);

        }

        // Empty history means this is the first step, so undo becomes available.
        if (strokePaths.size() == 0) {
            undoLayout.setEnabled(true);
            redoLayout.setEnabled(false);
        }

        // Maps editMode to the stored type: both fill modes share type 6 because their step is the
        // list of cleared pixels rather than a path.
        if (editMode == 1) {
            strokeTypes.add(1);
        } else if (editMode == 2) {
            strokeTypes.add(2);
        } else if (editMode == 4 || editMode == 3) // threshold and fill
        {
            strokeTypes.add(6);
        } else if (editMode == 7) // object
        {
            strokeTypes.add(7);
        }

        // Size, path and pixel list are appended at the same position as the type.
        strokeSizes.add(scaledBrushSize);

        // The path and pixel list pass to the history and fresh ones are created, so the next
        // stroke cannot change a recorded step.
        strokePaths.add(currentPath);
        currentPath = new Path();

        undoPoints.add(currentPoints);
        currentPoints = new Vector<Point>();
    }

    private void drawStrokePreview() {
        // Draws the whole in-progress path onto editBitmap at every move event: erase writes
        // transparent pixels with a blurred edge, restore paints the original image back through a
        // bitmap shader. Other modes are not previewed this way.
        Paint paint = new Paint();

        if (editMode == 1) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            paint.setStrokeWidth(scaledBrushSize);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // SRC mode replaces the destination with the paint's transparent colour instead of
            // blending, which is what actually clears pixels; ordinary blending of a transparent
            // colour would leave them unchanged.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else if (editMode == 2) {
            paint.setStrokeWidth(scaledBrushSize);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            // A shader sampling originalBitmap at the same coordinates puts back its pixels under
            // the stroke; the white colour supplies full opacity while the shader supplies the
            // colour values.
            BitmapShader shader = new BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            paint.setColor(Color.WHITE);
            paint.setShader(shader);
        }

        editCanvas.drawPath(currentPath, paint);

        imageView.invalidate();

    }

    private void clipToStroke() {
        // Keeps only the pixels inside the traced outline: editBitmap is copied, cleared, the path
        // is filled as a mask, and the copy is drawn through SRC_IN so it survives only where the
        // mask is.
        Bitmap tempOverlay = editBitmap.copy(editBitmap.getConfig(), true);
        Canvas tempCanvas = new Canvas(tempOverlay);
        tempCanvas.drawBitmap(editBitmap, 0, 0, null);

        editCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // The default paint fills, so the open outline is closed from its last point back to its
        // first.
        editCanvas.drawPath(currentPath, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        editCanvas.drawBitmap(tempOverlay, 0, 0, maskPaint);

        imageView.invalidate();
    }

    private void prepareFill(float x, float y) {
        // Threshold-mode tap: maps the touch to bitmap coordinates using barHeight instead of
        // offsetY, and when the point lies inside the bitmap remembers it as the seed and starts a
        // fresh fill.
        hasPendingChange = false;

        float zoom = getZoom();
        int fixedX, fixedY;
        y -= barHeight;

        PointF point = getTranslation();

        fixedX = (int) ((x - point.x) / zoom);
        fixedY = (int) ((y - point.y) / zoom);

        if (fixedX >= 0 && fixedX < editBitmap.getWidth() && fixedY >= 0 && fixedY < editBitmap.getHeight()) {
            hasPendingChange = true;

            pointX = fixedX;
            pointY = fixedY;

            // A first fill from this seed has nothing to undo before it runs.
            thresholdChanged = false;
            runFill();
        }
    }

    // Clears every pixel similar to the touched colour
    private void fillAt(float x, float y) {
        // Colour-replace tap: clears every pixel in the whole bitmap within tolerance of the
        // touched colour, not only a connected region, and records them as one step when any were
        // cleared. A transparent pixel under the touch does nothing.
        hasPendingChange = false;

        float zoom = getZoom();
        int fixedX, fixedY;
        y -= barHeight;

        PointF point = getTranslation();

        fixedX = (int) ((x - point.x) / zoom);
        fixedY = (int) ((y - point.y) / zoom);

        if (fixedX < 0 || fixedX > editBitmap.getWidth() || fixedY < 0 || fixedY > editBitmap.getHeight()) {
            return;
        }

        if (editBitmap.getPixel(fixedX, fixedY) != Color.TRANSPARENT) {

            pointX = fixedX;
            pointY = fixedY;

            // The colour is read before replaceColor clears it; each cleared pixel lands in
            // currentPoints.
            replaceColor(editBitmap, editBitmap.getPixel(fixedX, fixedY), Color.TRANSPARENT);

            if (currentPoints.size() != 0) {
                hasPendingChange = true;
                if (redoPaths.size() > 0) {
                    clearRedo();
                }
                commitStroke();
            }
        }
    }

    // History
    public void flattenHistory() {
        // Bakes the oldest history step, index 0, into workBitmap with the same drawing rules
        // redrawCanvas uses, so it stays visible after commitStroke drops it from the lists.
        Canvas flatCanvas = new Canvas(workBitmap);

        // The loop runs once, for index 0 only.
        for (int i = 0; i < 1; i++) {
            int scaledStrokeSize = strokeSizes.get(i);
            int strokeType = strokeTypes.get(i);
            Paint paint = new Paint();
            if (strokeType == 1) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

                paint.setStrokeWidth(scaledStrokeSize);
                flatCanvas.drawPath(strokePaths.get(i), paint);
            } else if (strokeType == 2) {
                paint.setStrokeWidth(scaledStrokeSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader shader = new BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);
                flatCanvas.drawPath(strokePaths.get(i), paint);
            } else if (strokeType == 7) {
                // Same clip as clipToStroke, applied to workBitmap.
                Bitmap tempMask = workBitmap.copy(workBitmap.getConfig(), true);
                Canvas tempCanvas = new Canvas(tempMask);
                tempCanvas.drawBitmap(workBitmap, 0, 0, null);

                tempCanvas = new Canvas(workBitmap);
                tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                Paint maskPaint = new Paint();
                maskPaint.setAntiAlias(true);
                tempCanvas.drawPath(strokePaths.get(i), maskPaint);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tempCanvas.drawBitmap(tempMask, 0, 0, maskPaint);

            } else if (strokeType == 6) {
                // Cleared-pixel steps are replayed pixel by pixel from their recorded list.
                Vector<Point> tempPoints = undoPoints.get(i);
                for (int j = 0; j < tempPoints.size(); j++) {
                    Point p = tempPoints.get(j);
                    workBitmap.setPixel(p.x, p.y, Color.TRANSPARENT);
                }
            }
        }
    }

    // Redraw
    public void redrawCanvas(boolean paintOver) {

        // Rebuilds editBitmap from scratch: clears it, draws workBitmap, then replays every
        // history step in order, so steps removed by undo disappear. With paintOver false it also
        // re-adds the restore-mode tint and invalidates the view; applyCutout passes true to get
        // the untinted cutout.
        editCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        editCanvas.drawBitmap(workBitmap, 0, 0, null);

        for (int i = 0; i < strokePaths.size(); i++) {
            int scaledStrokeSize = strokeSizes.get(i);
            int strokeType = strokeTypes.get(i);
            Paint paint = new Paint();

            if (strokeType == 1) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

                paint.setStrokeWidth(scaledStrokeSize);
                editCanvas.drawPath(strokePaths.get(i), paint);
            } else if (strokeType == 2) {
                paint.setStrokeWidth(scaledStrokeSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader shader = new BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);
                editCanvas.drawPath(strokePaths.get(i), paint);
            } else if (strokeType == 7) {
                // Outline steps copy the current result, clear the canvas, fill the path as a mask
                // and draw the copy through SRC_IN, so later steps work on the clipped image.
                Bitmap tempMask = editBitmap.copy(editBitmap.getConfig(), true);
                Canvas tempCanvas = new Canvas(tempMask);
                tempCanvas.drawBitmap(editBitmap, 0, 0, null);

                tempCanvas = new Canvas(editBitmap);
                tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                Paint maskPaint = new Paint();
                tempCanvas.drawPath(strokePaths.get(i), maskPaint);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tempCanvas.drawBitmap(tempMask, 0, 0, maskPaint);

            } else if (strokeType == 6) {
                Vector<Point> tempPoints = undoPoints.get(i);
                for (int j = 0; j < tempPoints.size(); j++) {
                    Point p = tempPoints.get(j);
                    editBitmap.setPixel(p.x, p.y, Color.TRANSPARENT);
                }
            }
        }
        // In restore mode the rebuilt cutout is drawn over the original and a translucent green
        // fill, so removed areas show as tinted original that a restore stroke can bring back.
        if (!paintOver) {
            if (editMode == 2) {
                Bitmap tempOverlay = editBitmap.copy(editBitmap.getConfig(), false);

                editCanvas.drawBitmap(originalBitmap, 0, 0, null);
                editCanvas.drawColor(Color.argb(150, 0, 255, 20));
                editCanvas.drawBitmap(tempOverlay, 0, 0, null);

            }
            imageView.invalidate();
        }
    }

    // Restore
    public void restoreLastPixels() {
        // Undoes the newest step if it is a fill: each recorded pixel is copied back from
        // originalBitmap and the entry is dropped from all four lists. Expects a non-empty
        // history; a newest step of any other type is left alone.
        int lastIndex = strokePaths.size() - 1;
        if (strokeTypes.get(lastIndex) == 6) {
            Vector<Point> tempPoints = undoPoints.get(lastIndex);
            for (int j = 0; j < tempPoints.size(); j++) {
                Point p = tempPoints.get(j);
                editBitmap.setPixel(p.x, p.y, originalBitmap.getPixel(p.x, p.y));
            }

            undoPoints.remove(lastIndex);
            strokePaths.remove(lastIndex);
            strokeTypes.remove(lastIndex);
            strokeSizes.remove(lastIndex);
        }
    }

    /* Cursor */
    // Modify
    public void updateBrushRadius() {
        // The cursor radius stays in screen pixels, half the brush diameter, independent of zoom.
        brushView.radius = (brushSize / 2);
        brushView.invalidate();
    }

    public void syncBrushOffset() {
        // Moves the cursor by the change in offset instead of re-reading the finger: with the
        // cursor centre at 800 and offset going from 250 to 300, centerY becomes 850.
        float differenceY = offsetY - brushView.offsetY;
        float newCenterY = brushView.centerY;
        newCenterY += differenceY;

        brushView.centerY = newCenterY;
        brushView.offsetY = offsetY;

        brushView.invalidate();
    }

    public void setBrushCursor(float x, float y) {
        // Records the touch point and current offset on the cursor view and redraws it.
        brushView.offsetY = offsetY;

        brushView.centerX = x;
        brushView.centerY = y;
        brushView.radius = brushSize / 2;

        brushView.invalidate();
    }

    public void openAddBackground(Bitmap cutout, int type) {
        // Passes the cutout through AppState.baseBitmap rather than the intent, then opens
        // AddBackgroundActivity.
        AppState.baseBitmap = cutout;
        Intent intent = new Intent(getApplicationContext(), AddBackgroundActivity.class);
        startActivity(intent);
    }


    /* Algorithms */
    /* Fill */
    private void floodFill(Bitmap image, Point node, int targetColor, int replacementColor) {
        // Scanline flood fill from node: each queued point is widened left and right along its row
        // while pixels stay similar to targetColor, every cleared pixel is recorded in
        // currentPoints, and similar pixels above and below are queued. A transparent target stops
        // at once and clears hasPendingChange, so runFill commits nothing.
        if (targetColor == 0) {
            hasPendingChange = false;
            return;
        }

        Queue<Point> queue = new LinkedList<Point>();
        queue.add(node);
        while (queue.size() > 0) {
            Point n = queue.poll();
            // Queue duplicates are skipped here once their pixel has been replaced. This relies on
            // the replacement being fully transparent, which colorsSimilar never matches; a
            // replacement still similar to the target would keep requeueing.
            if (!colorsSimilar(image.getPixel(n.x, n.y), targetColor))
                continue;
            // The rightward walk starts one pixel past the seed, since the leftward walk below
            // covers the seed itself.
            Point w = new Point(n.x + 1, n.y);
            // n.x is checked before getPixel, so the walk stops at column 0 without reading column
            // -1.
            while ((n.x >= 0) && (colorsSimilar(image.getPixel(n.x, n.y), targetColor))) {
                image.setPixel(n.x, n.y, replacementColor);
                currentPoints.add(new Point(n.x, n.y));

                // Row bounds are checked before reading above and below.
                if ((n.y > 0) && (colorsSimilar(image.getPixel(n.x, n.y - 1), targetColor)))
                    queue.add(new Point(n.x, n.y - 1));
                if ((n.y < (image.getHeight() - 1))
                        && (colorsSimilar(image.getPixel(n.x, n.y + 1), targetColor)))
                    queue.add(new Point(n.x, n.y + 1));
                n.x--;
            }
            while ((w.x < image.getWidth())
                    && (colorsSimilar(image.getPixel(w.x, w.y), targetColor))) {
                image.setPixel(w.x, w.y, replacementColor);
                currentPoints.add(new Point(w.x, w.y));

                if ((w.y > 0) && (colorsSimilar(image.getPixel(w.x, w.y - 1), targetColor)))
                    queue.add(new Point(w.x, w.y - 1));
                if ((w.y < (image.getHeight() - 1))
                        && (colorsSimilar(image.getPixel(w.x, w.y + 1), targetColor)))
                    queue.add(new Point(w.x, w.y + 1));
                w.x++;
            }
        }
    }

    public void replaceColor(Bitmap image, int initColor, int replacementColor) {
        // Visits every pixel column by column, so its cost is width times height getPixel calls
        // regardless of how many match.
        for (int i = 0; i < image.getWidth(); i++) {
            for (int j = 0; j < image.getHeight(); j++) {
                if (colorsSimilar(image.getPixel(i, j), initColor)) {
                    image.setPixel(i, j, replacementColor);
                    currentPoints.add(new Point(i, j));
                }
            }
        }
        imageView.invalidate();
    }

    public boolean colorsSimilar(int initial, int target) {
        int targetRed, targetGreen, targetBlue;
        int initialRed, initialGreen, initialBlue;

        // Pure zero, transparent black, never matches, which keeps cleared pixels out of every
        // fill. Alpha is otherwise ignored: only red, green and blue are compared, each within
        // colorTolerance. With tolerance 25, (120,80,40) against (100,90,60) differs by 20, 10 and
        // 20 and matches; against (100,90,70) blue differs by 30 and fails.
        if (initial == 0 || target == 0) {
            return false;
        }

        if (initial == target) {
            return true;
        }

        initialRed = Color.red(initial);
        initialGreen = Color.green(initial);
        initialBlue = Color.blue(initial);

        targetRed = Color.red(target);
        targetGreen = Color.green(target);
        targetBlue = Color.blue(target);

        int redDeviation = Math.abs(initialRed - targetRed);
        int greenDeviation = Math.abs(initialGreen - targetGreen);
        int blueDeviation = Math.abs(initialBlue - targetBlue);

        if (redDeviation <= colorTolerance && greenDeviation <= colorTolerance && blueDeviation <= colorTolerance) {
            return true;
        }

        return false;
    }

    /* PanZoom */
    public float getZoom() {
        // Zoom and translation of the image view, used together to map screen points to bitmap
        // pixels.
        return imageView.getCurrentZoom();
    }

    public PointF getTranslation() {
        return imageView.getTransForm();
    }

    /* Output */
    private void prepareOutput() {
        // Produces cutoutBitmap. When the edit copy was downscaled, the edit's transparency is
        // carried to the full-size source: a white mask loses alpha wherever editBitmap is opaque,
        // and the mask then cuts the source where it remains. Otherwise editBitmap is copied as it
        // is.
        if (imageScaled) {
            Bitmap maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas maskCanvas = new Canvas(maskBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);

            Rect editRect = new Rect(0, 0, editBitmap.getWidth(), editBitmap.getHeight());
            Rect sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

            maskCanvas.drawRect(sourceRect, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // DST_OUT scales editBitmap up over the mask: an edit pixel of alpha 255 leaves mask
            // alpha 0, and alpha 0 leaves the mask white.
            maskCanvas.drawBitmap(editBitmap, editRect, sourceRect, paint);

            cutoutBitmap = null;
            cutoutBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas outputCanvas = new Canvas(cutoutBitmap);
            outputCanvas.drawBitmap(sourceBitmap, 0, 0, null);

            Paint maskPaint = new Paint();
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The second DST_OUT removes source pixels where the mask is opaque, so erased areas
            // become transparent while colours come from the full-resolution source.
            outputCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);

        } else {
            cutoutBitmap = null;
            cutoutBitmap = editBitmap.copy(editBitmap.getConfig(), true);
        }
    }

    /* Main */
    public void updateModeIcons(int mode) {
        // Resets all five tool labels and icons, then highlights the one for mode; 5 stands for
        // pan, which has no editMode of its own.
        brushLabel.setTextColor(Color.WHITE);
        thresholdLabel.setTextColor(Color.WHITE);
        objectLabel.setTextColor(Color.WHITE);
        restoreLabel.setTextColor(Color.WHITE);
        panLabel.setTextColor(Color.WHITE);

        brushIcon.setColorFilter(ContextCompat.getColor(this, R.color.dark_grey));
        thresholdIcon.setColorFilter(ContextCompat.getColor(this, R.color.dark_grey));
        objectIcon.setColorFilter(ContextCompat.getColor(this, R.color.dark_grey));
        restoreIcon.setColorFilter(ContextCompat.getColor(this, R.color.dark_grey));
        panIcon.setColorFilter(ContextCompat.getColor(this, R.color.dark_grey));

        if (mode == 7) {
            objectIcon.setColorFilter(ContextCompat.getColor(this, R.color.theme_color));
            objectLabel.setTextColor(getResources().getColor(R.color.theme_color));
        } else if (mode == 1) {
            brushIcon.setColorFilter(ContextCompat.getColor(this, R.color.theme_color));
            brushLabel.setTextColor(getResources().getColor(R.color.theme_color));
        } else if (mode == 4) {
            thresholdIcon.setColorFilter(ContextCompat.getColor(this, R.color.theme_color));
            thresholdLabel.setTextColor(getResources().getColor(R.color.theme_color));
        } else if (mode == 2) {
            restoreIcon.setColorFilter(ContextCompat.getColor(this, R.color.theme_color));
            restoreLabel.setTextColor(getResources().getColor(R.color.theme_color));
        } else if (mode == 5) {
            panIcon.setColorFilter(ContextCompat.getColor(this, R.color.theme_color));
            panLabel.setTextColor(getResources().getColor(R.color.theme_color));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Recycles the decoded source before finishing.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        finish();
    }

    // Click listeners
    class ApplyCutoutListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyCutout();
        }
    }

    class ResetZoomListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetZoom();
        }
    }

    class ResetWarningListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showResetWarning();
        }
    }

    class UndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            undo();
        }
    }

    class RedoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            redo();
        }
    }

    // OnTouch listener
    class CanvasTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Routes each event: pan mode, or a multi-finger gesture before the stroke is ready,
            // goes to the image view for pan and zoom; otherwise down, move and up drive the
            // current tool.
            int action = event.getAction();

            if (panEnabled || (event.getPointerCount() != 1 && !strokeReady)) {
                // Cancels a stroke that had already started: erase and restore previews are wiped
                // by a replay and the path reset, while an outline's path and its cursor trace are
                // cleared.
                if (moveCount > 0) {
                    if (editMode == 1 || editMode == 2) {
                        redrawCanvas(false);
                        currentPath.reset();
                    } else if (editMode == 7) {
                        currentPath.reset();
                        brushView.path.reset();
                        brushView.invalidate();
                    }
                    moveCount = 0;
                }
                imageView.onTouchEvent(event);
                // Marks the gesture as pan or zoom so the actions that require touchState 0 stay
                // inactive until release.
                touchState = 5;
            } else {
                if (action == MotionEvent.ACTION_DOWN) {
                    moved = false;

                    // The view also sees the down event, so it can follow a pinch that begins with
                    // this finger.
                    imageView.onTouchEvent(event);

                    touchState = 1;
                    moveCount = 0;
                    strokeReady = false;

                    // Fill modes do nothing on down; they act on release.
                    if (editMode == 1 || editMode == 2 || editMode == 7) {
                        startStroke((TouchImageView) v, editBitmap, event.getX(), event.getY());
                    }

                    // The outline is traced on the cursor view in screen coordinates, while
                    // startStroke records it in bitmap coordinates.
                    if (editMode == 7) {
                        brushView.start(event.getX(), event.getY());
                    }

                    setBrushCursor(event.getX(), event.getY());

                } else if (action == MotionEvent.ACTION_MOVE) {
                    try {
                        loupeLayout.setVisibility(View.VISIBLE);
                        // The magnifier copies a 200 by 200 square of the drawing area's rendered
                        // cache, centred on the edited point rather than the finger.
                        drawingArea.setDrawingCacheEnabled(true);
                        drawingArea.buildDrawingCache();
                        Bitmap screenshot = drawingArea.getDrawingCache();

                        loupeX = event.getX() - 100;

                        touchX = event.getX();

                        // Threshold mode shifts by shiftY, the same 66-unit height prepareFill
                        // subtracts; other modes use the offset slider.
                        if (touchMode == 0) {
                            loupeY = event.getY() - 100 - offsetY;
                            touchOffsetY = event.getY() - offsetY;
                        } else {
                            loupeY = event.getY() - 100 - shiftY;
                            touchOffsetY = event.getY() - shiftY;
                        }


                        // Near the top the magnifier moves to the side opposite the finger: on a
                        // 1080-wide screen, x 200 is left of midX 540, so it goes right.
                        if (touchOffsetY < loupeThreshold) {
                            if (touchX < midX) {
                                loupeLayout.setGravity(Gravity.RIGHT);
                            } else {
                                loupeLayout.setGravity(Gravity.LEFT);
                            }
                        }

                        Matrix m = new Matrix();
                        // A square reaching past the cache's edges makes createBitmap throw, and
                        // the catch hides the magnifier for that event.
                        Bitmap b = Bitmap.createBitmap(screenshot, Math.round(loupeX), Math.round(loupeY), 200, 200, m, true);

                        loupeImage.setImageBitmap(b);
                        loupeImage.invalidate();

                        drawingArea.destroyDrawingCache();
                        drawingArea.setDrawingCacheEnabled(false);

                    } catch (Exception e) {
                        loupeLayout.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }

                    // Only a stroke started by a single-finger down is extended.
                    if (touchState == 1) {
                        lastX = event.getX();
                        lastY = event.getY();

                        if (editMode == 7) {
                            brushView.move(event.getX(), event.getY());
                        }

                        setBrushCursor(lastX, lastY);

                        if (editMode == 1 || editMode == 2 || editMode == 7) {
                            continueStroke((TouchImageView) v, editBitmap, lastX, lastY);
                            // Outlines are not previewed on the bitmap; the cursor view shows them
                            // until release.
                            if (editMode != 7) {
                                drawStrokePreview();
                            }
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    if (touchState == 1) {
                        if (editMode == 4) {
                            // Each tap restarts at tolerance 25 and moves the slider to match, so
                            // a slider change applies to this fill only.
                            colorTolerance = 25;
                            thresholdSeekBar.setProgress(colorTolerance);
                            prepareFill(event.getX(), event.getY());
                        } else if (editMode == 3) {
                            fillAt(event.getX(), event.getY());
                        } else if (editMode == 1 || editMode == 2 || editMode == 7) {
                            // A tap without movement records nothing, and a stroke that never
                            // entered the bitmap is not committed.
                            if (moveCount > 0) {
                                if (editMode == 7) {
                                    brushView.path.reset();
                                    brushView.invalidate();
                                    // The outline clips the bitmap before being committed, so
                                    // replaying it later repeats the same clip.
                                    if (moved) {
                                        clipToStroke();
                                    }
                                }
                                if (moved) {
                                    commitStroke();
                                }
                            }
                        }
                    }
                    // Resets the per-gesture counters for the next touch.
                    strokeReady = false;
                    moveCount = 0;
                    touchState = 0;
                }
            }
            // Any finger lift hides the magnifier and ends the gesture state, in the pan branch as
            // well.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                loupeLayout.setVisibility(View.INVISIBLE);
                touchState = 0;
            }

            return true;
        }
    }

    // Seek bar listener

    class ThresholdSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Applies only when the finger leaves the slider, since each fill is a full pass over
            // pixels. In threshold mode the previous fill from the same seed is replaced:
            // thresholdChanged makes runFill restore its pixels first.
            if (editMode == 3 || editMode == 4) {
                colorTolerance = seekBar.getProgress();
                if (hasPendingChange) {
                    if (editMode == 4) {
                        thresholdChanged = true;
                        runFill();

                    } else if (editMode == 3) {
                        // Colour-replace mode re-runs on top of the current bitmap without
                        // restoring the earlier pass.
                        replaceColor(editBitmap, editBitmap.getPixel(pointX, pointY), Color.TRANSPARENT);
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Dragging updates only the label.
            thresholdText.setText("Threshold : " + seekBar.getProgress());
        }
    }

    class OffsetSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // The new offset is used by the next move event, and the cursor is shifted right away.
            offsetY = progress;

            offsetText.setText("Offset : " + offsetY);

            syncBrushOffset();
        }

    }

    class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Progress 50 gives 70, the starting size.
            brushSize = seekBar.getProgress() + 20;

            int size = (int) brushSize;
            sizeText.setText("Size : " + size);
            updateBrushRadius();
        }
    }

    // Panel listeners
    class ShowBasePanelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Shows the background presets in place of the tool and control panels.
            basePanel.setVisibility(View.VISIBLE);
            controlPanel.setVisibility(View.INVISIBLE);
            toolsPanel.setVisibility(View.INVISIBLE);
        }
    }

    class BgPresetAListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The presets change only the backdrop behind the image view, so transparent areas are
            // easier to judge; the bitmaps are untouched.
            drawingArea.setBackgroundResource(R.drawable.transparent);

        }
    }

    class BgPresetBListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            drawingArea.setBackgroundResource(R.drawable.fancy_deboss);

        }
    }

    class BgPresetCListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            drawingArea.setBackgroundResource(R.drawable.fancy_deboss2);

        }
    }

    /**
     * Hands cutoutBitmap to the next screen with a progress dialog up and touches blocked, so the
     * edit cannot change during the hand-off.
     */
    class CutoutTask extends AsyncTask<String, String, Boolean> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(
                    MainActivity.this);
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // FLAG_NOT_TOUCHABLE blocks all input to this window until onPostExecute clears it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected Boolean doInBackground(String... paramArgs) {
            try {

                // Any exception gives a false result, which onPostExecute does not look at.
                openAddBackground(cutoutBitmap, 1);


            } catch (Exception e) {

                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            loadingIndicator.setVisibility(View.INVISIBLE);
            // saveCount counts completed hand-offs.
            saveCount++;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public Bitmap loadEditedBitmap() {
        // Reads the bitmap stored in this app's private file BITMAP_EDITED; returns null when the
        // file is missing or cannot be read, and BitmapFactory also gives null for data it cannot
        // decode.
        try {
            FileInputStream fis = openFileInput("BITMAP_EDITED");
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void loadAds() {
        adContainer = findViewById(R.id.adContainer);
        // Ads load only when AdGate.shouldShowAds returns true; otherwise the container is removed
        // from the layout and adView stays null.
        if (AdGate.shouldShowAds(getApplicationContext())) {
            adContainer.setVisibility(View.VISIBLE);
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {

                }
            });
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        // adView is null when ads were skipped, hence the checks here and in onPause and
        // onDestroy.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Recycles every bitmap this screen holds, including the static cutoutBitmap.
        super.onDestroy();


        if (workBitmap != null) {
            workBitmap.recycle();
            workBitmap = null;
        }

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (editBitmap != null) {
            editBitmap.recycle();
            editBitmap = null;
        }

        if (cutoutBitmap != null) {
            cutoutBitmap.recycle();
            cutoutBitmap = null;
        }

        if (adView != null) {
            adView.destroy();
        }

    }

    private void runFill() {
        // Runs a fill at the stored seed with the UI locked: panel hidden, loading indicator
        // shown, touches and slider disabled. The work is posted 100 ms later so the indicator
        // gets drawn before the fill blocks the main thread, and the UI is unlocked another 100 ms
        // after it.
        controlPanel.setVisibility(View.INVISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        thresholdSeekBar.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A slider re-run first undoes the previous fill so the new tolerance replaces it
                // instead of stacking; the seed pixel itself is restored, so its original colour
                // becomes the target again.
                if (thresholdChanged) {
                    restoreLastPixels();
                }
                // The target is read from the seed pixel; a non-transparent seed matches itself,
                // so it clears at least that one pixel.
                floodFill(editBitmap, new Point(pointX, pointY), editBitmap.getPixel(pointX, pointY), Color.TRANSPARENT);
                // floodFill clears hasPendingChange for a transparent seed, which skips the
                // commit.
                if (hasPendingChange) {
                    commitStroke();
                    clearRedo();
                    undoLayout.setEnabled(true);
                    redoLayout.setEnabled(false);
                }
                new Handler().postDelayed(new HideLoadingRunnable(), 100);
            }

            class HideLoadingRunnable implements Runnable {
                @Override
                public void run() {
                    loadingIndicator.setVisibility(View.INVISIBLE);
                    // The control panel comes back only if the user is still in threshold mode.
                    if (editMode == 4)
                        controlPanel.setVisibility(View.VISIBLE);
                    thresholdSeekBar.setEnabled(true);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }, 100);
    }


}
