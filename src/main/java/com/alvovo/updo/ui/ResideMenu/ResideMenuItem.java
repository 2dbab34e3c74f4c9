package com.alvovo.updo.ui.ResideMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.updo.R;

/**
 * One row of the ResideMenu: its title. The screen sets its click listener.
 */
public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, String title) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu_item, this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_menu_title);
        tvTitle.setText(title);
        setClickable(true);
    }
}
