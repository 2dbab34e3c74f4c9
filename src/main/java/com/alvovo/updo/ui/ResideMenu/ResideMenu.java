package com.alvovo.updo.ui.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvovo.updo.R;

/**
 * The side menu of the home screens. Attached to an activity it lies over the activity's layout
 * and stays hidden until openMenu. Open, it shows the left menu (user name, email and the items,
 * in the order added) over the background image, taking the scale-value share of the width; the
 * rest is a dim strip over the activity that closes the menu when tapped. It opens only through
 * openMenu: it has no swipe gesture and no animation.
 */
public class ResideMenu extends LinearLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private View leftMenuView;
    private LinearLayout layoutLeftMenu;
    private View scrim;

    public ResideMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setVisibility(GONE);
        // Swallows touches so the activity below does not get them while the menu is open.
        setClickable(true);

        leftMenuView = LayoutInflater.from(context).inflate(R.layout.residemenu_left, this, false);
        layoutLeftMenu = (LinearLayout) leftMenuView.findViewById(R.id.layout_left_menu);
        addView(leftMenuView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.6f));

        scrim = new View(context);
        scrim.setBackgroundColor(0x99000000);
        scrim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        addView(scrim, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.4f));
    }

    /**
     * Places the (hidden) menu over the activity's layout.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The image behind the menu items.
     */
    public void setBackground(int imageResource) {
        leftMenuView.setBackgroundResource(imageResource);
    }

    /**
     * The share of the screen width the open menu takes.
     */
    public void setScaleValue(float scaleValue) {
        ((LayoutParams) leftMenuView.getLayoutParams()).weight = scaleValue;
        ((LayoutParams) scrim.getLayoutParams()).weight = 1 - scaleValue;
        requestLayout();
    }

    /**
     * This menu has one side, the left one, which holds every item.
     */
    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        layoutLeftMenu.addView(menuItem);
    }

    /**
     * Nothing to do: the menu has no swipe gesture.
     */
    public void setSwipeDirectionDisable(int direction) {
    }

    public void openMenu(int direction) {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void closeMenu() {
        setVisibility(GONE);
    }

    public View getLeftMenuView() {
        return leftMenuView;
    }
}
