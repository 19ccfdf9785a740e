/*
 * Lets the user build a picture on a background and save it. The background can be a built-in
 * image, a gallery or camera photo that passes through CropActivity, or a plain colour. The user
 * can blur the background with a seek bar, preview a filter on AppState.baseBitmap, and add text
 * and sticker bitmaps as stickers. Results from other screens come back through static AppState
 * fields rather than intent extras, and onActivityResult tells them apart by request codes 2 to 6.
 * Saving captures canvasLayout to a PNG, runs a media scan and opens ShareActivity. An
 * interstitial ad, when one is loaded, is shown before gallery picking and before sharing.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.sticker.StickerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AdGate;
import unnamed.AppState;
import unnamed.BackgroundList;
import unnamed.BackgroundThumbAdapter;
import unnamed.BitmapFilter;
import unnamed.CategoryAdapter;
import unnamed.ColorPickerDialog;
import unnamed.FilterChainBuilder;
import unnamed.FilterEffect;
import unnamed.FilterGroup;
import unnamed.FilterPreviewView;
import unnamed.ImageResource;
import unnamed.NoOpFilter;
import unnamed.StickerDrawable;
import unnamed.StickerItem;
import unnamed.StreamFilter;

/**
 * Also acts as the colour picker's listener; onOptionSelected registers this instance when tag 0
 * is chosen, so a chosen colour arrives in onColorSelected.
 */
