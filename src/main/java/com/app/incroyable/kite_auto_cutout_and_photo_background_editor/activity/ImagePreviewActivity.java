/*
 * Shows the saved image at MyCreationActivity.currentImagePath and lets the user share or delete
 * it. The image is exposed two ways: a file uri for display in the TouchView, and a FileProvider
 * content uri for share intents, which grant read permission on it. Sharing targets one of four
 * named packages, or any app through a chooser. Deleting asks for confirmation, removes the
 * MediaStore entry and then the file, and closes the screen. A banner ad loads only when AdGate
 * allows it.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.util.TouchView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

import unnamed.AdGate;
import unnamed.AppState;

public class ImagePreviewActivity extends AppCompatActivity {

    /**
     * imageUri is a file uri used only for local display; shareUri is a content uri that other
     * apps can open.
     */
    Uri imageUri, shareUri;
    TextView titleView;
    TouchView touchView;
    private AdView adView;
    private LinearLayout adContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_preview);

        setupBannerAd();

        imageUri = Uri.fromFile(new File(MyCreationActivity.currentImagePath));
        // The authority must match a FileProvider declared for this app, and the file must lie
        // under one of its configured paths, or getUriForFile throws.
        shareUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".my.package.name.provider", new File(MyCreationActivity.currentImagePath));
        setupShareButtons();

        titleView = findViewById(R.id.title);
        touchView = findViewById(R.id.image);
        touchView.setImageURI(imageUri);

        // An empty previewTitle falls back to "Preview Image"; a null one would throw a
        // NullPointerException from equals.
        if (!AppState.previewTitle.equals(""))
            titleView.setText(AppState.previewTitle);
        else
            titleView.setText("Preview Image");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ImagePreviewActivity.this);
                alertDialog.setMessage("Are you sure want to delete this photo?");
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Both the MediaStore row and the file are removed. The screen closes and
                        // the toast shows whether or not a row matched.
                        File file = new File(MyCreationActivity.currentImagePath);
                        // If the file no longer exists, nothing is deleted, but the screen still
                        // closes and the toast still shows.
                        if (file.exists()) {
                            // The MediaStore row is removed before the file so that the row is
                            // gone even if the file delete fails.
                            deleteFromMediaStore(getContentResolver(), file);
                            file.delete();
                        }

                        finish();
                        Toast.makeText(ImagePreviewActivity.this, getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                    }
                });

                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so only Yes or No closes the dialog.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }

    /**
     * Deletes MediaStore rows whose DATA column equals the file's path. The canonical path is
     * tried first, and the absolute path is used if it cannot be resolved. Only if no row matched
     * and the absolute path differs from the canonical one is a second delete made with the
     * absolute path. Example: if the canonical path matches 0 rows and the absolute path differs
     * because of a symbolic link, the second delete runs.
     */
    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The "external" Files table covers every media type on that volume, not only images.
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    private void setupShareButtons() {
        findViewById(R.id.instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.instagram.android", "Instagram");
            }
        });

        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.facebook.katana", "Facebook");
            }
        });

        findViewById(R.id.whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.whatsapp", "WhatsApp");
            }
        });

        findViewById(R.id.twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.twitter.android", "Twitter");
            }
        });

        findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }

            private void shareImage() {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
    }

    /**
     * When the package is installed, the intent goes straight to it with no chooser. Otherwise a
     * long toast names the app and nothing is sent.
     */
    private void shareToApp(String packageName, String appName) {
        if (isAppInstalled(packageName)) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage(packageName);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(shareIntent);
        } else {
            Toast.makeText(getApplicationContext(), appName + " is not installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The app counts as installed when getApplicationInfo finds the package; NameNotFoundException
     * means it is absent.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Handles only the home/up item; any other item returns false so the framework keeps
     * processing it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }

    /**
     * The banner loads only when AdGate.shouldShowAds allows it. Otherwise adView stays null, and the
     * lifecycle methods skip it.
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

}
