/*
 * Shows the barber's custom splash image for three seconds, then opens the Testing home screen and
 * finishes. The image URL is the image base URL plus the path that ActivitySplash stored in
 * Constant.appObj, so that object must already be loaded.
 */
package com.alvovo.updo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.NavigationTesting.Testing;
import com.squareup.picasso.Picasso;

import utils.Constant;
import utils.WebServices;

public class ActivitySplashTwo extends AppCompatActivity {

    private ActivitySplashTwo mContext;
    private String TAG = this.getClass().getSimpleName();
    private ImageView customImage;
    /**
     * A single final handler lets onDestroy cancel the exact runnable posted in onCreate.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_two);

        mContext = this;

        customImage = (ImageView)findViewById(R.id.customImage);

        Log.e(TAG, "splash url: " + WebServices.getImageBaseUrl()
                + Constant.appObj.getCustomSplash());

        // Picasso loads the image asynchronously; the 3000 ms timer starts whether or not it has
        // arrived.
        Picasso.with(mContext).
                load(WebServices.getImageBaseUrl()
                        + Constant.appObj.getCustomSplash()).into(customImage);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, Testing.class);
                intent.putExtra("fromCalendar", "1");
                startActivity(intent);
                finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops the delayed navigation if the activity is destroyed before
        // the 3000 ms have passed.
        handler.removeCallbacksAndMessages(null);
    }
}
