/*
 * Lets the user pick a photo from the gallery or take one with the camera, copies it into one
 * cache file, and opens the crop screen on that file. Each button starts an activity with its own
 * request code: 2 for the gallery and 3 for the camera. onActivityResult branches on that code and
 * writes the file. It then sets AppState.editMode and AppState.selectedImagePath before starting
 * CropActivity, which reads them back. The My Creations button opens MyCreationActivity without
 * touching that state.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.AppState;

/**
 * The launcher: a photo from the gallery or the camera is copied to a file and opened in the crop
 * screen in mode 0 (the crop then goes on to the editor); My Creations opens the saved images.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * One fixed path in the cache directory; each new photo overwrites the previous one, so the
     * crop screen always reads the latest pick.
     */
    File tempFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        tempFile = new File(getCacheDir(), "temp_photo.jpg");

        findViewById(R.id.start_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                // Request code 2, matched in onActivityResult to copy the picked content into
                // tempFile.
                startActivityForResult(pickPhoto, 2);
            }
        });
        findViewById(R.id.start_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // Request code 3; when no app can take a picture the exception is swallowed
                    // and the tap does nothing.
                    startActivityForResult(takePicture, 3);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        findViewById(R.id.start_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, MyCreationActivity.class));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the previous file and AppState untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == 2) {
                // Any failure here, such as a null data intent or an unreadable URI, falls to the
                // catch below, which shows a toast and never opens the crop screen.
                try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                     FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                }
            } else if (requestCode == 3) {
                // Without EXTRA_OUTPUT the camera returns only a thumbnail in the "data" extra.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                // PNG is lossless, so the quality value of 100 has no effect.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } else {
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "Select another image", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both fields are set before startActivity because CropActivity reads them when it opens;
        // mode 0 sends the crop on to the editor.
        AppState.editMode = 0;
        AppState.selectedImagePath = tempFile.getPath();
        startActivity(new Intent(this, CropActivity.class));
    }
}
