/*
 * Runs the tutorial slides and, once page index 6 is reached, hands off to Testing with the barber
 * code from its own intent. Only onPageScrolled acts; the other listener callbacks are empty.
 */
package com.alvovo.updo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.chabbal.slidingdotsplash.SlidingSplashView;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.NavigationTesting.Testing;

/**
 * The barber's tutorial pager. Once the last pages are reached it opens Testing with
 * "fromCalendar" set to "3", which shows the barber code to share, and passes on "barberCode".
 */
public class DotsActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private String barberCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dots_tutorial);

        // Null if the caller did not pass it; it is passed on to Testing as it is.
        barberCode = getIntent().getStringExtra("barberCode");

        SlidingSplashView slidingSplashView = findViewById(R.id.splashTutorialBarber);
        slidingSplashView.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // onPageScrolled fires many times during one swipe; the isFinishing check stops a second
        // Testing launch once finish has been called.
        if (position >= 6 && !isFinishing()) {
            Intent i = new Intent(DotsActivity.this, Testing.class);
            i.putExtra("fromCalendar", "3");
            i.putExtra("barberCode", barberCode);
            startActivity(i);
            // Finishing removes the tutorial, so Back from Testing does not return to it.
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
