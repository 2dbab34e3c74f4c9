package com.alvovo.updo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import utils.Constant;

/**
 * Takes one picture with the camera ("camera" extra true) or picks one from the gallery, puts it in
 * Constant.selectedBitmap and finishes with RESULT_OK. The callers read the picture from there,
 * not from the result intent. A cancelled or unreadable pick finishes with RESULT_CANCELED. The
 * callers always pass "multiple" as false; several images are picked through AlbumSelectActivity.
 */
public class ImageSelectAndCaptureActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();
    private static final int CAMERA_CODE = 1;
    private static final int GALLERY_CODE = 2;
    private boolean isCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCamera = getIntent().getBooleanExtra("camera", false);

        // Only the first creation opens the camera or gallery; a recreated screen waits for
        // their result.
        if (savedInstanceState == null) {
            try {
                if (isCamera) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_CODE);
                } else {
                    // setType alone would clear the data, so both are set together.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, GALLERY_CODE);
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no app for: " + e.getMessage());
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == CAMERA_CODE && data.getExtras() != null) {
                // The capture intent without EXTRA_OUTPUT returns its picture as the "data" extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == GALLERY_CODE && data.getData() != null) {
                try {
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (bitmap != null) {
            Constant.selectedBitmap = bitmap;
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
