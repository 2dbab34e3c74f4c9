/*
 * RecyclerView adapter for contacts that shows either plain rows with a Picasso-loaded photo or
 * checkbox rows for picking several contacts, chosen per item by item_Type. Rows are read from
 * mDisplayedValues, which starts as the same list as allItems and is replaced by the filter's
 * result list, while allItems stays the list that filtering searches. Hand-ticked contact ids
 * collect in clientIds and are passed to the Singleton on each checkbox tap. selectAll only
 * changes how the boxes are drawn. Plain-row taps go to a ContactListActivity host.
 */
package com.alvovo.updo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.ContactList.ContactListActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import models.ContactObject;

import singleton.Singleton;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    private String TAG = this.getClass().getSimpleName();
    private Context context;
    private ArrayList<ContactObject> allItems;
    /**
     * The list currently shown; every position-based method reads this list and not allItems, so
     * positions refer to filtered rows.
     */
    private ArrayList<ContactObject> mDisplayedValues;
    private View view;
    /**
     * When true, every checkbox row is drawn ticked whatever clientIds holds; no ids are added to
     * clientIds.
     */
    private Boolean isSelectedAll = false;
    /**
     * Ids of hand-ticked contacts, kept without duplicates and passed to the Singleton after each
     * checkbox tap.
     */
    private  ArrayList<String> clientIds = new ArrayList<String>();

    public ContactListAdapter(Context context, ArrayList<ContactObject> allItems) {
        this.context = context;
        this.allItems = allItems;
        // Both fields point at the same list at first, so an empty query later puts exactly this
        // list back on screen.
        this.mDisplayedValues = allItems;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Unknown view types return null, so every item_Type must be contactList or
        // chkContactList.
        if(viewType == BaseClass.contactList ){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_contact_list_item, parent, false);
            return new ContactList(view);
        }else if(viewType == BaseClass.chkContactList){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_check_contact_list_layout, parent, false);
            return new CheckContactList(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContactObject itemForView = mDisplayedValues.get(position);

        if(holder.getItemViewType() == BaseClass.contactList ) {
            final ContactList contactListHolder = (ContactList) holder;
            contactListHolder.txtContactName.setText(itemForView.contact_name);
            contactListHolder.txtContactNumber.setText(itemForView.contact_number);


            // A plain-row tap passes the contact id and adv_payment to the host, which must be a
            // ContactListActivity.
            contactListHolder.linearClickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "clicked at:" + position);
                    ((ContactListActivity) context).changeActivity(itemForView.id,itemForView.adv_payment);


                }
            });

            Log.i(TAG,"image path:"+itemForView.contact_image);
            // brown_man is shown while the photo loads and stays if loading fails.
            Picasso.with(context)
                    .load(itemForView.contact_image)
                    .error(R.drawable.brown_man)
                    .placeholder(R.drawable.brown_man).into(contactListHolder.contactImage);
        }else if(holder.getItemViewType() == BaseClass.chkContactList ){
            final CheckContactList checkContactListHolder = (CheckContactList)holder;
            checkContactListHolder.txtChkContactName.setText(itemForView.contact_name);
            checkContactListHolder.txtChkContactNumber.setText(itemForView.contact_number);

            // Tapping the row outside the box only logs; ticking needs a tap on the checkbox
            // itself.
            checkContactListHolder.linearCheckClickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                Log.i(TAG,"clicked at:"+position);
                }
            });

            // The checkbox is reset from isSelectedAll on every bind. Ticks made by hand are kept
            // only in clientIds, not in the item, and are shown again from there.
            if(isSelectedAll == false) {
                checkContactListHolder.checkValue.setChecked(clientIds.contains(itemForView.id));
            }else{
                checkContactListHolder.checkValue.setChecked(true);
            }
            // The listener reads the box after the tap has toggled it: ticked adds the id once,
            // unticked removes it. Ticking ids "7" and then "9", then unticking "7", leaves ["9"].
            checkContactListHolder.checkValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        if (checkContactListHolder.checkValue.isChecked()) {
                            if (!clientIds.contains(itemForView.id)) {
                                clientIds.add(itemForView.id);
                            }
                        } else {
                            clientIds.remove(itemForView.id);
                        }

                        Log.i(TAG,"ids:"+itemForView.id);
                        Log.i(TAG,"check value:"+checkContactListHolder.checkValue.isChecked());
                        // The Singleton gets the list on every tap, so it holds hand ticks only
                        // and never reflects selectAll.
                        Singleton.getInstance().setClientIds(clientIds);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the displayed item, so a filtered list can still mix both row
        // kinds.
        return mDisplayedValues.get(position).item_Type;
    }

    private class ContactList extends RecyclerView.ViewHolder {

        ImageView contactImage;
        TextView txtContactName, txtContactNumber;
        LinearLayout linearClickable;

        public ContactList(View itemView) {
            super(itemView);
            contactImage = itemView.findViewById(R.id.contactImage);
            txtContactName = itemView.findViewById(R.id.txtContactName);
            txtContactNumber = itemView.findViewById(R.id.txtContactNumber);
            linearClickable = itemView.findViewById(R.id.linearClickable);
        }
    }

    private class CheckContactList extends RecyclerView.ViewHolder {

        TextView txtChkContactName, txtChkContactNumber;
        CheckBox checkValue;
        LinearLayout linearCheckClickable;

        public CheckContactList(View itemView) {
            super(itemView);
            txtChkContactName = itemView.findViewById(R.id.txtChkContactName);
            txtChkContactNumber = itemView.findViewById(R.id.txtChkContactNumber);
            checkValue = itemView.findViewById(R.id.checkValue);
            linearCheckClickable = itemView.findViewById(R.id.linearCheckClickable);
        }
    }

    // to filter list of items
    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and then calls publishResults on the
        // main thread, which swaps in the result.
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The displayed list is replaced as a whole; filtering never changes the contents
                // of allItems.
                mDisplayedValues = (ArrayList<ContactObject>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values

                /********
                 *
                 *  If constraint(CharSequence that is received) is null or empty returns allItems
                 *  else does the Filtering and returns mItems
                 *
                 ********/

                ArrayList<ContactObject> mItems = new ArrayList<>();
                if (allItems == null) {
                    allItems = new ArrayList<ContactObject>(mDisplayedValues);

                }

                // A null or empty query returns the allItems object itself rather than a copy, so
                // the display shares that list again.
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = allItems.size();
                    results.values = allItems;

                } else {
                    Log.i(TAG, "Constraint is: "+constraint.toString());
                    // Query and names are both lowercased, so matching ignores case, and
                    // startsWith matches only from the name's first character: query "jo" keeps
                    // "John Smith" but not "Mary Jones".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < allItems.size(); i++) {
                        String dataNames = allItems.get(i).contact_name;
                        Log.i(TAG,"first name:"+allItems.get(i).contact_name);
                        if (dataNames.toLowerCase().startsWith(constraint.toString())) {
                            mItems.add(allItems.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = mItems.size();
                    results.values = mItems;
                }
                return results;
            }


        };
    }

    /**
     * Both branches redraw every row, so each checkbox row then shows the value of checked.
     */
    public void selectAll(Boolean checked){
        Log.e("onClickSelectAll","yes");
        // Only the flag changes and clientIds is left as it is, so after unticking all, rows
        // ticked by hand show as ticked again.
        if(checked){
            isSelectedAll= true;
            notifyDataSetChanged();

        }else{
            isSelectedAll= false;
            notifyDataSetChanged();

        }

    }
}
