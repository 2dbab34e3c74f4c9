/*
 * Stand-in for com.chabbal.slidingdotsplash.SlidingSplashView (not served). The library showed the
 * images of an XML attribute; this stand-in shows a fixed set of plain placeholder pages (a colour
 * and the page number) in an inner ViewPager, with a row of dots for the current page.
 */
package com.chabbal.slidingdotsplash;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows eight numbered pages, alternating between two colours, in an inner ViewPager, with a row
 * of filled and hollow dot characters below them. The pager's own page-select listener redraws the
 * dots. addOnPageChangeListener adds callers to that same pager, so their listeners run alongside
 * the dot update.
 */
public class SlidingSplashView extends FrameLayout {

    private static final int PAGE_COUNT = 8;
    private static final int[] PAGE_COLORS = {0xFF37474F, 0xFF546E7A};

    private final ViewPager viewPager;
    private final TextView dots;

    public SlidingSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(getContext());
                page.setBackgroundColor(PAGE_COLORS[position % PAGE_COLORS.length]);
                page.setTextColor(Color.WHITE);
                page.setTextSize(32);
                page.setGravity(Gravity.CENTER);
                page.setText((position + 1) + " / " + PAGE_COUNT);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dots = new TextView(context);
        dots.setTextColor(Color.WHITE);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        showDots(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    private void showDots(int current) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < PAGE_COUNT; i++) {
            text.append(i == current ? " \u25CF" : " \u25CB");
        }
        dots.setText(text.toString().trim());
    }
}
