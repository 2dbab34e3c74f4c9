/*
 * Shows the current barber's services in a list and lets the user add, edit or delete them.
 * onCreate wires the RecyclerView to allItems through ServiceAdapter, installs the swipe handler
 * and asks the server for the services. The reply fills allItems and refreshes the adapter.
 * Swiping a row left asks for confirmation, then removes the row locally and posts a delete
 * request. The add button opens CreateService in create mode and getData opens it in update mode;
 * both close this screen, and CreateService reopens it after a successful save, which fetches the
 * list again.
 */
package com.alvovo.updo.ui.Services;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.BaseClass;
import com.alvovo.updo.ui.activity.BaseActivity;
import com.alvovo.updo.ui.adapter.ServiceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.ServiceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ServicesDisplay extends BaseActivity implements View.OnClickListener{
    LinearLayout backService, addService;
    String barberNumber;
    LinearLayout relativeTop;
    ServicesDisplay mContext;
    RecyclerView recyclerView;
    ServiceAdapter adapter;

    /**
     * Backing list shared with the adapter. get_barber_services adds rows, deleteItem removes
     * them, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<ServiceItem> allItems = new ArrayList<>();
    String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_display);
        mContext = this;
        relativeTop = (LinearLayout) findViewById(R.id.relativeTop);
        // The barber number, not the user id, is what get_barber_services sends as barber_id.
        barberNumber = Constant.appObj.getBarberNumber();
        backService = (LinearLayout) findViewById(R.id.backService);
        addService = (LinearLayout) findViewById(R.id.addService);
        recyclerView = (RecyclerView) findViewById(R.id.recycleBookedServices);

        adapter = new ServiceAdapter(ServicesDisplay.this, allItems);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ServicesDisplay.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setUpItemTouchHelper();
        recyclerView.setAdapter(adapter);

        relativeTop.setOnClickListener(this);
        addService.setOnClickListener(this);
        backService.setOnClickListener(this);

        // The list starts empty and fills only when this request's reply arrives.
        get_barber_services(barberNumber);
    }

    private void setUpItemTouchHelper() {

        // Dragging is disabled (0) and only a left swipe is allowed.
        final ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            private boolean initiated;

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                int position = viewHolder.getAdapterPosition();
                // Rows of the dayTimeMonth view type return 0 and cannot be swiped; all other rows
                // fall back to the LEFT direction set above.
                if (viewHolder.getItemViewType() == BaseClass.dayTimeMonth)
                    return 0;

                return super.getSwipeDirs(recyclerView, viewHolder);
            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i) {

                // The item is taken at swipe time, but deleteItem reads the adapter position again
                // when the user confirms, so it removes the row at that moment's position.
                final ServiceItem item = allItems.get(viewHolder.getAdapterPosition());
                Methods.Confirmation_Message("Delete", "Are you sure you want to delete this Service?", ServicesDisplay.this, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog_true, int which) {
                        deleteItem(viewHolder.getAdapterPosition(), String.valueOf(item.serviceId));
                        dialog_true.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog_false, int which) {
                        dialog_false.dismiss();
                        // The full refresh rebinds the swiped row so it shows again after the user
                        // cancels.
                        adapter.notifyDataSetChanged();
                    }
                });

            }

            Drawable background;
            Drawable xMark;
            int xMarkMargin;

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {


                // A row drawn back after the list was refreshed has no adapter position (-1).
                ServiceItem item = viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION ? null : allItems.get(viewHolder.getAdapterPosition());

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;

                    // Only leftward movement (negative dX) is drawn. For example, dX = -300 moves
                    // the row only 60 px, paints the 300 px strip behind it with a default Paint
                    // and fits the delete icon into the rightmost 50 px (dX / 6).
                    if (dX < 0) {
                        // Slide the row slower than the finger and draw the delete icon in the uncovered area
                        itemView.setTranslationX(dX / 5);

                        Paint p = new Paint() ;
                        c.drawRect(new RectF(itemView.getRight() + dX, itemView.getTop(),
                                itemView.getRight(), itemView.getBottom()), p);
                        // The icon is decoded from resources again on every frame drawn during the
                        // swipe.
                        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                R.drawable.delete);
                        c.drawBitmap(icon,
                                null,
                                new RectF(itemView.getRight()+dX/6, itemView.getTop(), itemView.getRight(),
                                        itemView.getBottom()), p);

                    }

                } else {
                    // Non-swipe states, such as drag or idle, use the helper's default drawing.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Queues the delete request and removes the row at once without waiting for the reply. The row
     * stays gone whatever the server answers; the list reflects the server again only when it is
     * loaded again.
     */
    private void deleteItem(int position, String serviceId) {
        Log.i(TAG,"userId: "+Constant.appObj.getUserId());
        Log.i(TAG,"position from delete: "+position);
        delete_barber_service(serviceId);
        allItems.remove(position);
        adapter.notifyDataSetChanged();
    }


    /**
     * Posts service_id to the delete endpoint. Code 200 and any other code both only show the
     * server's message, so the reply never changes the list.
     */
    public void delete_barber_service(final String serviceId) {

        Log.i(TAG,"id: "+ serviceId);

        final ProgressDialog pDialog = Methods.getLoader(ServicesDisplay.this);
        pDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.delete_barber_service(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.v(TAG,response) ;
                        try {

                            JSONObject responseJson = new JSONObject(response);
                            if (responseJson.getInt("code") == 200) {
                                Methods.showToast(ServicesDisplay.this, responseJson.getString("msg"));
                            } else {
                                Methods.showToast(ServicesDisplay.this, responseJson.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(ServicesDisplay.this, error);
                        pDialog.dismiss();
                    }
                }
        ) {
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("service_id", serviceId);
                return params;
            }
        };
        // A single attempt with no retry, like the other requests here.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(ServicesDisplay.this).addToRequestQueue(postRequest);
    }



    /**
     * Every one of the three targets closes this screen. Only addService first opens
     * CreateService, with no extras, so that screen starts in create mode.
     */
    public void onClick(View view) {
        if (view ==  backService) {
            finish();
        }
        else if (view == addService){
           Intent intent = new Intent(ServicesDisplay.this, CreateService.class);
           startActivity(intent);
            finish();
        }
        else if (view == relativeTop){
            finish();
            Log.i(TAG,"finishing");
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }




    /**
     * Fetches the services of barber_id and appends them to allItems. The list is not cleared
     * first, so each call adds to the rows already shown.
     */
    private void get_barber_services(final String barber_id) {

        ProgressDialog pDialog = Methods.getLoader(mContext);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_services(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i(TAG,"Complete URL: "+ WebServices.get_barber_services()) ;

                        pDialog.dismiss();
                        Log.i(TAG,response);
                        try {

                            JSONObject responseJson = new JSONObject(response);
                            // On code 202 each element of "data" becomes a ServiceItem with
                            // display strings: service_time "30" becomes "30 min." and
                            // service_charges "20" becomes "$ 20". CreateService strips these
                            // forms again when editing.
                            if (responseJson.getInt("code") == 202) {

                                JSONArray jsonArray = responseJson.getJSONArray("data");

                                // An empty "data" array leaves the list empty and shows no
                                // message.
                                if (jsonArray.length() > 0 ){
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = (JSONObject) jsonArray.get(i);

                                        ServiceItem serviceItem = new ServiceItem();

                                        String serviceId = object.getString("service_id");
                                        serviceItem.serviceId  = Integer.parseInt(serviceId);
                                        serviceItem.serviceTitle = object.getString("service_title");
                                        serviceItem.serviceDur  = object.getString("service_time")+ " min.";
                                        serviceItem.serviceAdv = object.getString("advance_payment");
                                        serviceItem.servicePrice  = "$ "+object.getString("service_charges");
                                        serviceItem.itemType   = BaseClass.service_Item;
                                        serviceItem.resId = R.drawable.scissor_dim;

                                        allItems.add(serviceItem);
                                    }
                                    adapter.notifyDataSetChanged();

                                }

                            }
                            else {
                                Methods.showToast(mContext, responseJson.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Methods.APIError(mContext,error);
                        pDialog.dismiss();

                    }
                }
        ) {
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> hashMap = new HashMap<String, String>();

                hashMap.put("barber_id",barber_id);

                return  hashMap;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Opens CreateService for an existing service. isUpdate is passed as the string "true" or
     * "false" because CreateService compares strings, and model is the ServiceItem that
     * CreateService prefills its fields from.
     */
    public void getData(int position, Boolean isUpdate, ServiceItem model) {
        Intent intent = new Intent(mContext, CreateService.class);
        intent.putExtra("isUpdate", String.valueOf(isUpdate));
        intent.putExtra("position", position);
        intent.putExtra("model", model);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        // Redraws the rows from allItems each time the screen comes back to the foreground.
        super.onResume();
        if (adapter!=null)
        adapter.notifyDataSetChanged();
    }
}
