package com.alvovo.updo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.squareup.picasso.Picasso;

import models.UserImages;

import utils.Constant;

/**
 * Shows one gallery image (the "obj" extra) and crops it to its centred square. The cropped
 * bitmap goes back in Constant.selectedBitmap with RESULT_OK.
 */
public class ImageCroppingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgCrop;
    private TextView txtCrop;
    private LinearLayout backCrop;
    private ImageCroppingActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cropping);
        mContext = this;

        imgCrop = (ImageView) findViewById(R.id.imgCrop);
        txtCrop = (TextView) findViewById(R.id.txtCrop);
        backCrop = (LinearLayout) findViewById(R.id.backCrop);
        txtCrop.setOnClickListener(this);
        backCrop.setOnClickListener(this);

        // A new image is a local file; one already saved on the server is loaded from its URL.
        UserImages obj = (UserImages) getIntent().getSerializableExtra("obj");
        if (obj.isNew()) {
            Picasso.with(mContext).load(obj.getBitMap()).into(imgCrop);
        } else {
            Picasso.with(mContext).load(obj.getImgUrl()).into(imgCrop);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backCrop) {
            // Leaving without cropping gives the default RESULT_CANCELED.
            finish();
        } else if (v == txtCrop) {
            Bitmap source = ((BitmapDrawable) imgCrop.getDrawable()).getBitmap();
            int size = Math.min(source.getWidth(), source.getHeight());
            Constant.selectedBitmap = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                    (source.getHeight() - size) / 2, size, size);
            setResult(RESULT_OK);
            finish();
        }
    }
}
