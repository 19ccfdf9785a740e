/*
 * Shows one category of stickers at a time in a grid and lets the user fade a chosen sticker
 * before returning it. onCreate wires seven category tabs to selectCategory, which recolors every
 * tab, swaps the grid's list for the chosen category and rebuilds the adapter; category 5 is
 * loaded first. showOpacityDialog takes a chosen bitmap, reruns applyAlpha on each seek bar change
 * and keeps the latest result in selectedSticker, which its confirm button publishes before
 * finishing. When AdGate allows ads, a banner is loaded in onCreate and paused, resumed and
 * destroyed with the activity.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import unnamed.AdGate;
import unnamed.AppState;
import unnamed.BackgroundList;
import unnamed.StickerAdapter;

/**
 * Sticker picker: a category tab fills the grid, and confirming in the opacity dialog hands the
 * chosen bitmap back through AppState.stickerBitmap with RESULT_OK.
 */
public class AddStickerActivity extends AppCompatActivity {

    GridView stickerGrid;
    StickerAdapter stickerAdapter;
    /**
     * Labels and icons are paired per category, in the same order as category numbers 1 to 7 in
     * selectCategory: emoji, couple, face, snap, birthday, love, specs.
     */
    TextView emojiLabel,coupleLabel,faceLabel,snapLabel,birthdayLabel,loveLabel,specsLabel;
    ImageView emojiIcon,coupleIcon,faceIcon,snapIcon,birthdayIcon,loveIcon,specsIcon;
    // ads
    private LinearLayout adContainer;
    private AdView adView;
    // sticker
    ArrayList<Bitmap> stickers = new ArrayList<>();
    /**
     * Bitmap that confirm will return; set to the unfaded sticker each time the dialog opens, then
     * replaced by every faded result from the seek bar.
     */
    Bitmap selectedSticker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupAds and the view lookups below, since they all find
        // their views in it.
        setContentView(R.layout.activity_add_sticker);
        // Ads
        setupAds();

        stickerGrid = findViewById(R.id.stickerGrid);

        emojiLabel=findViewById(R.id.emojiLabel);
        coupleLabel=findViewById(R.id.coupleLabel);
        faceLabel=findViewById(R.id.faceLabel);
        snapLabel=findViewById(R.id.snapLabel);
        birthdayLabel=findViewById(R.id.birthdayLabel);
        loveLabel=findViewById(R.id.loveLabel);
        specsLabel=findViewById(R.id.specsLabel);

        emojiIcon=findViewById(R.id.emojiIcon);
        coupleIcon=findViewById(R.id.coupleIcon);
        faceIcon=findViewById(R.id.faceIcon);
        snapIcon=findViewById(R.id.snapIcon);
        birthdayIcon=findViewById(R.id.birthdayIcon);
        loveIcon=findViewById(R.id.loveIcon);
        specsIcon=findViewById(R.id.specsIcon);

        // Loads category 5 (birthday) before any tap so the grid and tab highlight start filled;
        // it must follow the field lookups above, because selectCategory recolors every label and
        // icon.
        selectCategory(5);

