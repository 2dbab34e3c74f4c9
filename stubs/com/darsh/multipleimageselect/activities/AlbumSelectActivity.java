/*
 * Stand-in for com.darsh.multipleimageselect.activities.AlbumSelectActivity (MultipleImageSelect,
 * not served). Lists the device's images from MediaStore by name; tapping one selects or deselects
 * it, up to the "limit" int extra, and Done returns RESULT_OK with the picked ones as a parcelable
 * ArrayList<Image> under "images". Back returns RESULT_CANCELED. It asks for storage read access
 * first if it does not have it, and closes if that is refused.
 */
package com.darsh.multipleimageselect.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

/**
 * List row N and images.get(N) always describe the same picture, because loadImages adds each
 * cursor row to both in one step. Each tap copies the row's final checked state into that Image's
 * isSelected flag. A tap that takes the checked count past limit is unchecked again at once, so
 * with a limit of 3 a fourth tap leaves three picked. Done gathers the flagged images.
 */
public class AlbumSelectActivity extends Activity {

    private final ArrayList<Image> images = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > limit) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(AlbumSelectActivity.this, "You can pick up to " + limit + " images", Toast.LENGTH_SHORT).show();
                }
                images.get(position).isSelected = listView.isItemChecked(position);
            }
        });

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Image> picked = new ArrayList<>();
                for (Image image : images) {
                    if (image.isSelected) {
                        picked.add(image);
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(done);
        setContentView(layout);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            finish();
        }
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            Image image = new Image(cursor.getLong(0), cursor.getString(1), cursor.getString(2), false);
            images.add(image);
            adapter.add(image.name);
        }
        cursor.close();
    }
}
