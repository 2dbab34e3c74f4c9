/*
 * Lists time slots in a sidebar using two layouts: ordinary slot rows (sidebar) that show a status
 * name and a time, and client-waiting rows (sidebar2). What a tap on an ordinary row does depends
 * on the Singleton's from-client-today and from-client-walk-in flags and on whether
 * Constant.appObj is a barber. Tapping an open slot in today mode, or tapping any waiting row,
 * collects the ids and statuses of the tapped slot and every later slot, stores them in the
 * Singleton, and calls changeActivityforToday on the hosting Testing activity with the tapped
 * slot's id. Other taps call changeActivity with the item id, show a toast, or only log. The
 * context must be a Testing activity whenever one of its methods is called.
 */
package com.alvovo.updo.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.NavigationTesting.Testing;

import java.util.ArrayList;

import models.SideBarItem;

import singleton.Singleton;

import utils.Constant;
import utils.Methods;

public class SideBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = this.getClass().getSimpleName();
    private ArrayList<SideBarItem> allItems;
    private Context context;

    private View view;


    /**
     * Reused across taps: each qualifying click clears and refills them before handing them to the
     * Singleton. The walk-in pair serves sidebar2 rows and the today pair serves sidebar rows.
     */
    ArrayList<String> allWalkInSlotsStatus = new ArrayList<>();
    ArrayList<String> allWalkIn = new ArrayList<>();
    ArrayList<String> allTodaySlots = new ArrayList<>();
    ArrayList<String> allSlotsStatus = new ArrayList<>();

    public SideBarAdapter(Context context, ArrayList<SideBarItem> allItems) {
        this.context = context;
        this.allItems = allItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // item_Type must be BaseClass.sidebar or BaseClass.sidebar2 for the row to get a holder.
        if (viewType == BaseClass.sidebar) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.side_bar_layout_item, parent, false);
            return new SideBarClass(view);
        } else if (viewType == BaseClass.sidebar2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_clientwaiting_layout, parent, false);
            return new SideBarClass2(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SideBarItem itemForView = allItems.get(position);

        if (holder.getItemViewType() == BaseClass.sidebar) {

            final SideBarClass sc = (SideBarClass) holder;
            // OPEN, BOOKED and BLOCKED keep the layout's text colour; any other name is shown in white
            if (itemForView.side_name.equalsIgnoreCase("OPEN")){

            } else if (itemForView.side_name.equalsIgnoreCase("BOOKED")){
            } else if (itemForView.side_name.equalsIgnoreCase("BLOCKED")){

            } else {
                sc.side_name.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            sc.side_name.setText(itemForView.side_name);


            // In walk-in mode side_time is shown as stored; otherwise it is shown through
            // BaseClass.convertTwelveHour. Only the shown text changes, and side_time keeps its
            // original form when it is later passed to the Singleton and to walkInTime.
            if (Singleton.getInstance().getFromClientWalkIn()) {
                sc.side_timing.setText(itemForView.side_time);
            } else {
                sc.side_timing.setText(BaseClass.convertTwelveHour(itemForView.side_time));
            }

            sc.clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Log.i(TAG, "text click on: " +sc.side_name.getText().toString());

                    // Today mode is checked first, so when both the today and walk-in flags are
                    // set, only this branch runs.
                    if (Singleton.getInstance().getFromClientToday()) {

                        Log.i(TAG, "barber is today!");

                        Log.i(TAG, "item name: " +itemForView.side_name);

                        Log.i(TAG, "item name 2: " +sc.side_name.getText().toString());

                        // The time is recorded on every today-mode tap before the status is
                        // checked, so tapping a booked or blocked slot also updates it.
                        Singleton.getInstance().setTime(itemForView.side_time);

                         // Booked and open slots are handled here; every other status falls
                         // through to the barber or non-barber branch below.
                         if (sc.side_name.getText().toString().equalsIgnoreCase("Booked") || sc.side_name.getText().toString().equalsIgnoreCase("OPEN") ) {

                             if (sc.side_name.getText().toString().equalsIgnoreCase("BOOKED")) {
                                 Methods.showToast(context, "This slot is already booked!");
                             } else {
                                 // walkInTime receives the slot's unconverted time; a false result
                                 // only logs and stores nothing.
                                 if (((Testing) context).walkInTime(itemForView.side_time)) {

                                     try {
                                         Log.v(TAG, "Slot id: " + itemForView.slot_id);

                                         // Both lists are cleared before they are refilled, so a
                                         // second tap does not append to the slots from the first.
                                         if (!allTodaySlots.isEmpty()){
                                             allTodaySlots.clear();
                                         }
                                         if (!allSlotsStatus.isEmpty()){
                                             allSlotsStatus.clear();
                                         }
                                         // collect this slot and every slot after it
                                         for (int i = position; i < allItems.size(); i++ ) {

                                             SideBarItem simpleItem = allItems.get(i);

                                             Log.i(TAG, "position with slot id: " + simpleItem.slot_id);
                                             // throws if the slot id is not numeric
                                             Integer.parseInt(simpleItem.slot_id);

                                             Log.i(TAG, "after addition slots status are: " + simpleItem.slotStatus);



                                             // For example, tapping position 2 in a six-row list
                                             // collects rows 2 to 5, giving four ids and four
                                             // statuses in list order, with the statuses matching
                                             // the ids index for index.
                                             allTodaySlots.add(simpleItem.slot_id);
                                             allSlotsStatus.add(simpleItem.slotStatus);
                                         }

                                         Singleton.getInstance().setAllSlotStatusItems(allSlotsStatus);
                                         Singleton.getInstance().setAlltodaysItems(allTodaySlots);
                                         Singleton.getInstance().setBarberToday(true);
                                         ((Testing) context).changeActivityforToday(itemForView.slot_id);
                                     } catch (Exception e){
                                         // If any id from the tapped row onward is not numeric,
                                         // the loop stops before the Singleton setters run and no
                                         // screen change happens. The local lists keep the partial
                                         // collection until the next tap clears them.
                                         Log.i(TAG, "Exception is: "+e);
                                         String slot_id = allItems.get(position).slot_id;
                                     }
                                 } else {
                                     Log.i(TAG, "Not Send");
                                 }
                             }

                        }  else if (Constant.appObj.isBarber()) {

                            // A barber tapping a slot that is neither booked nor open reaches
                            // here. A blocked slot shows a toast and its label turns to the today
                            // colour; any other status opens the slot by its item id.
                            if (sc.side_name.getText().toString().equalsIgnoreCase("Blocked")) {

                                Methods.showToast(context, "This slot is Blocked!");
                                sc.side_name.setTextColor(ContextCompat.getColor(context, R.color.today));

                            } else {

                                ((Testing) context).changeActivity(itemForView.id);
                            }


                        } else {
                            // A non-barber tapping any other status goes down the cancel flow.
                            // Both flags are set before changeActivity, so they are already in
                            // place when it runs.
                            Singleton.getInstance().setFromCancelAppt(true);
                            Singleton.getInstance().setFromBookAppt(false);
                            ((Testing) context).changeActivity(itemForView.id);
                        }

                    } else if (Singleton.getInstance().getFromClientWalkIn()) {

                        Log.i(TAG, "barber is walk in");


                        // Walk-in mode: a row that is neither "Client Waiting" nor "Blocked"
                        // (compared ignoring case) is opened by item id, but only for barbers.
                        if (!sc.side_name.getText().toString().equalsIgnoreCase("Client Waiting") && !sc.side_name.getText().toString().equalsIgnoreCase("Blocked")) {

                            Log.i(TAG, "Client Waiting");
                            if (Constant.appObj.isBarber()) {
                                Log.i(TAG, "itemForView.id : " +itemForView.id);
                                Log.i(TAG, "itemForView.slotid : " +itemForView.slot_id);
                                ((Testing) context).changeActivity(itemForView.id);
                            } else {
                                Log.i(TAG, "Not Send");
                            }

                        } else if (sc.side_name.getText().toString().equals("Client Waiting")) {

                            // A row labelled exactly "Client Waiting" is sent on as a cancel flow
                            // for any user.
                            Singleton.getInstance().setFromCancelAppt(true);
                            Singleton.getInstance().setFromBookAppt(false);

                            ((Testing) context).changeActivity(itemForView.id);
                        } else {
                            // Reached by "Blocked" rows and by a waiting label in other letter
                            // case, such as "client waiting", because the check above uses equals.
                            Log.i(TAG, "Not Send");
                        }

                    }else {

                        // With neither mode flag set, a tap does nothing beyond this log.
                        Log.i(TAG, "Barber Nothing called!");
                    }

                }
            });
        } else if (holder.getItemViewType() == BaseClass.sidebar2) {
            final SideBarClass2 sbc = (SideBarClass2) holder;

            // This runs at bind time, not on tap: each bound waiting row overwrites the
            // Singleton's time with its side_slots, so the stored value is the one from the last
            // row bound.
            Singleton.getInstance().setTime(itemForView.side_slots);

            sbc.side_name2.setText(itemForView.side_name);


            // side_time is shown as stored, without the twelve-hour conversion used for sidebar
            // rows.
            sbc.side_timing2.setText(itemForView.side_time);


            // Unlike sidebar rows, there is no mode or barber check here, so any user can trigger
            // the hand-off.
            sbc.clickable2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "Barber Next In Line!");

                    Log.v(TAG, "Slot id: " + itemForView.slot_id + " and start time is: " +itemForView.side_slots );

                    if (!allWalkIn.isEmpty()){
                        allWalkIn.clear();
                    }
                    if (!allWalkInSlotsStatus.isEmpty()){
                        allWalkInSlotsStatus.clear();
                    }

                    try {

                        // collect this slot and every slot after it
                        for (int x = position; x < allItems.size(); x++) {

                            SideBarItem simpleItem = allItems.get(x);

                            Log.i(TAG, "position with slot id: " + simpleItem.slot_id + " and time is: " +simpleItem.side_slots);

                            Log.v(TAG, "position with slot status: " + simpleItem.slotStatus);
                            // throws if the slot id is not numeric
                            Integer.parseInt(simpleItem.slot_id);

                            allWalkIn.add(simpleItem.slot_id);
                            allWalkInSlotsStatus.add(simpleItem.slotStatus);
                        }

                        // The lists are stored only after every id has parsed, and the statuses
                        // stay matched to the ids by index.
                        Singleton.getInstance().setAllWalkinSlotStatus(allWalkInSlotsStatus);
                        Singleton.getInstance().setAllWalkInItems(allWalkIn);

                        // The tapped row is the first one collected, so changeActivityforToday
                        // receives the same id that sits first in allWalkIn.
                        Singleton.getInstance().setBarberWalkIn(true);
                        ((Testing) context).changeActivityforToday(itemForView.slot_id);
                    } catch (Exception e){
                        // On failure nothing is stored in the Singleton and no screen change
                        // happens.
                        String id = allItems.get(position).id;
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
        // item_Type picks the layout for each row.
        return allItems.get(position).item_Type;
    }

    /**
     * Holder for a client-waiting row; clickable2 takes the tap that starts the walk-in hand-off.
     */
    private class SideBarClass2 extends RecyclerView.ViewHolder {

        LinearLayout clickable2;
        TextView side_timing2;
        TextView side_name2;

        public SideBarClass2(View itemView) {
            super(itemView);
            side_timing2 = (TextView) itemView.findViewById(R.id.side_timing2);
            side_name2 = (TextView) itemView.findViewById(R.id.side_name2);
            clickable2 = itemView.findViewById(R.id.sideBarContainer2);
        }
    }

    /**
     * Holder for an ordinary slot row; the click handler reads the status from side_name's text.
     */
    private class SideBarClass extends RecyclerView.ViewHolder {

        LinearLayout clickable;
        TextView side_timing;
        TextView side_name;

        public SideBarClass(View itemView) {
            super(itemView);
            side_timing = (TextView) itemView.findViewById(R.id.side_timing);
            side_name = (TextView) itemView.findViewById(R.id.side_name);
            clickable = itemView.findViewById(R.id.sideBarContainer);
        }
    }

}
