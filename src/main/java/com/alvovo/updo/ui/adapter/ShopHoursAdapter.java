/*
 * Shows ShopHoursItem rows, one per day, each with its day name, timing, date and an open/closed
 * toggle, all in the single shopHours layout. Toggling a row writes the new state into the item
 * and asks the hosting ShopHourActivity to apply it through updateRadioChecked. Tapping the row
 * container asks the activity to show a dialog for that day. Both actions depend on
 * Constant.appObj.isBarber(): for other users the toggle is disabled and row taps do nothing, so
 * the list is read-only.
 */
package com.alvovo.updo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.ShopHours.ShopHourActivity;

import java.text.ParseException;
import java.util.ArrayList;

import models.ShopHoursItem;

import utils.Constant;

public class ShopHoursAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the toggle listener changes isOpen on these items in place, so a later
     * rebind shows the latest state.
     */
    private ArrayList<ShopHoursItem> allItems;
    private Context context;

    private View view;

    /**
     * Set to true before each showDialog call and never cleared, so every dialog request from this
     * adapter passes true.
     */
    Boolean isUpdate = false;


    public ShopHoursAdapter(Context context, ArrayList<ShopHoursItem> allItems) {
        this.context = context;
        this.allItems = allItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the shopHours type gets a holder, so every item's type must equal
        // BaseClass.shopHours.
        if (viewType == BaseClass.shopHours) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_hours, parent, false);
            return new ShopHours(view);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ShopHoursItem itemForView = allItems.get(position);

        if (holder.getItemViewType() == BaseClass.shopHours) {

            final ShopHours sh = (ShopHours) holder;

            sh.day.setText(itemForView.day);
            sh.timing.setText(itemForView.timing);
            sh.date.setText(itemForView.shopDate);

            // Users who are not barbers still see each day's state on the toggle but cannot change
            // it.
            if (!Constant.appObj.isBarber()){
                sh.toggleButton.setEnabled(false);
            }

            // The checked state is set before the new listener is attached, and setChecked does
            // not fire an OnClickListener, so binding a row never sends an update.
            sh.toggleButton.setChecked(itemForView.isOpen);

            // The listener is replaced on every bind, so the item and holder it captures always
            // belong to the row currently shown.
            sh.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("dataMil", "Value is: " + itemForView.day);
                    Log.i("dataMil", "Value is: " + itemForView.timing);

                    // isChecked already holds the state after the tap. Switching on sends "1" and
                    // switching off sends "2", each with the row's day and timing. The context
                    // must be a ShopHourActivity. The row keeps the new state for later redraws,
                    // unless the update throws before it is sent.
                    itemForView.isOpen = sh.toggleButton.isChecked();
                    if (sh.toggleButton.isChecked()) {
                        Log.i("in adapter: ", String.valueOf(sh.toggleButton.isChecked()));
                        // Any exception from the open update is caught here, ParseException
                        // included.
                        try {
                            ((ShopHourActivity)context).updateRadioChecked("1", itemForView.day, itemForView.timing);
                        } catch (Exception e){
                            Log.e("Shop Adapter", "Exception is:"+e);
                            // Nothing was sent, so the row and toggle go back to closed.
                            itemForView.isOpen = false;
                            sh.toggleButton.setChecked(false);
                        }
                    } else {
                        Log.i("in adapter: ", String.valueOf(sh.toggleButton.isChecked()));
                        // Only ParseException is caught on this branch; any other exception from
                        // the call leaves onClick.
                        try {
                            ((ShopHourActivity)context).updateRadioChecked("2", itemForView.day, itemForView.timing);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // Nothing was sent, so the row and toggle go back to open.
                            itemForView.isOpen = true;
                            sh.toggleButton.setChecked(true);
                        }


                    }
                }
            });

            // For barbers, the whole row opens the dialog. position is the index at bind time, so
            // the fourth row passes 3 together with its day.
            sh.clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Constant.appObj.isBarber()){
                        isUpdate = true;
                        ((ShopHourActivity) context).showDialog(isUpdate, position, itemForView.day);
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return allItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Read for each row, even though only one layout exists.
        return allItems.get(position).type;
    }

    /**
     * Holder for one day row; clickable is the container that opens the dialog.
     */
    private class ShopHours extends RecyclerView.ViewHolder {
        TextView day;
        TextView timing;
        TextView date;
        ToggleButton toggleButton;
        LinearLayout clickable;

        public ShopHours(View itemView) {
            super(itemView);
            day = (TextView) itemView.findViewById(R.id.dayShop);
            timing = (TextView) itemView.findViewById(R.id.timingShop);
            date = (TextView) itemView.findViewById(R.id.shopDate);
            toggleButton = (ToggleButton) itemView.findViewById(R.id.toggle);
            clickable = itemView.findViewById(R.id.dateFragContainer);

        }
    }

}
