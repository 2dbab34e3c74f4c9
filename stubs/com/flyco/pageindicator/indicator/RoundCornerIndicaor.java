/*
 * Stand-in for com.flyco.pageindicator.indicator.RoundCornerIndicaor (FlycoPageIndicator, not
 * served). Draws one dot per page of the given ViewPager, the current one darker, and follows the
 * pager's page changes.
 */
package com.flyco.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class RoundCornerIndicaor extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int count;
    private int current;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    public RoundCornerIndicaor(Context context) {
        this(context, null);
    }

    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        // XML attributes are ignored here, unlike the library, which reads its sizes and colors
        // from them.
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, int realCount) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        this.count = realCount;
        viewPager.addOnPageChangeListener(pageListener);
        invalidate();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        current = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // Fixed gray circles here, where the library draws round-cornered shapes in configured
            // colors.
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
