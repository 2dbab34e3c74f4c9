/*
 * Gives a ViewPager the five pages of a tabbed flow (service, provider, date, info, confirm),
 * creating a new fragment for each position. It also builds custom tab views that pair each page's
 * title with an icon. getItem, getPageTitle and tabIcons all use position as their index, so
 * positions 0 to 4 must line up across all three.
 */
package com.alvovo.updo.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.fragment.ConfirmFragment;
import com.alvovo.updo.ui.fragment.DateFragment;
import com.alvovo.updo.ui.fragment.InfoFragment;
import com.alvovo.updo.ui.fragment.ProviderFragment;
import com.alvovo.updo.ui.fragment.ScissorFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by position in getTabView; the order must match tabTitles and the cases in getItem.
     */
    private int[] tabIcons = {
            R.drawable.scissor_selector,
            R.drawable.provider_dim,
            R.drawable.date_selector,
            R.drawable.info_selector,
            R.drawable.confirm_selector
    };


    private String[] tabTitles = new String[]{"SERVICE", "PROVIDER", "DATE", "INFO", "CONFIRM"};

    private Context mContext;

    public ViewPagerAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment instance is built on each call; FragmentStatePagerAdapter keeps and
        // restores the fragments itself.
        switch (position) {
            case 0:
                return new ScissorFragment();
            case 1:
                return new ProviderFragment();
            case 2:
                return new DateFragment();
            case 3:
                return new InfoFragment();
            case 4:
                return new ConfirmFragment();
            // Not reached while getCount returns 5.
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // For example, position 2 returns "DATE".
        switch (position) {
            case 0:
                return tabTitles[0];
            case 1:
                return tabTitles[1];
            case 2:
                return tabTitles[2];
            case 3:
                return tabTitles[3];
            case 4:
                return tabTitles[4];

            default:
                return null;
        }
    }

    /**
     * Any position outside 0 to 4 throws ArrayIndexOutOfBoundsException at tabIcons. The view is
     * inflated with no parent, so the layout params on custom_tab's root are not applied.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        TextView title = (TextView) v.findViewById(R.id.title);

        icon.setImageResource(tabIcons[position]);
        title.setText(getPageTitle(position));

        return v;
    }

    @Override
    public int getCount() {
        // Fixed page count; changing it needs matching entries in tabIcons, tabTitles and both
        // switches.
        return 5;
    }
}
