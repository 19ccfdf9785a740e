/*
 * Shows a saved image whose path comes from the launching intent's extras and offers sharing it to
 * four apps chosen by package name or to any app through a chooser. loadImage turns the path into
 * a media-store content URI, reusing an existing row or inserting one, and that URI is the stream
 * in every share intent. It also shows the rating dialog unless the SetRateUs preference is true.
 * The mycreations_rel button clears the task and starts StartActivity, after an interstitial when
 * one has loaded.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import unnamed.AppState;
import unnamed.AdGate;
import unnamed.RateDialog;
import unnamed.Prefs;

public class ShareActivity extends AppCompatActivity {

    ImageView imageView;
    /**
     * Read from the SetRateUs preference, defaulting to false, so the rating dialog shows until
     * that preference is set.
     */
    boolean rated;
    /**
     * Content URI from getMediaUri, or null when the file has no media-store row and does not
     * exist on disk.
     */
    Uri imageUri;
    String imagePath;
    TextView pathText;
    private AdView adView;
    InterstitialAd interstitialAd;
    private LinearLayout adContainer;
    private AlertDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        // Init ads
        initAds();
        initInterstitialAd();
        initViews();
        // Must follow initViews, since it writes into imageView and pathText.
        loadImage();
        setupClickListeners();
    }

    private void setupClickListeners() {
        findViewById(R.id.back_app_lay_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.mycreations_rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no loaded interstitial, StartActivity opens at once; otherwise the 1500 ms
                // loading dialog runs and this listener, attached before that delay ends, reloads
                // the ad and navigates once the ad is closed.
                if(interstitialAd.isLoaded()) {
                    showLoadingThenAct();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            initInterstitialAd();
                            openStartActivity();
                        }
                    });
                }else{
                    openStartActivity();
                }
            }
            private void openStartActivity(){
                Intent intent = new Intent(ShareActivity.this, StartActivity.class);
                // NEW_TASK with CLEAR_TASK clears the existing task before StartActivity starts,
                // and finish then ends this activity as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ShareActivity.this.startActivity(intent);
                ShareActivity.this.finish();
            }
        });
        // Each app button passes a package name for lookup and a label used only in the
        // not-installed toast.
        findViewById(R.id.insta_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToApp("com.instagram.android", "Instagram");
            }
        });

        findViewById(R.id.facebook_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToApp("com.facebook.katana", "Facebook");
            }
        });

        findViewById(R.id.whatsapp_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToApp("com.whatsapp", "WhatsApp");
            }
        });

        findViewById(R.id.twitter_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToApp("com.twitter.android", "Twitter");
            }
        });

        findViewById(R.id.more_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, ShareActivity.this.imageUri);
                ShareActivity.this.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
    }

    private void shareToApp(String packageName, String appName) {
        // The app is checked by package lookup first; setPackage then sends the intent straight to
        // that app with no chooser.
        if (isAppInstalled(packageName)) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage(packageName);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(shareIntent);
        } else {
            Toast.makeText(getApplicationContext(), appName + " is not installed.", Toast.LENGTH_LONG).show();
        }
    }

    private boolean isAppInstalled(String packageName) {
        try {
            // Any package the package manager knows counts as installed; only
            // NameNotFoundException means absent.
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void loadImage() {
        // The launching intent must carry extras holding the path under AppState.imagePathKey, or
        // getExtras returns null and this line throws.
        imagePath = getIntent().getExtras().getString(AppState.imagePathKey);
        imageUri = getMediaUri(this, new File(imagePath));
        // The preview loads from the raw path parsed as a URI, not from the content URI used for
        // sharing.
        imageView.setImageURI(Uri.parse(imagePath));
        pathText.setText(imagePath);
        rated = Prefs.getBoolean(this, "SetRateUs", false);

        if (!rated) {
            RateDialog.Builder rate = new RateDialog.Builder(this);
            rate.create().show();
        }
    }

    /**
     * Queries image rows whose DATA column equals the absolute path and returns
     * EXTERNAL_CONTENT_URI with the first match's _ID appended, so an id of 42 gives that URI plus
     * "/42". With no match but an existing file, it inserts a row holding only the path and
     * returns the new URI; otherwise it returns null.
     */
    public static Uri getMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        // Closes the cursor on the no-match path too, since the match branch closed its own before
        // returning.
        if (c != null) {
            c.close();
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    private void initViews() {
        imageView = findViewById(R.id.image);
        pathText = findViewById(R.id.share_txt);
    }




    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Replaces interstitialAd with a new instance. The onAdClosed callback calls this again, so
     * later taps get a new one.
     */
    final void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        final AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    @SuppressLint("InflateParams")
    final void showLoadingThenAct() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.loading_dialog, null);
        builder.setView(dialogView);
        progressDialog = builder.create();
        progressDialog.show();

        // Same 1500 ms delay as in MyCreationActivity, on the UI thread; the listener attached by
        // the caller handles what happens after the ad closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                interstitialAd.show();
            }
        }, 1500);
    }

    private void initAds() {
        adContainer = findViewById(R.id.linear_bnr);
        // When AdGate says no, the container is gone and adView stays null, which the lifecycle
        // methods below check for.
        if (AdGate.shouldShowAds(this.getApplicationContext())) {
            adContainer.setVisibility(View.VISIBLE);
            adView = findViewById(R.id.bnr_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {}
                @Override
                public void onAdFailedToLoad(int errorCode) {}
                @Override
                public void onAdClosed() {}
                @Override
                public void onAdLoaded() {}
                @Override
                public void onAdOpened() {}
            });
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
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
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }
}
