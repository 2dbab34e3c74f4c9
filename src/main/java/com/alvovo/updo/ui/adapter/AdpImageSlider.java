/*
 * Banner slider that builds one page for each UserImages entry from the adp_bio_photos layout and
 * fills its ImageView with Picasso. Entries flagged new load from their bitmap source and the rest
 * load from their image URL. The title, current-indicator and indicator hooks do nothing.
 */
package com.alvovo.updo.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.squareup.picasso.Picasso;

import models.UserImages;

public class AdpImageSlider extends BaseBanner<UserImages, AdpImageSlider> {


    public AdpImageSlider(Context context) {
        this(context, null, 0);
    }

    public AdpImageSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdpImageSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public View onCreateItemView(int position) {

        View view = View.inflate(context, R.layout.adp_bio_photos, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.imgPhotos);

        // Entries marked new load from getBitMap() and all others from getImgUrl(). Either way
        // Picasso loads asynchronously into the same ImageView, so the page is returned before the
        // picture appears.
        if (list.get(position).isNew()) {
            Picasso.with(context)
                    .load(list.get(position).getBitMap())
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(list.get(position).getImgUrl())
                    .into(imageView);
        }

        return view;
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }

    @Override
    public void setCurrentIndicator(int position) {

    }

    @Override
    public View onCreateIndicator() {
        // Returning null supplies no indicator view to the base banner.
        return null;
    }
}