public class AddBackgroundActivity extends AppCompatActivity implements ColorPickerDialog.ColorPickerListener {
    RecyclerView backgroundThumbList;
    RecyclerView filterGroupList;
    RelativeLayout canvasLayout;
    LinearLayout blurPanel;
    LinearLayout stickerPanel;
    FilterPreviewView filterView;
    RelativeLayout filterContainer;
    TextView backgroundTab;
    TextView blurTab;
    TextView colorTab;
    TextView shapeTab;
    TextView filterTab;
    TextView stickerTab;
    ImageView backgroundIcon;
    ImageView blurIcon;
    ImageView colorIcon;
    ImageView shapeIcon;
    ImageView filterIcon;
    ImageView stickerIcon;
    ProgressDialog progressDialog;
    TextView blurLabel;
    ImageView backgroundImage;
    StickerView stickerView;
    /**
     * Holds the unblurred background for the current choice. Each blur is computed from this
     * bitmap, so blurs never pile up. It is null after a colour is chosen.
     */
    Bitmap currentBitmap;
    /**
     * The gallery copy or camera image is written here, and its path is handed to CropActivity
     * through AppState.selectedImagePath. Each new pick overwrites it.
     */
    File tempFile;
    ArrayList<FilterGroup> categories;
    CategoryAdapter categoryAdapter;
    BackgroundThumbAdapter backgroundThumbAdapter;
    SeekBar blurSeekBar;
    /**
     * 1 means the next release of the seek bar applies a blur. A new background sets it to 0 while
     * moving the bar back to 1, so the first release after that only sets it back to 1 and applies
     * no blur.
     */
    int skipBlurOnStop = 1;
    /**
     * "1" after a gallery pick and "2" after a camera shot. It is recorded when the image arrives,
     * so the crop result (code 4) can mark the matching thumbnail key.
     */
    String imageSource;
    private AdView adView;
    private LinearLayout adContainer;
    private AlertDialog loadingDialog;
    /**
     * Replaced by a new instance in initInterstitial after every closed ad, which also drops any
     * listener set on the old one.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_background);
        loadBannerAd();
        initInterstitial();
        stickerPanel = findViewById(R.id.stickerPanel);
        stickerView = findViewById(R.id.sticker_view);
        canvasLayout = findViewById(R.id.canvas_layout);
        backgroundTab = findViewById(R.id.filterTab);
        blurTab = findViewById(R.id.blurTab);
        colorTab = findViewById(R.id.colorTab);
        shapeTab = findViewById(R.id.shapeTab);
        filterTab = findViewById(R.id.backgroundTab);
        stickerTab = findViewById(R.id.stickerTab);
        backgroundIcon = findViewById(R.id.filterIcon);
        blurIcon = findViewById(R.id.blurIcon);
        colorIcon = findViewById(R.id.colorIcon);
        shapeIcon = findViewById(R.id.shapeIcon);
        filterIcon = findViewById(R.id.backgroundIcon);
        stickerIcon = findViewById(R.id.stickerIcon);
        // A fixed name inside the app cache directory, so only one pending image exists at a time.
        tempFile = new File(getCacheDir(), "temp_photo.jpg");
        blurPanel = findViewById(R.id.blurPanel);
        backgroundImage = findViewById(R.id.backgroundImage);
        backgroundThumbList = findViewById(R.id.filterList);
        backgroundThumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundThumbAdapter = new BackgroundThumbAdapter(this);
        backgroundThumbList.setAdapter(backgroundThumbAdapter);
        filterGroupList = findViewById(R.id.backgroundList);
        categories = new ArrayList<>();
        // Fills categories before CategoryAdapter is built with that same list, so the adapter
        // starts with all ten groups.
        loadFilterData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterGroupList.setLayoutManager(linearLayoutManager);
        categoryAdapter = new CategoryAdapter(this, categories);
        filterGroupList.setAdapter(categoryAdapter);
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Every callback is empty; the activity keeps no state in response to sticker events.
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(@NonNull StickerItem sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull StickerItem sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull StickerItem sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull StickerItem sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull StickerItem sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull StickerItem sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull StickerItem sticker) {

            }

            @Override
            public void onStickerRotated(@NonNull StickerItem sticker) {

            }
        });
        // The starting background is BackgroundList item 3, the lowest index that onOptionSelected
        // treats as a built-in background rather than one of the tags 0, 1 and 2.
        currentBitmap = BitmapFactory.decodeResource(this.getResources(), BackgroundList.getItems().get(3).getResId());

        backgroundImage.setImageBitmap(currentBitmap);
        // One dialog is shared by every BlurTask. It cannot be cancelled, so the user waits for
        // the blur to finish.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Applying Blur");
        progressDialog.setCancelable(false);
        blurSeekBar = findViewById(R.id.blurSeekBar);
        blurLabel = findViewById(R.id.blurLabel);
        filterContainer = findViewById(R.id.filterContainer);
        // The filter preview starts from AppState.baseBitmap, which must already be set before
        // this screen opens. applyFilter reads the same field.
        filterView = new FilterPreviewView(this, AppState.baseBitmap);
        filterContainer.addView(filterView);
        blurSeekBar.setEnabled(true);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs on programmatic setProgress(1) calls, so the label always matches the
                // bar.
                blurLabel.setText("Blur : " + String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The blur runs on release, not on every progress step, so one drag costs one blur.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After a colour is chosen currentBitmap is null, so a release does nothing. The
                // bar is also disabled in that state.
                if (currentBitmap != null) {
                    if (skipBlurOnStop == 1) {
                        // The blur is always taken from the stored unblurred bitmap. Dragging from
                        // 10 to 5 gives a radius-5 blur of the original, not a further blur of the
                        // radius-10 result.
                        applyBlur(seekBar.getProgress(), currentBitmap);
                    } else {
                        skipBlurOnStop = 1;
                    }
                }
            }
        });
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty array only satisfies the varargs call; saveImage ignores its argument.
                new SaveImageTask().execute(new File[0]);
            }
        });
        // The four panel buttons map to showTab indices: filterButton 0 (backgroundThumbList),
        // blurButton 1 (blurPanel), addBackgroundButton 2 (filterGroupList), stickerButton 3
        // (stickerPanel).
        findViewById(R.id.filterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });
        findViewById(R.id.blurButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });
        findViewById(R.id.addBackgroundButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(2);
            }
        });
        findViewById(R.id.stickerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(3);
            }
        });
        findViewById(R.id.addStickerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1234 matches no case in showTab, so every panel is hidden and every tab is reset
                // before the other screen opens.
                showTab(1234);
                // Cleared first, so a bitmap left over from an earlier visit cannot be added again
                // if AddTextActivity returns RESULT_OK without setting a new one.
                AppState.textBitmap = null;
                // The result is handled in onActivityResult under request code 5.
                startActivityForResult(new Intent(getApplicationContext(), AddTextActivity.class), 5);
            }
        });
        findViewById(R.id.addSticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1234);
                // Cleared for the same reason as textBitmap; the result is handled under request
                // code 6.
                AppState.stickerBitmap = null;
                startActivityForResult(new Intent(getApplicationContext(), AddStickerActivity.class), 6);
            }
        });
    }

    /**
     * Builds the ten filter groups in display order. Each FilterEffect holds a thumbnail, a name
     * and a resource id. applyFilter chooses how to use that id from the name and the id itself: a
     * raw stream resource, 0 for no filter, or a drawable when the name is "black".
     */
    private void loadFilterData() {
        ArrayList<FilterEffect> noneEffects = new ArrayList<>();
        // Resource 0 sends this entry to NoOpFilter in applyFilter. Its name does not matter,
        // because only "black" is tested.
        noneEffects.add(new FilterEffect(R.drawable.img_blackandwhite, "bw_retro", 0));
        ArrayList<FilterEffect> retroEffects = new ArrayList<>();
        retroEffects.add(new FilterEffect(R.drawable.img_retro, "bw_retro", R.raw.bw_retro));
        retroEffects.add(new FilterEffect(R.drawable.img_retro, "screen", R.raw.screen));
        retroEffects.add(new FilterEffect(R.drawable.img_retro, "softlight", R.raw.softlight));
        retroEffects.add(new FilterEffect(R.drawable.img_retro, "nin1974", R.raw.nin1974));
        retroEffects.add(new FilterEffect(R.drawable.img_retro, "beautifully", R.raw.beautifully));
        retroEffects.add(new FilterEffect(R.drawable.img_retro, "everyday", R.raw.everyday));
        retroEffects.add(new FilterEffect(R.drawable.img_retro, "lime", R.raw.lime));
        retroEffects.add(new FilterEffect(R.drawable.img_retro, "retro", R.raw.retro));
        retroEffects.add(new FilterEffect(R.drawable.img_retro, "white_wash", R.raw.white_wash));
        ArrayList<FilterEffect> colorPopEffects = new ArrayList<>();
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "three", R.raw.three));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "s_16", R.raw.s_16));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "s_18", R.raw.s_18));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "b_vol_1", R.raw.b_vol_1));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "b_vol_2", R.raw.b_vol_2));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "carina", R.raw.carina));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "classic_blue", R.raw.classic_blue));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "cool_breeze", R.raw.cool_breeze));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "cooler", R.raw.cooler));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "cp_12", R.raw.cp_12));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "free_spirit_1", R.raw.free_spirit_1));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "free_spirit_2", R.raw.free_spirit_2));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "free_spirit_3", R.raw.free_spirit_3));
        colorPopEffects.add(new FilterEffect(R.drawable.img_color_pop, "grey_light", R.raw.grey_light));
        ArrayList<FilterEffect> nightEffects = new ArrayList<>();
        nightEffects.add(new FilterEffect(R.drawable.img_night, "lust_1", R.raw.lust_1));
        nightEffects.add(new FilterEffect(R.drawable.img_night, "lust_2", R.raw.lust_2));
        nightEffects.add(new FilterEffect(R.drawable.img_night, "lust_3", R.raw.lust_3));
        nightEffects.add(new FilterEffect(R.drawable.img_night, "night_fate_2", R.raw.night_fate_2));
        nightEffects.add(new FilterEffect(R.drawable.img_night, "night_fate_3_1", R.raw.night_fate_3_1));
        nightEffects.add(new FilterEffect(R.drawable.img_night, "night_fate_3_2", R.raw.night_fate_3_2));
        nightEffects.add(new FilterEffect(R.drawable.img_night, "night_fate_6_1", R.raw.night_fate_6_1));
        nightEffects.add(new FilterEffect(R.drawable.img_night, "night_fate_6_2", R.raw.night_fate_6_2));
        nightEffects.add(new FilterEffect(R.drawable.img_night, "premium_6", R.raw.premium_6));
        ArrayList<FilterEffect> lightEffects = new ArrayList<>();
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l1", R.raw.l1));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l2", R.raw.l2));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l3", R.raw.l3));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l4", R.raw.l4));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l5", R.raw.l5));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l6", R.raw.l6));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l8", R.raw.l8));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l9", R.raw.l9));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l10", R.raw.l10));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l11", R.raw.l11));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l14", R.raw.l14));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l15", R.raw.l15));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l16", R.raw.l16));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l18", R.raw.l18));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l19", R.raw.l19));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l20", R.raw.l20));
        lightEffects.add(new FilterEffect(R.drawable.img_light, "l28", R.raw.l28));
        ArrayList<FilterEffect> portraitEffects = new ArrayList<>();
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "alsa", R.raw.alsa));
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "betty", R.raw.betty));
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "garbo", R.raw.garbo));
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "hepburn", R.raw.hepburn));
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "ingrid", R.raw.ingrid));
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "lily", R.raw.lily));
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "miho", R.raw.miho));
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "monroe", R.raw.monroe));
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "shirley", R.raw.shirley));
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "sophia", R.raw.sophia));
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "suri", R.raw.suri));
        portraitEffects.add(new FilterEffect(R.drawable.img_potrait, "taylor", R.raw.taylor));
        ArrayList<FilterEffect> classicEffects = new ArrayList<>();
        classicEffects.add(new FilterEffect(R.drawable.img_calassic, "classic_1", R.raw.classic_1));
        classicEffects.add(new FilterEffect(R.drawable.img_calassic, "classic_2", R.raw.classic_2));
        classicEffects.add(new FilterEffect(R.drawable.img_calassic, "classic_tone", R.raw.classic_tone));
        classicEffects.add(new FilterEffect(R.drawable.img_calassic, "iced", R.raw.iced));
        classicEffects.add(new FilterEffect(R.drawable.img_calassic, "soft_brown", R.raw.soft_brown));
        ArrayList<FilterEffect> premiumEffects = new ArrayList<>();
        premiumEffects.add(new FilterEffect(R.drawable.img_premium, "premium_1", R.raw.premium_1));
        premiumEffects.add(new FilterEffect(R.drawable.img_premium, "premium_2", R.raw.premium_2));
        premiumEffects.add(new FilterEffect(R.drawable.img_premium, "primuem_1", R.raw.primuem_1));
        premiumEffects.add(new FilterEffect(R.drawable.img_premium, "primuem_2", R.raw.primuem_2));
        premiumEffects.add(new FilterEffect(R.drawable.img_premium, "romance", R.raw.romance));
        premiumEffects.add(new FilterEffect(R.drawable.img_premium, "rusty_tint", R.raw.rusty_tint));
        premiumEffects.add(new FilterEffect(R.drawable.img_premium, "sweet", R.raw.sweet));
        premiumEffects.add(new FilterEffect(R.drawable.img_premium, "sweet_fall_embrace", R.raw.sweet_fall_embrace));
        premiumEffects.add(new FilterEffect(R.drawable.img_premium, "wake_up_1", R.raw.wake_up_1));
        premiumEffects.add(new FilterEffect(R.drawable.img_premium, "wake_up_2", R.raw.wake_up_2));
        ArrayList<FilterEffect> toningEffects = new ArrayList<>();
        toningEffects.add(new FilterEffect(R.drawable.img_toning, "rendezvous_1", R.raw.rendezvous_1));
        toningEffects.add(new FilterEffect(R.drawable.img_toning, "rendezvous_2", R.raw.rendezvous_2));
        toningEffects.add(new FilterEffect(R.drawable.img_toning, "rendezvous_3", R.raw.rendezvous_3));
        toningEffects.add(new FilterEffect(R.drawable.img_toning, "toning_evolution", R.raw.toning_evolution));
        toningEffects.add(new FilterEffect(R.drawable.img_toning, "toning_hazard", R.raw.toning_hazard));
        toningEffects.add(new FilterEffect(R.drawable.img_toning, "toning_urban_criminal", R.raw.toning_urban_criminal));
        toningEffects.add(new FilterEffect(R.drawable.img_toning, "vintage_made_simple_1", R.raw.vintage_made_simple_1));
        toningEffects.add(new FilterEffect(R.drawable.img_toning, "vintage_made_simple_2", R.raw.vintage_made_simple_2));
        toningEffects.add(new FilterEffect(R.drawable.img_toning, "warm_tones", R.raw.warm_tones));
        ArrayList<FilterEffect> overlayEffects = new ArrayList<>();
        // The name "black" selects the bitmap branch in applyFilter. The third argument is a
        // drawable, decoded as an overlay bitmap instead of being opened as a raw stream.
        overlayEffects.add(new FilterEffect(R.drawable.img_horror, "black", R.drawable.bg_3));
        overlayEffects.add(new FilterEffect(R.drawable.img_horror, "black", R.drawable.bg_4));
        overlayEffects.add(new FilterEffect(R.drawable.img_horror, "black", R.drawable.bg_5));
        overlayEffects.add(new FilterEffect(R.drawable.img_horror, "black", R.drawable.bg_6));
        // The order of these adds is the order the groups appear in CategoryAdapter.
        this.categories.add(new FilterGroup(R.drawable.filter_group_none, noneEffects));
        this.categories.add(new FilterGroup(R.drawable.filter_group_retro, retroEffects));
        this.categories.add(new FilterGroup(R.drawable.filter_group_color_pop, colorPopEffects));
        this.categories.add(new FilterGroup(R.drawable.filter_group_night, nightEffects));
        this.categories.add(new FilterGroup(R.drawable.filter_group_light, lightEffects));
        this.categories.add(new FilterGroup(R.drawable.filter_group_portrait, portraitEffects));
        this.categories.add(new FilterGroup(R.drawable.filter_group_classic, classicEffects));
        this.categories.add(new FilterGroup(R.drawable.filter_group_premium, premiumEffects));
        this.categories.add(new FilterGroup(R.drawable.filter_group_toning, toningEffects));
        this.categories.add(new FilterGroup(R.drawable.filter_group_overlay, overlayEffects));
    }

    /**
     * Builds a one-filter chain on AppState.baseBitmap and shows the result in filterView. Each
     * call starts again from the base bitmap, so choosing a second filter replaces the first. bg
     * must not be null, because equals is called on it. Example: ("lime", R.raw.lime) is not
     * "black" and the id is non-zero, so the raw resource is opened as a stream.
     */
    public void applyFilter(int position, int resource, String bg) {
        FilterChainBuilder chain = new FilterChainBuilder(this);
        chain.setSource(AppState.baseBitmap);
        // The name is tested before the resource id, so the overlay entries take the bitmap branch
        // even though their ids are non-zero.
        if (bg.equals("black")) {
            BitmapFilter bitmapFilter = new BitmapFilter();
            bitmapFilter.setBitmap(BitmapFactory.decodeResource(getResources(), resource));
            chain.addFilter(bitmapFilter);
        } else if (resource == 0) {
            chain.addFilter(new NoOpFilter());
        } else {
            StreamFilter streamFilter = new StreamFilter();
            streamFilter.setStream(getResources().openRawResource(resource));
            chain.addFilter(streamFilter);
        }
        filterView.setFilteredBitmap(chain.build());
    }

    /**
     * Hides all four panels and resets every tab's colours, then highlights and shows at most one.
     * An index outside 0 to 3 leaves everything hidden, which is how 1234 is used.
     */
    public void showTab(int position) {
        backgroundThumbList.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        filterGroupList.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        resetTabColors();
        switch (position) {
            case 0:
                backgroundIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                backgroundTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                backgroundThumbList.setVisibility(View.VISIBLE);
                return;
            case 1:
                blurIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                blurTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                blurPanel.setVisibility(View.VISIBLE);
                return;
            case 2:
                filterIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                filterTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                filterGroupList.setVisibility(View.VISIBLE);
                return;
            case 3:
                stickerIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                stickerTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                stickerPanel.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Puts all six tabs into the unselected look, white text and icons tinted with white_75.
     * showTab and onBackPressed call it before changing which panel is visible.
     */
    private void resetTabColors() {
        backgroundTab.setTextColor(Color.WHITE);
        blurTab.setTextColor(Color.WHITE);
        colorTab.setTextColor(Color.WHITE);
        shapeTab.setTextColor(Color.WHITE);
        filterTab.setTextColor(Color.WHITE);
        stickerTab.setTextColor(Color.WHITE);
        backgroundIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_75));
        blurIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_75));
        colorIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_75));
        shapeIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_75));
        filterIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_75));
        stickerIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_75));
    }

    /**
     * Progress 0 shows the source at once on the UI thread. This is needed because blurBitmap
     * returns null for a radius below 1. Any other value blurs off the UI thread.
     */
    private void applyBlur(int progress, Bitmap source) {
        if (progress == 0) {
            backgroundImage.setImageBitmap(source);
        } else {
            // The empty String array matches the cast in BlurTask.blurInBackground.
            new BlurTask(progress, source).execute(new String[0]);
        }
    }

    // Stack blur: a horizontal pass fills r/g/b, then a vertical pass writes the result back into pix.
    public static Bitmap blurBitmap(Bitmap bitmap, float scale, int radius) {
        // The bitmap is scaled before blurring. The only caller passes 1.0f, so the size stays the
        // same; at 0.5, an 800x600 bitmap would become 400x300.
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // The copy is mutable, which setPixels at the end needs. The result is written to this
        // copy, not to the bitmap passed in.
        Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
        // A radius below 1 returns null even after the scaling and the copy. applyBlur keeps
        // progress 0 away from this method.
        if (radius < 1) {
            return null;
        }
        // ARGB pixels in row-major order: pixel (x, y) is at y * width + x.
        int[] pix = new int[(width * height)];
        Log.e("pix", width + " " + height + " " + pix.length);
        blurred.getPixels(pix, 0, width, 0, 0, width, height);
        int wm = width - 1;
        int hm = height - 1;
        int wh = width * height;
        // The window spans 2r+1 pixels; radius 3 gives div 7.
        int div = (radius + radius) + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(width, height)];
        // divh is r+1, and divsum is the total of the triangle weights 1..r+1..1. For radius 3 the
        // weights are 1,2,3,4,3,2,1, which add up to 16 = 4 squared.
        int divh = (div + 1) >> 1;
        int divsum = divh * divh;
        // dv replaces a division per pixel with a table lookup: dv[sum] is sum / divsum. A
        // weighted sum can reach 255 * divsum, which fits below divsum * 256. For radius 3 the
        // table holds 4096 entries, and dv[4080] is 255.
        int[] dv = new int[divsum * 256];
        for (int i = 0; i < divsum * 256; i++) {
            dv[i] = i / divsum;
        }
        // A ring buffer of the div RGB triples currently inside the window. stackPointer marks the
        // centre.
        int[][] stack = new int[div][3];
        // The weight of the centre pixel; a neighbour at distance d gets r1 - d.
        int r1 = radius + 1;
        // yw is the first index of the current row in pix. yi is the running output index into r,
        // g and b.
        int yw = 0;
        int yi = 0;
        for (int y = 0; y < height; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            // Fills the window for one row. Offsets from -r to r are clamped to 0..wm, so the edge
            // pixel repeats past the border. Pixels to the right of centre go into the in-sums;
            // the centre and the pixels to its left go into the out-sums.
            for (int i = -radius; i <= radius; i++) {
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackPointer = radius;
            // For each x: the current sum is written out, and every weight on the out side drops
            // by 1. The leftmost entry leaves and its slot takes the pixel at x+r+1. Every weight
            // on the in side rises by 1. The new centre then moves from the in-sums to the
            // out-sums.
            for (int x = 0; x < width; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[(stackPointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (y == 0) {
                    // Column offsets do not depend on the row, so they are worked out on row 0
                    // only and reused. Clamping to wm repeats the last column: with width 10 and
                    // radius 3, x 8 gives min(12, 9) = 9.
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                // Reads from pix, which this pass does not change, because the horizontal results
                // go into r, g and b.
                int p = pix[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer % div];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            // yi has already moved forward by width inside the loop; yw catches up to the start of
            // the next row.
            yw += width;
        }
        // The vertical pass reads the horizontal results in r, g and b and writes the final
        // colours back into pix.
        for (int x = 0; x < width; x++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            // yp starts r rows above the column top, and Math.max(0, yp) clamps it to row 0. yp
            // only moves down while i < hm, so very short images repeat the bottom row. With
            // height 2 and radius 3, the window uses rows 0,0,0,0,1,1,1.
            int yp = (-radius) * width;
            for (int i = -radius; i <= radius; i++) {
                int index = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = r[index];
                sir[1] = g[index];
                sir[2] = b[index];
                int rbs = r1 - Math.abs(i);
                rsum += r[index] * rbs;
                gsum += g[index] * rbs;
                bsum += b[index] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                if (i < hm) {
                    yp += width;
                }
            }
            int stackPointer = radius;
            int pos = x;
            for (int y = 0; y < height; y++) {
                // Keeps each pixel's own alpha byte and replaces only its RGB with the blurred
                // values.
                pix[pos] = (pix[pos] & ~0xffffff) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[(stackPointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // vmin is reused here for row offsets that are already multiplied by width. It
                // was sized to max(width, height) so that both passes fit.
                if (x == 0) {
                    // Clamping to hm repeats the bottom row. With height 5 and radius 2, y 3 gives
                    // min(6, 4) = 4, which is then scaled by width.
                    vmin[y] = Math.min(y + r1, hm) * width;
                }
                // Reads the horizontal results, not pix, so values already written to this column
                // do not feed back into the window.
                int p = vmin[y] + x;
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                // Moves down one row in the same column.
                pos += width;
            }
        }
        Log.e("pix", width + " " + height + " " + pix.length);
        // The copy is returned, so the caller always receives a different bitmap from the one it
        // passed.
        blurred.setPixels(pix, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * The chosen image comes back under request code 2, where it is copied to tempFile.
     */
    private void pickImage() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, 2);
    }

    /**
     * No output location is given, so the camera returns its image as the "data" extra read under
     * request code 3. With no camera app, the exception is swallowed and nothing happens.
     */
    private void captureImage() {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(takePicture, 3);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Any result other than RESULT_OK is ignored. Codes: 2 gallery, 3 camera, 4 crop, 5 text, 6
     * sticker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    try {
                        imageSource = "1";
                        // Try-with-resources closes both streams before CropActivity reads the
                        // file. Any failure, such as a missing URI or an unreadable stream, shows
                        // the toast and the crop screen is not opened.
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                            copyStream(inputStream, fileOutputStream);
                        }
                        openCropScreen();
                        return;
                    } catch (Exception e) {
                        Toast.makeText(this, "Select another image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                case 3:
                    imageSource = "2";
                    // The image comes from the result extras and is written to tempFile as PNG. A
                    // write failure is only printed, and the crop screen opens anyway.
                    Bitmap selectedBitmap = (Bitmap) data.getExtras().get("data");
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                        selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    openCropScreen();
                    return;
                case 4:
                    // The crop screen returns its result through AppState.croppedBitmap. If it is
                    // null, nothing was produced and the current background stays.
                    if (AppState.croppedBitmap != null) {
                        // The seek bar is reset for the new background. After a radius-20 blur,
                        // the cropped image now shows unblurred with the bar at 1. Later blurs
                        // start from it, because currentBitmap is replaced.
                        skipBlurOnStop = 0;
                        blurSeekBar.setProgress(1);
                        blurLabel.setText("Blur : 1");
                        blurSeekBar.setEnabled(true);
                        currentBitmap = AppState.croppedBitmap;
                        backgroundImage.setImageBitmap(currentBitmap);
                        // Marks thumbnail "1" or "2", taken from imageSource, which was set when
                        // the image was picked or captured.
                        backgroundThumbAdapter.setSelected(imageSource);
                        return;
                    }
                    Toast.makeText(this, "Select another image", Toast.LENGTH_SHORT).show();
                    return;
                case 5:
                    // A null value means AddTextActivity finished without a bitmap, since it was
                    // cleared before launch. Otherwise the bitmap is added as a new sticker.
                    if (AppState.textBitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), AppState.textBitmap);
                        stickerView.addSticker(new StickerDrawable(drawable));
                    }
                    return;
                case 6:
                    // Same handling as code 5 for a bitmap from AddStickerActivity.
                    if (AppState.stickerBitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), AppState.stickerBitmap);
                        stickerView.addSticker(new StickerDrawable(drawable));
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. It closes neither stream; the caller owns both.
     */
    public void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead == -1) {
                return;
            }
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Passes AppState.editMode 1 and tempFile's path through AppState rather than intent extras.
     * The crop result returns under request code 4.
     */
    private void openCropScreen() {
        AppState.editMode = 1;
        AppState.selectedImagePath = tempFile.getPath();
        startActivityForResult(new Intent(getApplicationContext(), CropActivity.class), 4);
    }

    /**
     * Tags 0, 1 and 2 are the colour, gallery and camera options. Any other tag is an index into
     * BackgroundList and also becomes the selection key for backgroundThumbAdapter. Gallery and
     * camera results later pass "1" and "2", and a colour passes "0", so the key always equals the
     * tag that produced the background.
     */
    public void onOptionSelected(int tag) {
        // The colour picker is the only option that does not change the image right away; the
        // chosen colour arrives in onColorSelected.
        if (tag == 0) {
            new ColorPickerDialog.Builder(this, R.string.addbg_color_cancel).setCancelable(true).setTitleRes(R.string.addbg_color_title).setPositiveButtonRes(R.string.addbg_color_select).setListener(this).show();
        } else if (tag == 1) {
            // The listener is set after showLoadingDialog, but the ad is displayed 1500 ms later,
            // so the listener is in place by then. The pick continues only from onAdClosed, after
            // initInterstitial has replaced the ad and requested a new one. With no ad loaded,
            // the pick starts at once.
            if (this.interstitialAd.isLoaded()) {
                this.showLoadingDialog();
                this.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AddBackgroundActivity.this.initInterstitial();
                        AddBackgroundActivity.this.pickImage();
                    }
                });
            } else {
                this.pickImage();
            }
        } else if (tag == 2) {
            // The camera opens straight away, with no ad shown first.
            this.captureImage();
        } else {
            // Same seek bar reset as after a crop. Example: tag 5 decodes BackgroundList item 5
            // and marks thumbnail key "5".
            skipBlurOnStop = 0;
            blurSeekBar.setProgress(1);
            blurLabel.setText("Blur : 1");
            blurSeekBar.setEnabled(true);
            currentBitmap = BitmapFactory.decodeResource(this.getResources(), BackgroundList.getItems().get(tag).getResId());
            backgroundImage.setImageBitmap(currentBitmap);
            backgroundThumbAdapter.setSelected(String.valueOf(tag));
        }
    }

    /**
     * Clearing currentBitmap removes the image so the colour behind it shows, and makes seek bar
     * releases do nothing. The bar stays disabled until an image background is chosen again, which
     * happens in onOptionSelected and in crop result code 4.
     */
    @Override
    public void onColorSelected(@NonNull ColorPickerDialog dialog, int color) {
        currentBitmap = null;
        skipBlurOnStop = 0;
        blurSeekBar.setProgress(1);
        blurLabel.setText("Blur : 1");
        blurSeekBar.setEnabled(false);
        backgroundImage.setImageBitmap(currentBitmap);
        backgroundImage.setBackgroundColor(color);
        backgroundThumbAdapter.setSelected("0");
    }

    @Override
    public void onColorDialogCancel(@NonNull ColorPickerDialog dialog) {
        // Cancelling only closes the dialog; the background and the selected thumbnail stay as
        // they were.
        dialog.dismiss();
    }

    /**
     * Runs in three steps. onPreExecute, on the UI thread, shows a dialog, locks stickers and
     * builds canvasLayout's drawing cache. doInBackground writes that cache to a PNG.
     * onPostExecute removes the cache, unlocks stickers, runs a media scan and opens the share
     * screen, after an ad when one is loaded.
     */
    class SaveImageTask extends AsyncTask {
        /**
         * Separate from the activity's blur dialog; it is created in onPreExecute for each save.
         */
        ProgressDialog progressDialog;

        private SaveImageTask() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The File[] cast matches the new File[0] passed from the done button.
            return saveImage((File[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            onImageSaved((File) object);
        }

        protected void onImageSaved(final File file) {
            // The cache is disabled and removed after each save, so the next save builds it again
            // from the canvas as it is then.
            progressDialog.dismiss();
            canvasLayout.setDrawingCacheEnabled(false);
            canvasLayout.destroyDrawingCache();
            stickerView.setLocked(false);
            // Null means saveImage caught an exception. The user sees a toast and no scan or share
            // happens.
            if (file == null) {
                Toast.makeText(AddBackgroundActivity.this, "Cannot save image", Toast.LENGTH_SHORT).show();
                return;
            }
            // Registers the new file with the media store so it appears in media apps. The
            // completion callback is empty.
            MediaScannerConnection.scanFile(AddBackgroundActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            // Sharing follows the same rule: it runs from onAdClosed after a new ad is requested,
            // or immediately when no ad is loaded.
            if (interstitialAd.isLoaded()) {
                showLoadingDialog();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        initInterstitial();
                        shareImage(file);
                    }
                });
                return;
            }
            shareImage(file);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AddBackgroundActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image");
            progressDialog.show();
            stickerView.setLocked(true);
            // The cache is built on the UI thread before the background step, which only reads it.
            canvasLayout.setDrawingCacheEnabled(true);
            canvasLayout.buildDrawingCache();
            canvasLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        }

        protected File saveImage(File... files) {
            Bitmap bitmap = canvasLayout.getDrawingCache();
            // The folder is the external storage root plus the save_folder_name string. mkdir
            // creates one level only when the folder is missing.
            String path = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.save_folder_name) + File.separator;
            // The name is a timestamp to the second, so two saves in the same second share one
            // name.
            File imageFile = new File(path, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png");
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            // A failed mkdir or write surfaces here as an exception and returns null.
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                // A null file tells onImageSaved that nothing was saved.
                return null;
            }
            return imageFile;
        }
    }

    /**
     * ShareActivity receives the absolute path under AppState.imagePathKey.
     */
    private void shareImage(File imagePath) {
        Intent shareIntent = new Intent(AddBackgroundActivity.this, ShareActivity.class);
        shareIntent.putExtra(AppState.imagePathKey, imagePath.getAbsolutePath());
        startActivity(shareIntent);
    }

    /**
     * Closes the first visible panel, checked in a fixed order, and only leaves the screen when no
     * panel is visible. showTab keeps at most one panel visible at a time.
     */
    @Override
    public void onBackPressed() {
        resetTabColors();
        if (backgroundThumbList.getVisibility() == View.VISIBLE) {
            backgroundThumbList.setVisibility(View.GONE);
        } else if (blurPanel.getVisibility() == View.VISIBLE) {
            blurPanel.setVisibility(View.GONE);
        } else if (filterGroupList.getVisibility() == View.VISIBLE) {
            filterGroupList.setVisibility(View.GONE);
        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Captures the source and strength when created. blurBitmap runs at scale 1 off the UI thread,
     * and its result is kept in blurResult because the background step returns null. onBlurDone
     * then shows it on the UI thread.
     */
    public class BlurTask extends AsyncTask {
        Bitmap blurResult;
        Bitmap sourceBitmap;
        int blurStrength;

        @Override
        protected Object doInBackground(Object[] objects) {
            return blurInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            onBlurDone((Void) object);
        }

        public BlurTask(int progress, Bitmap bitmap) {
            blurStrength = progress;
            sourceBitmap = bitmap;
        }

        protected Void blurInBackground(String... strings) {
            blurResult = blurBitmap(sourceBitmap, 1.0f, blurStrength);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shared across tasks, so it is only shown if it is not already showing.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        protected void onBlurDone(Void result) {
            super.onPostExecute(result);
            // applyBlur only starts a task for progress above 0, so blurBitmap has a radius of at
            // least 1 here and returns a bitmap.
            backgroundImage.setImageBitmap(blurResult);
            backgroundImage.invalidate();
            // When tasks overlap, the first one to finish dismisses the shared dialog.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Each call creates a new instance and starts loading an ad. It runs in onCreate and after
     * each closed ad, so the next gated action can show a fresh one.
     */
    private void initInterstitial() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getResources().getString(R.string.interstitial_ad_id));
        AdRequest request = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(request);
    }

    /**
     * Shows the loading layout for 1500 ms, then dismisses it and shows the interstitial. Both
     * callers check isLoaded and set a listener before the delay ends.
     */
    private void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(this.getLayoutInflater().inflate(R.layout.loading_dialog, null));
        this.loadingDialog = builder.create();
        this.loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AddBackgroundActivity.this.loadingDialog.dismiss();
                AddBackgroundActivity.this.interstitialAd.show();
            }
        }, 1500L);
    }

    /**
     * AdGate decides whether banners appear. When it says no, the container is hidden and adView
     * stays null, which the lifecycle methods below check for.
     */
    private void loadBannerAd() {
        this.adContainer = this.findViewById(R.id.display_ad);
        if (AdGate.shouldShowAds(this.getApplicationContext())) {
            this.adContainer.setVisibility(View.VISIBLE);
            this.adView = this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
            this.adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                }
            });
        } else {
            this.adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Passes each lifecycle step to the banner only when loadBannerAd created one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.adView != null) {
            this.adView.pause();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adView != null) {
            this.adView.destroy();
        }

    }
}
