/*
 * Binds a list of ServiceItem rows to a RecyclerView and gives each row one of three layouts,
 * chosen by the row's itemType. getItemViewType reads that field, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder copies the item's text and image into the
 * holder's views. Tapping a booked-service row passes its position, the update flag and the item
 * to the hosting ServicesDisplay. The add-appointment and slot-blocker rows are display only.
 */
package com.alvovo.updo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.Services.ServicesDisplay;

import java.util.ArrayList;

import models.ServiceItem;

public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Held by reference and not copied, so changes the caller makes to this list show up once the
     * adapter is notified.
     */
    private ArrayList<ServiceItem> allItems;
    private Context context;

    /**
     * Holds only the most recently inflated row; each holder keeps its own view through itemView.
     */
    private View view;

    /**
     * Set to true on a service-row tap and never reset here, so every getData call from this
     * adapter passes true.
     */
    private Boolean isUpdate = false;


    public ServiceAdapter(Context context, ArrayList<ServiceItem> allItems) {
        this.context = context;
        this.allItems = allItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each BaseClass constant maps to one layout and holder class; the constants must equal
        // the itemType values the items carry, because getItemViewType returns that field
        // unchanged.
        if (viewType == BaseClass.service_Item) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.services_layout_item, parent, false);
            return new ServiceBooked(view);
        } else if (viewType == BaseClass.add_Item) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_new_layout_item, parent, false);
            return new AddNewAppoint(view);
        } else if (viewType == BaseClass.slot_blocker) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_blocker_layout_item, parent, false);
            return new AddSlotBlocker(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is final so that the click listener below can capture the index this holder was
        // bound at.
        final ServiceItem itemForView = allItems.get(position);

        // RecyclerView built this holder for the same type returned by getItemViewType, so each
        // cast below matches the class created in onCreateViewHolder.
        if (holder.getItemViewType() == BaseClass.service_Item) {

            ServiceBooked sc = (ServiceBooked) holder;
            sc.serviceTitle.setText(itemForView.serviceTitle);
            sc.servicePrice.setText(itemForView.servicePrice);
            sc.serviceDur.setText(itemForView.serviceDur);
            // resId must be a drawable resource id, since setImageResource loads it directly.
            sc.img.setImageResource(itemForView.resId);
            // A fresh listener replaces the old one on every bind, so a recycled holder always
            // reports the row it was last bound to.
            sc.clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "position is: " +position);
                    // The adapter's context must be a ServicesDisplay, or the cast on the next
                    // line throws ClassCastException when the row is tapped.
                    isUpdate = true;
                    ((ServicesDisplay) context).getData(position,isUpdate,itemForView);
                }
            });

        } else if (holder.getItemViewType() == BaseClass.add_Item) {
            AddNewAppoint sc = (AddNewAppoint) holder;
            sc.ApptTitle.setText(itemForView.serviceTitle);
            sc.img.setImageResource(itemForView.resId);

        } else if (holder.getItemViewType() == BaseClass.slot_blocker) {

            AddSlotBlocker asbc = (AddSlotBlocker) holder;
            asbc.serviceTitle.setText(itemForView.serviceTitle);
            asbc.serviceDuration.setText(itemForView.servicePrice);

        }
    }


    @Override
    public int getItemCount() {
        return allItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item whose itemType equals BaseClass.add_Item is drawn with
        // add_new_layout_item and an AddNewAppoint holder.
        return allItems.get(position).itemType;
    }

    /**
     * Holder for a booked service, with its title, price, duration, icon and the container that
     * takes taps.
     */
    private class ServiceBooked extends RecyclerView.ViewHolder {

        LinearLayout clickable;
        TextView serviceTitle;
        TextView servicePrice;
        TextView serviceDur;
        ImageView img;

        public ServiceBooked(View itemView) {
            super(itemView);
            serviceTitle = (TextView) itemView.findViewById(R.id.serviceTitle);
            servicePrice = (TextView) itemView.findViewById(R.id.serviceRupees);
            serviceDur =  (TextView) itemView.findViewById(R.id.serviceDur);
            img = (ImageView) itemView.findViewById(R.id.imageScissor);
            clickable = itemView.findViewById(R.id.serviceContainer);
        }
    }

    /**
     * Holder for the add-appointment row; only the title and the icon are filled in at bind time.
     */
    private class AddNewAppoint extends RecyclerView.ViewHolder {
        LinearLayout clickable;
        TextView ApptTitle;
        ImageView img;

        public AddNewAppoint(View itemView) {
            super(itemView);
            ApptTitle = (TextView) itemView.findViewById(R.id.txtAddAppt);
            img = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }


    /**
     * Holder for the slot-blocker row, with its two text views.
     */
    private class AddSlotBlocker extends RecyclerView.ViewHolder {
        LinearLayout clickable;
        TextView serviceTitle;
        TextView serviceDuration;

        public AddSlotBlocker(View itemView) {
            super(itemView);
            serviceTitle = (TextView) itemView.findViewById(R.id.txtDuration);
            serviceDuration = (TextView) itemView.findViewById(R.id.txtMin);
        }
    }
}
