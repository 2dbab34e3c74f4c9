/*
 * Shows a sliding splash tutorial and, once the pager scrolls to page index 6 or beyond, opens
 * Testing with the extra "fromCalendar" set to "1" and closes itself.
 */
package com.alvovo.updo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.chabbal.slidingdotsplash.SlidingSplashView;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.NavigationTesting.Testing;

public class DotsActivityClient extends AppCompatActivity implements ViewPager.OnPageChangeListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dots_client);

        SlidingSplashView slidingSplashView = findViewById(R.id.splashTutorialClient);
        slidingSplashView.addOnPageChangeListener(this);

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // onPageScrolled fires many times during one swipe. Once finish() has been called
        // isFinishing is true, so only the first callback at index 6 or later starts Testing.
        if(position >= 6 && !isFinishing()){
            Intent i = new Intent(DotsActivityClient.this,Testing.class);
            i.putExtra("fromCalendar","1");
            startActivity(i);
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
