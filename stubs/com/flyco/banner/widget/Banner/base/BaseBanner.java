/*
 * Stand-in for com.flyco.banner.widget.Banner.base.BaseBanner (FlycoBanner, not served). Written
 * from the app's calls: startScroll() fills an inner ViewPager with the pages the subclass makes
 * from the list, a tap on a page reports its position, and a page change moves the subclass's
 * indicator. It does not turn the pages by itself.
 */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    protected Context context;
    protected List<E> list = new ArrayList<>();
    private final ViewPager viewPager;
    private View indicator;
    private OnItemClickL onItemClickL;

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
            }
        });
    }

    public abstract View onCreateItemView(int position);

    /**
     * The view shown at the bottom of the banner, or null for none.
     */
    public abstract View onCreateIndicator();

    public abstract void setCurrentIndicator(int position);

    /**
     * This stand-in has no title bar, so it never calls this.
     */
    public void onTitleSlect(TextView tv, int position) {
    }

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        this.list = list;
        return (T) this;
    }

    public void startScroll() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View item = onCreateItemView(position);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickL != null) {
                            onItemClickL.onItemClick(position);
                        }
                    }
                });
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        if (indicator != null) {
            removeView(indicator);
        }
        indicator = onCreateIndicator();
        if (indicator != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            addView(indicator, params);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    public interface OnItemClickL {
        void onItemClick(int position);
    }
}
