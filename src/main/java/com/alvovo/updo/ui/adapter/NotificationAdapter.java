/*
 * RecyclerView adapter that lists notifications as text and date rows and passes a tapped row's
 * position and item to the hosting NotificationActivity. Each item's not_type is used as the view
 * type, and only the notification type has a layout. The three-argument constructor also stores a
 * Fragment.
 */
package com.alvovo.updo.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.Notification.NotificationActivity;

import java.util.ArrayList;

import models.NotificationItem;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = this.getClass().getSimpleName();
    private Context context;
    private ArrayList<NotificationItem> allItems;
    private View view;
    private Fragment fragment;
    /**
     * Set to true on each tap and passed to setTextEdit; this adapter never sets it to false.
     */
    Boolean isUpdate;



    public NotificationAdapter(Context context, ArrayList<NotificationItem> allItems) {
        this.context = context;
        this.allItems = allItems;
        this.fragment = fragment;
    }

    public NotificationAdapter(Context context, ArrayList<NotificationItem> allItems,Fragment fragment) {
        this.context = context;
        this.allItems = allItems;
        this.fragment = fragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any not_type other than notification returns null, so every item in the list must carry
        // that type.
        if(viewType == BaseClass.notification ){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_layout_item, parent, false);
            return new Notification(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NotificationItem itemForView = allItems.get(position);

        if(holder.getItemViewType() == BaseClass.notification ){
            final NotificationAdapter.Notification HolderNotification = (NotificationAdapter.Notification)holder;
             HolderNotification.not_text.setText(itemForView.not_text);
            HolderNotification.not_date.setText(itemForView.not_date);


            // The tap passes the bound position, the item and isUpdate to setTextEdit. The context
            // must be a NotificationActivity, or the cast throws ClassCastException.
            HolderNotification.clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG,"position is: "+position);
                        isUpdate = true;
                        ((NotificationActivity) context).setTextEdit(position,itemForView,isUpdate);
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
        // not_type serves as the RecyclerView view type and must equal BaseClass.notification for
        // a row to be created.
        return allItems.get(position).not_type;
    }

    private class Notification extends RecyclerView.ViewHolder {

        TextView not_text,not_date;
        LinearLayout clickable;

        public Notification(View itemView) {
            super(itemView);
            not_text = itemView.findViewById(R.id.text_not);
            not_date = itemView.findViewById(R.id.text_not_date);
            clickable = itemView.findViewById(R.id.notLinear);
        }
    }


}
