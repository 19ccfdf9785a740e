/*
 * Shows the images saved in the app's folder on external storage as a two-column grid, with open,
 * share and delete actions for each image and a delete-all button. Each onResume calls loadImages,
 * which clears the static imagePaths list, refills it from the folder listing and builds a new
 * ImageAdapter over that same list object, so the activity and the adapter read and change one
 * shared list. Tapping an image stores its path in the static currentImagePath and then starts
 * ImagePreviewActivity, sometimes after an interstitial ad. A banner ad loads only when AdGate
 * allows it, and adView stays null otherwise.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.AppState;
import unnamed.AdGate;
import com.bumptech.glide.Glide;

public class MyCreationActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView emptyView;
    RelativeLayout deleteAllLayout;
    ImageAdapter adapter;
    /**
     * Static and handed to the adapter by reference, so a row deleted in the adapter is removed
     * from this list directly, and loadImages clearing it also empties the adapter's data.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Written just before ImagePreviewActivity starts, holding the path of the tapped image; the
     * intent itself carries no extras.
     */
    public static String currentImagePath;
    private AdView adView;
    InterstitialAd interstitialAd;
    private LinearLayout adContainer;
    /**
     * Replaced on each call of showLoadingThenAct and dismissed by that call's delayed runnable.
     */
    private AlertDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creation_activity);
        // Init ads
        initAds();
        loadInterstitialAd();
        // No images are loaded here; loadImages runs from onResume, which comes after onCreate, so
        // the views found in initViews exist before the adapter is attached.
        initViews();

    }

    //here to get all images into folder, or to show an alert if the storage is not mounted
    private void loadImages() {
        // When storage is not mounted, the alert can only be closed with Ok, which finishes the
        // activity; the list is not cleared in this branch, so the adapter below is built over
        // whatever the static list already held.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyCreationActivity.this);
            alertDialog.setMessage(getResources().getString(R.string.sdcard_alrt));
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyCreationActivity.this.finish();
                }
            });

            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            // Clearing first stops entries from an earlier onResume from being listed twice.
            imagePaths.clear();

            //here to get images from folder which is saved
            File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.save_folder_name));
            // A missing folder leaves the list empty, which hides the delete-all button; files are
            // added in the order listFiles returns them, with no sorting or type filter.
            if (folder.isDirectory()) {
                File[] files = folder.listFiles();
                for (int i = 0; i < files.length; i++) {
                    imagePaths.add(files[i].getAbsolutePath());
                }
            }
        }
        // Runs in both branches and creates a new adapter each time instead of notifying the old
        // one.
        adapter = new ImageAdapter(this, imagePaths);
        recyclerView.setAdapter(adapter);
        updateEmptyView(imagePaths.size());
    }

    private void initViews() {
        recyclerView = findViewById(R.id.creations_grid);
        emptyView = findViewById(R.id.emptyView);
        deleteAllLayout = findViewById(R.id.delay_layout_relative);
        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager lm = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);

        findViewById(R.id.back_app_lay_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Deleting everything goes through a Yes/No confirmation first.
        deleteAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCreationActivity.this.confirmDeleteAll();
            }
        });

    }

    //delete all images in the folder
    public void deleteAllImages() {
        // Builds the same folder path that loadImages lists, deletes each direct entry by name and
        // asks the media scanner about each one; the result of each delete is not checked.
        String stringFolderPath = Environment.getExternalStorageDirectory().toString()
                + File.separator + getResources().getString(R.string.save_folder_name);
        File file = new File(stringFolderPath);

        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                File f = new File(file, children[i]);
                f.delete();
                // scanMediaFile also clears imagePaths, refreshes the adapter and calls
                // updateEmptyView(0), so the grid empties and the delete-all button hides after
                // the first file.
                scanMediaFile(f);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void scanMediaFile(File photo) {
        // Below API 19 a mounted broadcast for the whole external storage root is sent; from 19 on
        // only this file's path is scanned, and the completion callback does nothing.
        if (Build.VERSION.SDK_INT < 19) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{photo.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
        // This runs right after the scan is requested, not when it completes, so the list is
        // cleared for every file whatever the scan finds.
        imagePaths.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
        updateEmptyView(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume rebuilds the grid from the folder each time the activity comes
        // back to the foreground.
        loadImages();
        // adView is null when AdGate turned ads off, so the banner lifecycle calls here and in
        // onPause and onDestroy are guarded.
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

    /**
     * Only size zero shows emptyView and hides the delete-all button; a non-zero size shows the
     * button but leaves emptyView's visibility as it was.
     */
    public void updateEmptyView(int size) {
        if (size == 0) {
            deleteAllLayout.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        deleteAllLayout.setVisibility(View.VISIBLE);

    }

    private void confirmDeleteAll() {
        DialogInterface.OnClickListener dialogClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the positive button deletes; the negative one just closes the
                        // dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                deleteAllImages();
                                dialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }

                    }
                };
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to delete all images?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }


    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Replaces interstitialAd with a new instance and loads it. The item click's onAdClosed
     * callback calls this again, so a later tap gets a new instance.
     */
    final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from resources, and loadAd starts an asynchronous load, so isLoaded
        // stays false until that load completes.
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

        // Created on the UI thread, so the runnable runs there; after 1500 ms it closes the
        // loading dialog and shows the interstitial, whose listener the caller attaches right
        // after this method returns.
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
        // When AdGate says no, the banner container is gone and adView is never assigned.
        if (AdGate.shouldShowAds(this.getApplicationContext())) {
            adContainer.setVisibility(View.VISIBLE);
            adView = findViewById(R.id.bnr_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Every callback is empty, so load failures and clicks have no effect here.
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


    /**
     * Binds each path to a grid cell and attaches open, share and delete listeners that capture
     * the bound position; it reads from and removes from the list it was given, which loadImages
     * passes as the static imagePaths.
     */
    public class ImageAdapter extends RecyclerView.Adapter {

        Activity activity;
        ArrayList<String> paths;
        LayoutInflater inflater;

        public ImageAdapter(Activity activity, ArrayList<String> arrayList) {
            this.activity = activity;
            paths = arrayList;
            inflater = LayoutInflater.from(activity);
        }

        /**
         * ----------------------- RecyclerView ViewHolder -----------------------
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            RelativeLayout deleteLayout;
            RelativeLayout shareLayout;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                deleteLayout = itemView.findViewById(R.id.delete);
                shareLayout = itemView.findViewById(R.id.share);

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            // Inflated against the parent for layout params but not attached, as RecyclerView
            // attaches the view itself.
            View view = layoutInflater.inflate(R.layout.all_images_adapter_rv, parent, false);
            ImageViewHolder viewHolder = new ImageViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Marking the holder unrecyclable keeps RecyclerView from reusing it for other rows.
            imageViewHolder.setIsRecyclable(false);
            try {
                // The file name between the last "/" and the last "." is split on "_": part 0 is
                // parsed as yyyyMMdd and part 1 as HHmmss, and the two are joined as "dd/MM/yyyy
                // HH:mm". A name without "_" or "." throws here, and a failed parse leaves its
                // Date null so format throws; either way the outer catch sets an empty string.
                String[] nameParts = paths.get(position).substring(paths.get(position).lastIndexOf("/") + 1, paths.get(position).lastIndexOf(".")).split("_");
                SimpleDateFormat timeInputFormat = new SimpleDateFormat("HHmmss", Locale.ENGLISH);
                Date parsedTime = null;
                try {
                    parsedTime = timeInputFormat.parse(nameParts[1]);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                SimpleDateFormat timeOutputFormat = new SimpleDateFormat("HH:mm");
                String time = timeOutputFormat.format(parsedTime);

                SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
                Date parsedDate = null;
                try {
                    parsedDate = dateInputFormat.parse(nameParts[0]);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                SimpleDateFormat dateOutputFormat = new SimpleDateFormat("dd/MM/yyyy");
                String date = dateOutputFormat.format(parsedDate);

                // AppState.imageDateTime is a single shared value, so each bind overwrites what
                // the previously bound row wrote.
                AppState.imageDateTime = date + " " + time;

            } catch (Exception e) {
                AppState.imageDateTime = "";
                e.printStackTrace();
            }

            // The light grey colour fills the cell until Glide has loaded the file at this path.
            Glide.with(activity)
                    .load(paths
                            .get(position))
                    .placeholder(R.color.grey_light)
                    .into(imageViewHolder.imageView);

            imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // every third item shows an interstitial before opening the preview
                    if(position%3 == 0) {
                        // Rows 0, 3, 6 and so on take this path only when interstitialAd.isLoaded() is
                        // true. Otherwise the preview opens at once.
                        if (interstitialAd.isLoaded()) {
                            showLoadingThenAct();
                            // This is attached right after the dialog shows, well within the 1500
                            // ms delay, so it is in place before interstitialAd.show() runs. It
                            // reloads the ad before opening the preview.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    loadInterstitialAd();
                                    // Runs only after the interstitial is closed, so the preview
                                    // opens after the ad rather than behind it.
                                    openPreview();
                                }
                            });
                        } else {
                            openPreview();
                        }
                    }else{
                        openPreview();
                    }
                }

                private void openPreview(){
                    Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    // The path is passed through the static field read by whoever needs it after
                    // the start.
                    MyCreationActivity.currentImagePath = paths.get(position);
                    activity.startActivity(intent);
                }


            });
            imageViewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(position))));
                    MyCreationActivity.this.startActivity(Intent.createChooser(shareIntent, "Share via"));
                }
            });

            imageViewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured when this row was last bound.
                    confirmDelete(position);
                }

                // The dialog can't be cancelled. On Yes, the media store entry and the file are
                // removed only if the file still exists, but the list entry is removed in both cases.
                private void confirmDelete(final int index) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Are you sure want to delete this photo?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            File file = new File(paths.get(index));
                            if (file.exists()) {
                                deleteFromMediaStore(activity.getContentResolver(), file);
                                file.delete();
                            }
                            // The list entry goes even when the file was already gone, and
                            // notifyDataSetChanged rebinds every row, so the remaining listeners
                            // capture their new positions.
                            paths.remove(index);
                            ImageAdapter.this.notifyDataSetChanged();
                            updateEmptyView(paths.size());
                            if (paths.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(activity, activity.getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's size, so a clear done elsewhere shows up on the next layout.
            return paths.size();
        }

        /**
         * Removes the file's row from the external Files table by its _data column, first by
         * canonical path, falling back to the absolute path if resolving throws IOException. If
         * that deletes nothing and the absolute path differs, it tries once more with the absolute
         * path, since the stored path may be in either form.
         */
        public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
            String canonicalPath = null;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            Uri uri = MediaStore.Files.getContentUri("external");
            if (contentResolver.delete(uri, "_data=?", new String[]{canonicalPath}) == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri, "_data=?", new String[]{absolutePath});
                }
            }
        }
    }

}