        // Tabs category1 to category7 map to numbers 1 to 7, matching the cases in selectCategory.
        findViewById(R.id.category1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory(1);
            }
        });
        findViewById(R.id.category2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory(2);
            }
        });
        findViewById(R.id.category3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory(3);
            }
        });
        findViewById(R.id.category4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory(4);
            }
        });
        findViewById(R.id.category5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory(5);
            }
        });
        findViewById(R.id.category6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory(6);
            }
        });
        findViewById(R.id.category7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory(7);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Resets every tab to white text and a black icon, then loads and highlights just the chosen
     * one, so exactly one tab looks selected after a call with 1 to 7.
     */
    public void selectCategory(int category){
        emojiLabel.setTextColor(Color.WHITE);
        coupleLabel.setTextColor(Color.WHITE);
        faceLabel.setTextColor(Color.WHITE);
        snapLabel.setTextColor(Color.WHITE);
        birthdayLabel.setTextColor(Color.WHITE);
        loveLabel.setTextColor(Color.WHITE);
        specsLabel.setTextColor(Color.WHITE);

        emojiIcon.setColorFilter(ContextCompat.getColor(this, R.color.black));
        coupleIcon.setColorFilter(ContextCompat.getColor(this, R.color.black));
        faceIcon.setColorFilter(ContextCompat.getColor(this, R.color.black));
        snapIcon.setColorFilter(ContextCompat.getColor(this, R.color.black));
        birthdayIcon.setColorFilter(ContextCompat.getColor(this, R.color.black));
        loveIcon.setColorFilter(ContextCompat.getColor(this, R.color.black));
        specsIcon.setColorFilter(ContextCompat.getColor(this, R.color.black));
        // The old list is emptied before the switch replaces the reference with the newly loaded
        // list.
        stickers.clear();
        // A number outside 1 to 7 matches no case, so the cleared list stays, the grid shows empty
        // and no tab is highlighted.
        switch (category){
            case 1:
                stickers = BackgroundList.load(this,"emoji");
                emojiIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                emojiLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case 2:
                stickers = BackgroundList.load(this,"couple");
                coupleIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                coupleLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case 3:
                stickers = BackgroundList.load(this,"face");
                faceIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                faceLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case 4:
                stickers = BackgroundList.load(this,"snap");
                snapIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                snapLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case 5:
                stickers = BackgroundList.load(this,"birthday");
                birthdayIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                birthdayLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case 6:
                stickers = BackgroundList.load(this,"love");
                loveIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                loveLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case 7:
                stickers = BackgroundList.load(this,"specs");
                specsIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
                specsLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }

        // A new adapter is built on each call because the stickers field now points at a different
        // list.
        stickerAdapter = new StickerAdapter(this, stickers);
        stickerGrid.setAdapter(stickerAdapter);
    }

    /**
     * Opens a dialog previewing the sticker with a seek bar that fades it and a button that
     * returns the current result to the caller.
     */
    public void showOpacityDialog( int position, final Bitmap sticker ){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.sticker_size);
        final SeekBar opacityBar = dialog.findViewById(R.id.stickerSizeSeekBar);
        Button confirmSticker = dialog.findViewById(R.id.confirmSticker);
        final ImageView previewView = dialog.findViewById(R.id.stickerSizePreview);

        // Confirming without moving the bar returns the sticker passed in, unfaded.
        selectedSticker = sticker;

        previewView.setImageBitmap( sticker );
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Each change runs applyAlpha on the sticker passed in; for example, progress 0 gives
            // alpha 30 and progress 70 gives alpha 100.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // progress offset by 30 is used as the alpha value
                selectedSticker = applyAlpha( sticker, progress+30 );
                previewView.setImageBitmap( selectedSticker );
                previewView.invalidate();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        confirmSticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The bitmap goes through the shared AppState field; setResult only signals
                // success to the caller.
                AppState.stickerBitmap = selectedSticker;
                setResult( RESULT_OK );
                // The dialog is dismissed before finish so its window is not still attached when
                // the activity goes away.
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    // Applies the low byte of alpha to the bitmap's alpha
    private Bitmap applyAlpha( Bitmap origin, int alpha ) {
        // A Canvas can only draw into a mutable bitmap, so an immutable source is copied to
        // ARGB_8888 first; a mutable source is drawn on directly and returned itself.
        Bitmap faded = origin;
        if(!faded.isMutable()) {
            faded = faded.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas c = new Canvas(faded);
        // DST_IN keeps the bitmap's colors and scales each pixel's alpha by the drawn color's
        // alpha. Example: alpha 100 is 0x64, the color is 0x64000000, and an opaque pixel ends
        // with alpha 100. Only the low byte counts: 286 (0x11E) also gives alpha 30.
        c.drawColor(((0xff & alpha) << 24), PorterDuff.Mode.DST_IN);

        return faded;
    }

    /**
     * Shows and loads the banner only when AdGate allows it; otherwise the container is hidden and
     * adView is never assigned.
     */
    private void setupAds(){
        adContainer = findViewById(R.id.admobContainerBanner);
        if(AdGate.shouldShowAds( getApplicationContext() )){
            adContainer.setVisibility(View.VISIBLE);
            adView = findViewById(R.id.admobBanner);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
                @Override
                public void onAdOpened() {
                }
                @Override
                public void onAdLeftApplication() {
                }
                @Override
                public void onAdClosed() {
                }
            });
        }else {
            // adView stays null here, which is why the lifecycle methods below check it before
            // forwarding.
            adContainer.setVisibility(View.GONE);
        }
    }

    // ads
    @Override
    public void onResume() {
        super.onResume();
        // Forwards the activity's lifecycle to the banner so it stops and restarts its work with
        // the screen.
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
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }
}
