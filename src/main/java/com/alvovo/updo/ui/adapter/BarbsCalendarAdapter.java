/*
 * RecyclerView adapter for a calendar list that mixes two row kinds: day header rows with an add
 * button, and appointment rows with time, customer, duration and service type. Each item's
 * item_Type is returned as the view type, which picks the layout in onCreateViewHolder and the
 * matching holder cast in onBindViewHolder. Taps are passed back by casting the Context to
 * BarbersCalendar or UpdateAppoinment, so the adapter must be built with one of those activities.
 * A tap on an appointment row reads the Singleton update flag and the current user's barber status
 * to decide which host call to make.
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
import com.alvovo.updo.ui.Appointment.UpdateAppoinment;
import com.alvovo.updo.ui.Barbers.BarbersCalendar;
import com.alvovo.updo.ui.BaseClass;

import java.util.ArrayList;

import models.calendarCustDetailsItem;

import singleton.Singleton;

import utils.Constant;

public class BarbsCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = this.getClass().getSimpleName();
    private Context context;
    private ArrayList<calendarCustDetailsItem> allItems;
    /**
     * Holds the most recently inflated row and is overwritten on each onCreateViewHolder call;
     * each holder keeps its own reference to its view.
     */
    private View view;

    /**
     * The list is kept by reference, so the caller's later changes appear only after a notify call
     * on this adapter.
     */
    public BarbsCalendarAdapter(Context context, ArrayList<calendarCustDetailsItem> allItems) {
        this.context = context;
        this.allItems = allItems;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than dayTimeMonth or custDetails returns null, so every item_Type in
        // the list must be one of these two constants.
        if(viewType == BaseClass.dayTimeMonth ){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.barbs_calendar_layout_item, parent, false);
            return new BarbsDayMonthCalendar(view);
        }else if(viewType == BaseClass.custDetails){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.barbs_calendar_layout_item_2, parent, false);
            return new BarbsCustDetailsItem(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final calendarCustDetailsItem itemForView = allItems.get(position);

            // getItemViewType supplies this view type from the same item, so the cast below
            // matches the layout inflated for this row.
            if (holder.getItemViewType() == BaseClass.dayTimeMonth) {
                final BarbsDayMonthCalendar barberCalHolder = (BarbsDayMonthCalendar) holder;
                barberCalHolder.dayMonth.setText(itemForView.dayMonth);
                barberCalHolder.additem.setText(itemForView.addItem);
                barberCalHolder.img.setImageResource(itemForView.res_Id);

                // The add tap does not depend on which header was tapped; it calls
                // changeActivityToAppt on the host, and a context of another type throws
                // ClassCastException.
                barberCalHolder.clickable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "add clicked");
                        ((BarbersCalendar)context).changeActivityToAppt();
                    }
                });
            } else if (holder.getItemViewType() == BaseClass.custDetails) {

                BarbsCustDetailsItem barberCustHolder = (BarbsCustDetailsItem) holder;
                // Logs the text still left in the recycled view before it is overwritten below.
                Log.i(TAG, "data: " + barberCustHolder.servTime.getText());

                // "No" is shown as it is; any other value is a time to show in 12-hour format
                if (itemForView.servTime.equalsIgnoreCase("No")) {
                    barberCustHolder.servTime.setText(itemForView.servTime);
                } else {
                    barberCustHolder.servTime.setText(BaseClass.convertTwelveHour(itemForView.servTime));
                }

                barberCustHolder.custName.setText(itemForView.custName);
                barberCustHolder.servDur.setText(itemForView.servDuration);
                barberCustHolder.servType.setText(itemForView.servType);

                barberCustHolder.clickable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.i(TAG, "position is: " + position + " and id is: "+itemForView.app_id);

                        // With the Singleton update flag set, the context must be an
                        // UpdateAppoinment, and the tapped app_id is stored in the Singleton after
                        // changeActivity returns.
                        if(Singleton.getInstance().getUpdateAppt()){
                            Log.i(TAG,"id: "+itemForView.app_id);
                            ((UpdateAppoinment)context).changeActivity();
                            Singleton.getInstance().setApptId(itemForView.app_id);

                        }else{
                            Log.i(TAG,"not true");
                            // Without the update flag, only barber users get an action: the
                            // BarbersCalendar host receives the app_id. For any other user the tap
                            // is only logged.
                            if(Constant.appObj.isBarber() == true){
                                Log.i(TAG,"Barber");
                                ((BarbersCalendar)context).changeActivity(itemForView.app_id);
                            }else{
                                Log.i(TAG,"Client");
                            }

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
        // Each item's own item_Type serves as the view type, so header rows and appointment rows
        // are recycled separately.
        return allItems.get(position).item_Type;
    }

    /**
     * Holder for appointment rows; the whole linearUpdate layout is the tap target.
     */
    private class BarbsCustDetailsItem extends RecyclerView.ViewHolder {

        TextView servTime, custName, servDur, servType;
        LinearLayout clickable;
        public BarbsCustDetailsItem(View itemView) {
            super(itemView);
            servTime = itemView.findViewById(R.id.servTime);
            custName = itemView.findViewById(R.id.clientName);
            servDur = itemView.findViewById(R.id.serTime);
            servType = itemView.findViewById(R.id.serType);
            clickable = itemView.findViewById(R.id.linearUpdate);
        }
    }

    /**
     * Holder for day header rows; the addNew layout is the tap target.
     */
    private class BarbsDayMonthCalendar extends RecyclerView.ViewHolder {

        TextView dayMonth, additem;
        ImageView img;
        LinearLayout clickable;

        public BarbsDayMonthCalendar(View itemView) {
            super(itemView);
            dayMonth = itemView.findViewById(R.id.textDateMonth);
            additem = itemView.findViewById(R.id.addItem);
            img = itemView.findViewById(R.id.addButton);
            clickable = itemView.findViewById(R.id.addNew);

        }
    }
}
