/*
 * Shows a RecyclerView list that mixes service rows and time-slot rows, picking each row's layout
 * from the item's item_Type, and turns taps into booking choices kept in the Singleton. A service
 * tap stores the service's cost, advance, timing and ids, converts the timing into a slot count
 * with BaseClass.checkSlotTiming, and calls ChangeServcie(3) on the AppointmentActivity only when
 * enough slots are free. A slot tap walks forward from the tapped row, collecting that many slot
 * ids whose numbers rise by one. Singleton.getFromSlot picks between the appointment path, which
 * publishes the ids with setApptList and a local broadcast, and the slot-blocking path, which
 * records start and end times and publishes with setArrayList. When the walk throws, a list
 * fetched from DateFragment or SlotBlockerSec supplies the ids instead. On the appointment path
 * the slot count comes from the timing a service tap stores in the Singleton.
 */
package com.alvovo.updo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.Appointment.AppointmentActivity;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.SlotUpdated.SlotBlockerSec;
import com.alvovo.updo.ui.fragment.DateFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import models.ScissorServiceItem;

import singleton.Singleton;

import utils.Methods;

public class ScissorServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the timing text of the last tapped service row; each service tap overwrites it.
     */
    String serviceTime;
    private Context context;
    private ArrayList<ScissorServiceItem> allItems;
    /**
     * Slot ids collected by the slot-blocking path; one list is reused, cleared at the start of
     * each such tap, and handed to Singleton.setArrayList afterwards.
     */
    private ArrayList<String> slotTimings = new ArrayList<>();
    /**
     * Slot ids collected by the appointment path; reused and cleared per tap like slotTimings,
     * then handed to setApptList and broadcast.
     */
    private ArrayList<String> apptTimings = new ArrayList<>();
    /**
     * checkSlots turns true when a slot tap's walk meets a gap in slot ids, which holds back
     * navigation; isStatus and isStatusWalkIn record whether the last service tap's status scan
     * found a "2" for today's or walk-in slots.
     */
    Boolean checkSlots = false, isStatus = true, isStatusWalkIn = true;
    private String TAG = this.getClass().getSimpleName();
    int color = 1;
    /**
     * Slot count for the current appointment-path tap, read from the Singleton's appointment
     * timing.
     */
    int noOfSlots;
    /**
     * Holds the view most recently inflated in onCreateViewHolder.
     */
    private View view;

    /**
     * The list reference is kept as given, so positions bound later index straight into the
     * caller's list.
     */
    public ScissorServiceAdapter(Context context, ArrayList<ScissorServiceItem> items) {
        this.context = context;
        allItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // The view type returned by getItemViewType picks the layout; only the two BaseClass types
        // produce a holder, and any other type yields null.
        if (viewType == BaseClass.scissor_Item) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.scissor_layout_item, parent, false);
            return new ScissorServices(view);

        } else if (viewType == BaseClass.date_item) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timing_layout_item, parent, false);
            return new DateTimings(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // One list serves both row kinds, so the item at position is read once here for whichever
        // holder type was created.
        final ScissorServiceItem itemForView = allItems.get(position);

        if (holder.getItemViewType() == BaseClass.scissor_Item) {

            final ScissorServices service_item = (ScissorServices) holder;
            service_item.service.setText(itemForView.service_Name);
            service_item.time.setText(itemForView.service_Time);
            service_item.cost.setText(itemForView.service_Cost);
            service_item.adv.setText(itemForView.service_adv);

            // A new listener is set on every bind; it captures this position and item, so the tap
            // acts on the row as it was bound.
            service_item.clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Adding Amount to Single tone
                    Singleton.getInstance().setServiceCharges(itemForView.service_Cost);
                    Singleton.getInstance().setAdvPaymentBit(itemForView.service_adv);


                    // Marks that a service was chosen; the timing stored just below is what a
                    // later appointment-path slot tap converts back into a slot count.
                    Singleton.getInstance().setServcieNameSelected(true);

                    String serviceName = (String) service_item.service.getText();
                    serviceTime = (String) service_item.time.getText();
                    Singleton.getInstance().setApptTiming(serviceTime);
                    Log.i(TAG, "timing from adapter: " + Singleton.getInstance().getApptTiming());

                    String serviceCost = (String) service_item.cost.getText();

                    final ScissorServiceItem item = allItems.get(position);

                    Singleton.getInstance().setService_Id(item.service_Id);
                    Singleton.getInstance().setBarber_Id(item.barber_Id);
                    Singleton.getInstance().setService_Name(item.service_Name);

                    // Converts the service timing into the number of consecutive slots the service
                    // needs; a slot tap repeats the same call.
                    final int numberOfSlots = BaseClass.checkSlotTiming(Singleton.getInstance().getApptTiming());
                    Log.i(TAG, "Number of Slots Booked from today: " + numberOfSlots);
                    Singleton.getInstance().setNoOfSlotsForToday(numberOfSlots);

                    // Today's lists are checked first, so when both the today and walk-in flags
                    // are set only the today lists are used; with neither set, ChangeServcie(1) is
                    // called without any slot check.
                    if (Singleton.getInstance().getBarberToday()) {
                        Log.i(TAG, "compare No of slots Time: " + Singleton.getInstance().getAlltodaysItems().size());
                        // Refuses when the service needs more slots than today's list holds: for
                        // example, 4 slots against 3 entries gives the alert and no navigation.
                        if (numberOfSlots > Singleton.getInstance().getAlltodaysItems().size()) {
                            Methods.Alert_Message(context, "Sorry we don't have enough time slots available for selected service, please select some other service with less duration", "Alert!");
                        }
                        else {
                            //Checking if slot is available or not
                            if(Singleton.getInstance().getAllSlotStatusItems() != null) {
                                // Reset before the scan; with a null status list the scan is
                                // skipped, and the value left by the previous tap decides below.
                                isStatus = true;
                                Log.e(TAG,"slots status size: " + Singleton.getInstance().getAllSlotStatusItems().size());
                                // Only the first numberOfSlots statuses are scanned, from index 0;
                                // null entries pass, and the first entry equal to "2" shows the
                                // alert and stops the scan.
                                for (int i = 0; i < numberOfSlots; i++) {

                                    Log.i(TAG, "status are: " + Singleton.getInstance().getAllSlotStatusItems().get(i));

                                    if (Singleton.getInstance().getAllSlotStatusItems().get(i) != null &&
                                            Singleton.getInstance().getAllSlotStatusItems().get(i).equals("2")) {
                                        Log.v(TAG, "Status are" + Singleton.getInstance().getAllSlotStatusItems());
                                        Methods.Alert_Message(context, "Sorry we don't have enough time slots available for selected service, please select some other service with less duration", "Alert!");
                                        isStatus = false;
                                        break;
                                    }
                                }
                            }

                            // Navigation happens only when no scanned status was "2";
                            // setUpdateAppt(false) is stored just before it.
                            if (isStatus){
                                Singleton.getInstance().setUpdateAppt(false);

                                ((AppointmentActivity) context).ChangeServcie(3);
                            }
                        }
                    }
                    else if (Singleton.getInstance().getBarberWalkIn()) {
                        Log.i(TAG, "compare No of slots Time: " + Singleton.getInstance().getAllWalkInItems().size());
                        // Same capacity rule as for today, measured against the walk-in list.
                        if (numberOfSlots > Singleton.getInstance().getAllWalkInItems().size()) {
                            Methods.Alert_Message(context, "Sorry we don't have enough time slots available for selected service, please select some other service with less duration", "Alert!");
                        }
                        else {
                            //Checking if slot is available or not
                            if(Singleton.getInstance().getAllWalkinSlotStatus() != null) {
                                // Reset per tap like isStatus; a null walk-in status list again
                                // leaves the previous value in force.
                                isStatusWalkIn = true;
                                Log.e(TAG,"slots status size: " + Singleton.getInstance().getAllWalkinSlotStatus().size());
                                // Same scan as for today over the walk-in statuses: with 3 slots
                                // and statuses ["1", null, "2"], the third entry stops it and
                                // nothing moves on.
                                for (int i = 0; i < numberOfSlots; i++) {

                                    Log.i(TAG, "status are: " + Singleton.getInstance().getAllWalkinSlotStatus().get(i));

                                    if (Singleton.getInstance().getAllWalkinSlotStatus().get(i) != null &&
                                            Singleton.getInstance().getAllWalkinSlotStatus().get(i).equals("2")) {
                                        Log.v(TAG, "Status are" + Singleton.getInstance().getAllWalkinSlotStatus());
                                        Methods.Alert_Message(context, "Sorry we don't have enough time slots available for selected service, please select some other service with less duration", "Alert!");
                                        isStatusWalkIn = false;
                                        break;
                                    }
                                }
                            }

                            if (isStatusWalkIn){
                                Singleton.getInstance().setUpdateAppt(false);

                                ((AppointmentActivity) context).ChangeServcie(3);
                            }
                        }
                    } else {
                        ((AppointmentActivity) context).ChangeServcie(1);
                    }
                    Log.v(TAG, "service selected:" + serviceName);
                }
            });

        } else if (holder.getItemViewType() == BaseClass.date_item) {

            final DateTimings timeNdate = (DateTimings) holder;

            // Visibility follows the item's isVisible flag on every bind, so a recycled holder
            // does not keep the previous row's visibility.
            if (itemForView.isVisible) {
                timeNdate.timing.setVisibility(View.VISIBLE);
            } else {
                timeNdate.timing.setVisibility(View.GONE);
            }
            // The row shows the timing converted by BaseClass.convertTwelveHour, while taps store
            // the raw timing string.
            timeNdate.timing.setText(BaseClass.convertTwelveHour(itemForView.timing));
            timeNdate.clickable.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkSlots = false; // a refusal of an earlier tap does not carry over
                    Singleton.getInstance().setDateServiceSelected(true);
                    Log.e(TAG, "on date clicked" + Singleton.getInstance().getDateServiceSelected());
                    final int index = position;
                    final ScissorServiceItem item = allItems.get(position);
                    Log.i(TAG, item.timing + " and " + item.slot_id);

                    // The time and slot id are stored before either path runs, so they are kept
                    // even when the walk later refuses.
                    Singleton.getInstance().setTime(item.timing);
                    Singleton.getInstance().setSlot_id(item.slot_id);

                    // getFromSlot decides which activity context must be. When it is false,
                    // context has to be an AppointmentActivity; otherwise it is SlotBlockerSec or
                    // the old wizard SlotBlocker, and only the catch branch below, for a run past
                    // the end of its list, casts to SlotBlockerSec unchecked.
                    if (!Singleton.getInstance().getFromSlot()) {
                        Log.i(TAG,"this is from appt");
                        String slotId = item.slot_id;

                        // Clearing first means every tap starts with an empty list, so each add(j,
                        // ...) below appends in order.
                        if (!apptTimings.isEmpty()) {
                            apptTimings.clear();
                        }
                        // The walk starts at the tapped row, so the tapped slot is the first id
                        // taken.
                        int run1 = index;

                        noOfSlots = BaseClass.checkSlotTiming(Singleton.getInstance().getApptTiming());
                        Log.i(TAG, "No of slots to be booked:" + noOfSlots);

                        // With zero or fewer slots nothing is collected or navigated, yet the
                        // empty list is still published and broadcast below.
                        if (noOfSlots > 0) {
                            try {
                                // Each pass compares the slot at run1 with the one after it and
                                // keeps the first only if the next id is exactly one higher; the
                                // last slot needed is kept without reading the row after it.
                                // Example: ids "7","8","12" from index with noOfSlots 2 give
                                // apptTimings ["7","8"].
                                for (int j = 0; j < noOfSlots; j++) {
                                    // Reading past the end of allItems throws
                                    // IndexOutOfBoundsException, and a non-numeric slot_id makes
                                    // parseDouble throw NumberFormatException; both land in the
                                    // catch below.
                                    ScissorServiceItem slotItem = allItems.get(run1);
                                    run1++;

                                    ScissorServiceItem nextItem = j == noOfSlots - 1 ? null : allItems.get(run1);
                                    double currentId = Double.parseDouble(slotItem.slot_id);
                                    double nextId = nextItem == null ? currentId + 1 : Double.parseDouble(nextItem.slot_id);
                                    double expectedNextId = currentId + 1;

                                    Log.i(TAG, "compare 1: " + currentId);
                                    Log.i(TAG, "compare 2: " + nextId);
                                    Log.i(TAG, "container: " + expectedNextId);

                                    // Ids compare as numbers, so "8" and "8.0" count as the same
                                    // slot.
                                    if (expectedNextId == nextId) {
                                        apptTimings.add(j, slotItem.slot_id);

                                    } else {
                                        // A gap gives the tapped row the highlight colours and
                                        // rebinds it; ids added before the gap stay in apptTimings
                                        // and are still published after the loop.
                                        timeNdate.clickable.setBackgroundColor(context.getResources().getColor(R.color.timedatecolor));
                                        timeNdate.timing.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                        notifyItemChanged(position);

                                        Methods.showToast(context, "There is no further slot to be booked!");
                                        checkSlots = true;
                                        break;
                                    }
                                }
                                // Only a walk that took all noOfSlots ids without a gap calls
                                // ChangeServcie(3).
                                if (!checkSlots) {

                                    ((AppointmentActivity) context).ChangeServcie(3);
                                }

                            } catch (Exception e) {
                                // A new DateFragment instance supplies a list built from the
                                // tapped row's timing, position and slot id, and ids are taken
                                // from its front instead of the walk.
                                DateFragment df = new DateFragment();
                                ArrayList<ScissorServiceItem> laterSlots = df.getArrayListFromAppt(itemForView.timing, position, itemForView.slot_id);
                                Log.i(TAG, "item for view slot id: " + itemForView.slot_id);

                                if (laterSlots != null) {
                                    if (laterSlots.size() != 0) {
                                        Log.i(TAG, "returned Size: " + laterSlots.size());

                                        // The list must be longer than the slot count: 3 slots
                                        // with 5 entries take the ids at 0, 1 and 2, while 3 slots
                                        // with 3 entries are refused and apptTimings is emptied.
                                        if (noOfSlots >= laterSlots.size()) {
                                            Methods.showToast(context, "There is no more slot to be booked!");
                                            apptTimings.clear();
                                        } else {
                                            if(!apptTimings.isEmpty()) {
                                                apptTimings.clear();
                                            }
                                            // k always equals j here, so the first noOfSlots
                                            // entries are taken in order.
                                            int k = 0;

                                            for (int j = 0; j < noOfSlots; j++) {

                                                apptTimings.add(j, laterSlots.get(k).slot_id);
                                                Log.v(TAG, "k: " + k);
                                                k++;
                                            }
                                            ((AppointmentActivity) context).ChangeServcie(3);
                                        }
                                    } else {
                                        // An empty list only logs; any ids the walk added before
                                        // the exception remain and are published below.
                                        Log.i(TAG, "else of exception");
                                    }
                                } else {
                                    //Value was null
                                    timeNdate.clickable.setBackgroundColor(context.getResources().getColor(R.color.timedatecolor));
                                    timeNdate.timing.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                    notifyItemChanged(position);

                                    ((AppointmentActivity) context).ChangeServcie(3);
                                }
                            }
                        }

                        for (int i = 0; i < apptTimings.size(); i++) {
                            Log.i(TAG, "slotIds: " + apptTimings.get(i));
                        }

                        // Runs after every appointment-path tap, whatever the walk's outcome, so
                        // the Singleton and the broadcast receivers also get empty or partial
                        // lists.
                        Singleton.getInstance().setApptList(apptTimings);
                        sendMessage(apptTimings);
                    }
                    else {

                        // The old wizard (SlotBlocker) has its own NEXT and CONFIRM in its toolbar.
                        if (context instanceof SlotBlockerSec) ((SlotBlockerSec) context).visibleNextButton();
                        // The tapped row's raw timing becomes the slot start; only the walk or the
                        // catch branch below sets the end.
                        Singleton.getInstance().setSlotStart(item.timing);

                        if (!slotTimings.isEmpty()) {
                            slotTimings.clear();
                        }
                        int run = index;

                        // Here the slot count comes from Singleton.getnOfSlots rather than from a
                        // service timing.
                        int numberOfSlots = Singleton.getInstance().getnOfSlots();
                        Log.i(TAG, "No of slots to be booked:" + numberOfSlots);

                        if (numberOfSlots > 0) {
                            try {
                                // Slot timings must match this pattern; a timing in another form
                                // throws ParseException, which also lands in the catch below.
                                SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
                                // Same consecutive-id walk as the appointment path, but it also
                                // records the end of each accepted 5-minute slot as the slot end.
                                // Example: ids "4","5" from 09:00 with 2 slots keep ["4","5"] and
                                // set the end to "09:10:00".
                                for (int j = 0; j < numberOfSlots; j++) {
                                    ScissorServiceItem slotItem = allItems.get(run);
                                    run++;

                                    ScissorServiceItem nextItem = j == numberOfSlots - 1 ? null : allItems.get(run);
                                    double currentId = Double.parseDouble(slotItem.slot_id);
                                    double nextId = nextItem == null ? currentId + 1 : Double.parseDouble(nextItem.slot_id);
                                    double expectedNextId = currentId + 1;

                                    Log.i(TAG, "compare 1: " + currentId);
                                    Log.i(TAG, "compare 2: " + nextId);
                                    Log.i(TAG, "container: " + expectedNextId);

                                    if (expectedNextId == nextId) {
                                        slotTimings.add(j, slotItem.slot_id);
                                        // Each accepted slot overwrites the end, so the value left
                                        // is five minutes after the last accepted slot; the clock
                                        // wraps, so 23:58:00 gives 00:03:00.
                                        Singleton.getInstance().setSlotEnd(hms.format(new Date(hms.parse(slotItem.timing).getTime() + 5 * 60 * 1000)));
                                    } else {
                                        // On a gap, the end already holds the time after the last
                                        // consecutive slot, and the ids before the gap stay in
                                        // slotTimings.
                                        timeNdate.clickable.setBackgroundColor(context.getResources().getColor(R.color.timedatecolor));
                                        timeNdate.timing.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                        notifyItemChanged(position);

                                        Methods.showToast(context, "There is no further slot to be booked!");
                                        checkSlots = true;
                                        break;
                                    }
                                }
                                if (!checkSlots && context instanceof SlotBlockerSec) {

                                    ((SlotBlockerSec) context).changeActivity();
                                }
                            } catch (Exception e) {
                                // The cast expects SlotBlockerSec; its returned list is used like
                                // the DateFragment list on the appointment path.
                                ArrayList<ScissorServiceItem> laterSlots = ((SlotBlockerSec) context).getArrayList(itemForView.timing, position, itemForView.slot_id);
                                Log.i(TAG, "item for view slot id: " + itemForView.slot_id);

                                if (laterSlots != null) {
                                    if (laterSlots.size() != 0) {
                                        Log.i(TAG, "returned Size: " + laterSlots.size());

                                        // Same size rule as on the appointment path: the list must
                                        // hold more entries than numberOfSlots.
                                        if (numberOfSlots >= laterSlots.size()) {
                                            Methods.showToast(context, "There is no more slot to be booked!");
                                            slotTimings.clear();
                                        } else {
                                            if(!slotTimings.isEmpty()) {
                                                slotTimings.clear();
                                            }
                                            // Unlike the walk, the end here is the timing of the
                                            // entry just after the last one taken: entries at
                                            // 09:00, 09:05 and 09:10 with 2 slots give the first
                                            // two ids and end 09:10.
                                            int k = 0;

                                            for (int j = 0; j < numberOfSlots; j++) {

                                                slotTimings.add(j, laterSlots.get(k).slot_id);
                                                Log.v(TAG, "k: " + k);
                                                k++;
                                                // k has already been incremented here, so this reads
                                                // index j + 1. That index is in range only because
                                                // the branch requires laterSlots.size() to be
                                                // greater than numberOfSlots.
                                                Singleton.getInstance().setSlotEnd(laterSlots.get(k).timing);
                                            }
                                            ((SlotBlockerSec) context).changeActivity();
                                        }
                                    } else {
                                        Log.i(TAG, "else of exception");
                                    }
                                } else {
                                    //Value was null
                                    timeNdate.clickable.setBackgroundColor(context.getResources().getColor(R.color.timedatecolor));
                                    timeNdate.timing.setTextColor(context.getResources().getColor(R.color.colorWhite));
                                    notifyItemChanged(position);

                                    ((SlotBlockerSec) context).changeActivity();
                                }
                            }
                        }

                        for (int i = 0; i < slotTimings.size(); i++) {
                            Log.i(TAG, "slotIds: " + slotTimings.get(i));
                        }

                        // Published after every slot-blocking tap, including refused ones, so
                        // readers get empty or partial lists too.
                        Singleton.getInstance().setArrayList(slotTimings);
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
        // Each item carries its own view type, which both onCreateViewHolder and onBindViewHolder
        // branch on.
        return allItems.get(position).item_Type;
    }

    /**
     * Holds a slot row: the timing text and the container that takes taps and highlight colours.
     */
    private class DateTimings extends RecyclerView.ViewHolder {

        TextView timing;
        LinearLayout clickable;

        private DateTimings(View view) {
            super(view);

            timing = (TextView) view.findViewById(R.id.timing);
            clickable = (LinearLayout) view.findViewById(R.id.dateContainer);
        }
    }

    /**
     * Holds a service row's name, timing, cost and advance texts plus the tappable container; a
     * tap reads the name and timing back from these views.
     */
    private class ScissorServices extends RecyclerView.ViewHolder {

        TextView service, time, cost, adv;
        LinearLayout clickable;

        public ScissorServices(View view) {
            super(view);

            service = (TextView) view.findViewById(R.id.service_name);
            time = (TextView) view.findViewById(R.id.service_time);
            cost = (TextView) view.findViewById(R.id.service_cost);
            adv = (TextView) view.findViewById(R.id.service_adv);

            clickable = (LinearLayout) view.findViewById(R.id.services_Layout_clickable);
        }
    }

    /**
     * Adds 30 minutes to an HH:mm:ss time and wraps at midnight, so "10:45:00" gives "11:15:00"
     * and "23:45:00" gives "00:15:00"; text the pattern cannot parse returns null.
     */
    public String getTimeAfter30minutes(String time) {


        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        try {
            Calendar calculatedDate = Calendar.getInstance();
            Date parsedDate = sdf.parse(time); // Parse the string date
            calculatedDate.setTime(parsedDate);
            //add 30 minutes to the date
            calculatedDate.add(Calendar.MINUTE, 30); // 30 minutes

            String calculatedTime = new SimpleDateFormat("HH:mm:ss").format(calculatedDate.getTime());
            return calculatedTime;

        } catch (ParseException e) {
            e.printStackTrace();
            //returns null if exception occurred
            return null;
        }

    }

    /**
     * Sends the list as the "message" extra of an in-process local broadcast with action
     * "custom-event-name", so only receivers registered for that action get it; only the
     * appointment path calls this.
     */
    private void sendMessage(ArrayList<String> list) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("custom-event-name");
        intent.putStringArrayListExtra("message", list);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
