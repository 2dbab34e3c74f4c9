/*
 * An ImageView whose measured height always equals its measured width, so the view is square and
 * sized by the width it is given.
 */
package com.alvovo.updo.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored: a measured width of 120 px gives 120 x 120, even if the
        // parent offered more height.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
