/*
 * Lets the user crop the image at AppState.selectedImagePath and passes the result on. onCreate
 * sets up the banner, starts preloading an interstitial, decodes the image into the CropImageView
 * and wires the buttons. onClick either changes the crop mode or rotation, or starts SaveCropTask
 * when crop is pressed. That task shows a blocking progress dialog, then acts on
 * AppState.editMode. In mode 0 it writes the crop to tempFile and opens MainActivity with the
 * file's path and rotation, after the interstitial closes if one has loaded. In any other mode it
 * stores the bitmap in AppState.croppedBitmap and finishes with RESULT_OK.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AdGate;
import unnamed.AppState;
import unnamed.BitmapLoader;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Nine crop-mode buttons; every crop-mode case in onClick colours one of them and resets the
     * other eight, so adding a button means touching every case.
     */
    Button fitButton, freeButton, squareButton, ratio34Button, ratio43Button, ratio916Button, ratio169Button, ratio75Button, circleButton;
    CropImageView cropImageView;
    /**
     * The name is fixed at the root of external storage, so each save truncates and overwrites the
     * previous crop.
     */
    File tempFile;
    private AdView adView;
    /**
     * Reassigned by every call to loadInterstitial(), including the one made from the ad's own
     * onAdClosed callback.
     */
    private InterstitialAd interstitialAd;
    private LinearLayout adContainer;
    /**
     * Created and shown in showLoadingDialog, and dismissed by the runnable it posts.
     */
    private AlertDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_image);

        setupBannerAd();

        // Loading starts at creation, so the whole cropping time is available before onPostExecute
        // checks isLoaded().
        loadInterstitial();

        // Must be set before SaveCropTask can run, because doInBackground writes to it.
        tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");

        // Has to run before the bitmap is set, since cropImageView is null until initViews looks
        // it up.
        initViews();

        // If loading throws IOException, the screen closes with a toast and no result.
        try {
            BitmapLoader bitmapLoader = new BitmapLoader(this);
            Bitmap bitmap = bitmapLoader.loadBitmap(new File(AppState.selectedImagePath));
            cropImageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Select another image", Toast.LENGTH_SHORT).show();
            finish();
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        cropImageView = findViewById(R.id.cropImageView);
        fitButton = findViewById(R.id.fit_button);
        freeButton = findViewById(R.id.free_button);
        squareButton = findViewById(R.id.square_button);
        ratio34Button = findViewById(R.id.ratio_3_4_button);
        ratio43Button = findViewById(R.id.ratio_4_3_button);
        ratio916Button = findViewById(R.id.ratio_9_16_button);
        ratio169Button = findViewById(R.id.ratio_16_9_button);
        freeButton = findViewById(R.id.free_button);
        ratio75Button = findViewById(R.id.ratio_7_5_button);
        circleButton = findViewById(R.id.circle_button);

        // All of these clicks go to this activity's onClick, which dispatches by view id.
        findViewById(R.id.crop).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.rotate_left).setOnClickListener(this);
        findViewById(R.id.rotate_right).setOnClickListener(this);
        fitButton.setOnClickListener(this);
        freeButton.setOnClickListener(this);
        squareButton.setOnClickListener(this);
        ratio34Button.setOnClickListener(this);
        ratio43Button.setOnClickListener(this);
        ratio916Button.setOnClickListener(this);
        ratio169Button.setOnClickListener(this);
        freeButton.setOnClickListener(this);
        ratio75Button.setOnClickListener(this);
        circleButton.setOnClickListener(this);
    }

    /**
     * Returns the rotation in degrees (0, 90, 180 or 270) read from the EXIF orientation tag of
     * filePath. A missing tag defaults to ORIENTATION_NORMAL, and every value other than the three
     * rotations, flips included, gives 0. Any exception while reading also gives 0. Example: a
     * file tagged ORIENTATION_ROTATE_270 returns 270. The uri is used only for the notifyChange
     * call.
     */
    public int getExifRotation(Context context, Uri uri, String filePath) {
        int rotate = 0;
        try {
            // Notifies content observers of the uri; the returned value does not depend on this
            // call.
            context.getContentResolver().notifyChange(uri, null);
            ExifInterface exif = new ExifInterface(new File(filePath).getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return rotate;
        }
        return rotate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rotate_left:
                // Rotates by -90 degrees here and by +90 for rotate_right; the crop mode and
                // button colours stay as they were.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.rotate_right:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            // Every crop-mode case follows the same steps: set the mode on the view, colour the
            // chosen button colorPrimaryDark and the other eight white, so exactly one button
            // looks selected.
            case R.id.fit_button:
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                fitButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                freeButton.setTextColor(Color.WHITE);
                squareButton.setTextColor(Color.WHITE);
                ratio34Button.setTextColor(Color.WHITE);
                ratio43Button.setTextColor(Color.WHITE);
                ratio916Button.setTextColor(Color.WHITE);
                ratio169Button.setTextColor(Color.WHITE);
                ratio75Button.setTextColor(Color.WHITE);
                circleButton.setTextColor(Color.WHITE);
                break;
            case R.id.ratio_3_4_button:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                ratio34Button.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                freeButton.setTextColor(Color.WHITE);
                squareButton.setTextColor(Color.WHITE);
                fitButton.setTextColor(Color.WHITE);
                ratio43Button.setTextColor(Color.WHITE);
                ratio916Button.setTextColor(Color.WHITE);
                ratio169Button.setTextColor(Color.WHITE);
                ratio75Button.setTextColor(Color.WHITE);
                circleButton.setTextColor(Color.WHITE);
                break;
            case R.id.ratio_9_16_button:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                ratio916Button.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                freeButton.setTextColor(Color.WHITE);
                squareButton.setTextColor(Color.WHITE);
                ratio34Button.setTextColor(Color.WHITE);
                ratio43Button.setTextColor(Color.WHITE);
                fitButton.setTextColor(Color.WHITE);
                ratio169Button.setTextColor(Color.WHITE);
                ratio75Button.setTextColor(Color.WHITE);
                circleButton.setTextColor(Color.WHITE);
                break;
            case R.id.ratio_4_3_button:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                ratio43Button.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                freeButton.setTextColor(Color.WHITE);
                squareButton.setTextColor(Color.WHITE);
                ratio34Button.setTextColor(Color.WHITE);
                fitButton.setTextColor(Color.WHITE);
                ratio916Button.setTextColor(Color.WHITE);
                ratio169Button.setTextColor(Color.WHITE);
                ratio75Button.setTextColor(Color.WHITE);
                circleButton.setTextColor(Color.WHITE);
                break;
            case R.id.ratio_16_9_button:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                ratio169Button.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                freeButton.setTextColor(Color.WHITE);
                squareButton.setTextColor(Color.WHITE);
                ratio34Button.setTextColor(Color.WHITE);
                ratio43Button.setTextColor(Color.WHITE);
                ratio916Button.setTextColor(Color.WHITE);
                fitButton.setTextColor(Color.WHITE);
                ratio75Button.setTextColor(Color.WHITE);
                circleButton.setTextColor(Color.WHITE);
                break;
            case R.id.ratio_7_5_button:
                // 7:5 is set as a custom ratio of width 7 to height 5 rather than a CropMode
                // constant.
                cropImageView.setCustomRatio(7, 5);
                ratio75Button.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                freeButton.setTextColor(Color.WHITE);
                squareButton.setTextColor(Color.WHITE);
                ratio34Button.setTextColor(Color.WHITE);
                ratio43Button.setTextColor(Color.WHITE);
                ratio916Button.setTextColor(Color.WHITE);
                ratio169Button.setTextColor(Color.WHITE);
                fitButton.setTextColor(Color.WHITE);
                circleButton.setTextColor(Color.WHITE);
                break;
            case R.id.free_button:
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                freeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                fitButton.setTextColor(Color.WHITE);
                squareButton.setTextColor(Color.WHITE);
                ratio34Button.setTextColor(Color.WHITE);
                ratio43Button.setTextColor(Color.WHITE);
                ratio916Button.setTextColor(Color.WHITE);
                ratio169Button.setTextColor(Color.WHITE);
                ratio75Button.setTextColor(Color.WHITE);
                circleButton.setTextColor(Color.WHITE);
                break;
            case R.id.square_button:
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                squareButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                freeButton.setTextColor(Color.WHITE);
                fitButton.setTextColor(Color.WHITE);
                ratio34Button.setTextColor(Color.WHITE);
                ratio43Button.setTextColor(Color.WHITE);
                ratio916Button.setTextColor(Color.WHITE);
                ratio169Button.setTextColor(Color.WHITE);
                ratio75Button.setTextColor(Color.WHITE);
                circleButton.setTextColor(Color.WHITE);
                break;
            case R.id.circle_button:
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                circleButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                freeButton.setTextColor(Color.WHITE);
                squareButton.setTextColor(Color.WHITE);
                ratio34Button.setTextColor(Color.WHITE);
                ratio43Button.setTextColor(Color.WHITE);
                ratio916Button.setTextColor(Color.WHITE);
                ratio169Button.setTextColor(Color.WHITE);
                ratio75Button.setTextColor(Color.WHITE);
                fitButton.setTextColor(Color.WHITE);
                break;
            case R.id.crop:
                // A new task is created per click because an AsyncTask instance can be executed
                // only once.
                new SaveCropTask().execute();
                break;
            case R.id.cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Creates a fresh ad object and starts an asynchronous load. isLoaded() stays false until the
     * load completes, so a crop made before then opens the editor at once.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Reached only when interstitialAd.isLoaded() returned true in onPostExecute.
     */
    private void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.loading_dialog, null);

        builder.setView(dialogLayout);

        loadingDialog = builder.create();
        loadingDialog.show();

        // Show the interstitial once the loading dialog has been visible briefly
        new Handler().postDelayed(
                new Runnable() {
                    // Handler() binds to the looper of the thread that creates it, here the UI
                    // thread, so after 1500 ms (1.5 s) the dismiss and show run on the UI thread.
                    public void run() {
                        loadingDialog.dismiss();
                        interstitialAd.show();
                    }
                }, 1500);
    }

    /**
     * The banner is requested only when AdGate.shouldShowAds allows it. Otherwise the container is
     * hidden and adView stays null, which is why the lifecycle methods below check it for null.
     */
    private void setupBannerAd() {
        // The container is always looked up, but adView only when ads are allowed.
        adContainer = findViewById(R.id.adView2);
        if (AdGate.shouldShowAds(getApplicationContext())) {
            adContainer.setVisibility(View.VISIBLE);
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Every callback is empty, so a failed load leaves the banner area blank with no
            // retry.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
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


    /**
     * Pairs with onPause so the banner resumes work when the screen is visible again.
     */
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }


    public void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }
    }


    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * The String params are never read. imagePath and orientation carry the background step's
     * results to onPostExecute.
     */
    public class SaveCropTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;
        String imagePath;
        /**
         * Rotation read back from tempFile by getExifRotation and sent to MainActivity as the
         * "orientation" extra.
         */
        int orientation;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CropActivity.this);
            progressDialog.setMessage("Processing Image");
            // Not cancelable, so the user cannot touch the screen until onPostExecute dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Mode 0 saves the crop to a file for the editor; otherwise the bitmap is handed back directly
            if (AppState.editMode == 0) {
                Bitmap cropped = cropImageView.getCroppedBitmap();

                // try-with-resources closes the stream before the path is recorded and the EXIF
                // data is read from the file.
                try (FileOutputStream out = new FileOutputStream(tempFile)) {
                    // PNG is lossless, so Bitmap.compress ignores the quality argument of 100.
                    cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    // imagePath stays null, so onPostExecute opens no editor.
                    e.printStackTrace();
                    return null;
                }

                // String.valueOf on a File yields its path string.
                imagePath = String.valueOf(tempFile);
                orientation = getExifRotation(getApplicationContext(), Uri.fromFile(tempFile), imagePath);
            } else {
                // No file is written in this mode; the bitmap leaves this screen only through
                // AppState.croppedBitmap.
                AppState.croppedBitmap = cropImageView.getCroppedBitmap();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Dismissed before any branch runs, the failure branch included.
            progressDialog.dismiss();

            if (AppState.editMode == 0) {
                if (imagePath == null) {
                    Toast.makeText(CropActivity.this, "Cannot save image", Toast.LENGTH_SHORT).show();
                    // Returns with the screen still open, so the user can crop again.
                    return;
                }
                // When interstitialAd.isLoaded() is true, MainActivity opens only from the onAdClosed() callback
                // of the listener passed below, after loadInterstitial() has replaced
                // interstitialAd. Otherwise it opens at once. Both paths must send the same "path"
                // and "orientation" extras and request code 300.
                if (interstitialAd.isLoaded()) {
                    showLoadingDialog();
                    // The listener is attached after showLoadingDialog posts its 1500 ms runnable
                    // but before that runnable shows the ad, so onAdClosed is in place when the ad
                    // is dismissed.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();

                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("path", imagePath);
                            intent.putExtra("orientation", orientation);
                            startActivityForResult(intent, 300);
                        }
                    });
                } else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("path", imagePath);
                    intent.putExtra("orientation", orientation);
                    startActivityForResult(intent, 300);
                }
            } else {
                // The result carries no Intent data; the cropped bitmap travels only through
                // AppState.croppedBitmap.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
