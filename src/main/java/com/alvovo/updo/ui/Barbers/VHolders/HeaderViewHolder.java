/*
 * Holds a section header's two text views; returnText reads the first one's text.
 */
package com.alvovo.updo.ui.Barbers.VHolders;

import android.widget.TextView;

public class HeaderViewHolder {
    public TextView text;
    public TextView btnAdd;

    public String returnText()
    {
        return text.getText().toString();
    }
}
