/*
 * Draws a fixed 2dp bar under the text. The bar height is measured once at construction, and the
 * bar takes the text color again on each draw.
 */
package com.alvovo.updo.ui.Barbers.viewcheck;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that paints a bar along its bottom edge in the default text color, mUnderlineHeight
 * pixels (2dp) tall.
 */
public class UnderlineTextView extends TextView {

    /**
     * Reused across draws; only its color changes.
     */
    private final Paint mPaint = new Paint();

    private int mUnderlineHeight = 0;

    public UnderlineTextView(final Context context) {
        this(context, null);
    }

    public UnderlineTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        final Resources res = getResources();
        // Converts dp to pixels and truncates to int: a density of 1.5 gives 3, and a density of
        // 2.75 gives 5.5, which becomes 5.
        mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                res.getDisplayMetrics());
    }

    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Only the default color is used, so pressed or disabled text colors do not change the
        // bar.
        mPaint.setColor(getTextColors().getDefaultColor());
        // Drawn after super so the bar sits over the text and background. It spans the full width
        // and covers the bottom rows of the view, bottom padding included.
        canvas.drawRect(0, getHeight() - mUnderlineHeight, getWidth(), getHeight(), mPaint);
    }
}
