/*
 * Lets the user pick a slot length in a dialog and hands it to SlotBlockerSec. The dialog's wheel
 * picker, in 24-hour mode with one-minute steps, writes the last space-separated token of its
 * displayed text into lastWord and a formatted "h min" label into totalString, two fields the
 * activity shares with the dialog's listeners. The cross button restores the values captured when
 * the dialog opened, and Done writes the label into txtSlotMin. Tapping next clears the
 * Singleton's next-button flag and starts SlotBlockerSec with lastWord as the "time" extra.
 */
package com.alvovo.updo.ui.SlotUpdated;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;

import singleton.Singleton;

public class SlotBlockerFirst extends AppCompatActivity implements View.OnClickListener{

    private String TAG = this.getClass().getSimpleName();

    LinearLayout backFirst;
    public TextView next,txtSlotMin;
    ImageView imgCrossSlot;
    SingleDateAndTimePicker singleDateAndTimePicker;
    String lastWord,totalString,displayDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_blocker_first);

        backFirst = (LinearLayout) findViewById(R.id.backFirst);
        next = (TextView) findViewById(R.id.next);
        txtSlotMin = (TextView) findViewById(R.id.txtSlotMin);

        backFirst.setOnClickListener(this);
        next.setOnClickListener(this);
        txtSlotMin.setOnClickListener(this);
    }

    public void showDialog(){

        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.custom_timepicker_slot);
        dialog.setTitle("");
        dialog.setCancelable(false);

        imgCrossSlot = (ImageView)dialog.findViewById(R.id.imgCrossSlot);

        singleDateAndTimePicker = (SingleDateAndTimePicker)dialog.findViewById(R.id.simpleSlot);
        singleDateAndTimePicker.setIsAmPm(false);
        singleDateAndTimePicker.setStepMinutes(1);
        // The snapshot is taken before the listener is attached, because the listener overwrites
        // lastWord and totalString on every wheel change; without it the cross button could not
        // undo those changes.
        final String keptWord = lastWord, keptTotal = totalString;
        singleDateAndTimePicker.setListener(new SingleDateAndTimePicker.Listener() {
            @Override
            public void onDateChanged(String displayed, Date date) {
                Log.i(TAG,"Displayed is: "+displayed);
                displayDate = displayed;
                Log.i(TAG,"date is: "+date);

                // Keeps the text after the last space, so a displayed value ending in " 01:45"
                // gives "01:45"; with no space, lastIndexOf returns -1 and the whole string is
                // kept.
                lastWord = displayDate.substring(displayDate.lastIndexOf(" ") + 1);
                Log.i(TAG,"last: "+lastWord);
                String word = displayDate.substring(displayDate.lastIndexOf(" ") + 1);
                String[] parts = word.split(":");
                String hour = parts[0];
                // The last token must contain a colon, otherwise parts[1] throws
                // ArrayIndexOutOfBoundsException inside the listener.
                String min = parts[1];

                // Example: "01:45" splits into "01" and "45" and becomes "01 h 45 min"; leading
                // zeros are kept as the picker shows them.
                totalString = hour + " h "+min+" min";
            }
        });

        // The cross puts back the length from before the dialog opened.
        imgCrossSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastWord = keptWord;
                totalString = keptTotal;
                dialog.dismiss();
            }
        });

        Button done = (Button) dialog.findViewById(R.id.doneSlot);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Log.i(TAG,"total String:"+totalString);
                // totalString stays null only when no length was kept yet. The label then
                // shows the default "0 h 30 min", but lastWord stays null.
                if(totalString != null){

                    txtSlotMin.setText(totalString);
                }
                else{
                    String[] parts = "0:30".split(":");
                    String hour = parts[0];
                    String minute = parts[1];

                    totalString = hour + " h "+minute+" min";
                    txtSlotMin.setText(totalString);
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {

        // Views are matched by identity against the fields set in onCreate, so only those three
        // views trigger an action here.
        if(view == txtSlotMin){

            showDialog();
        }
        else if(view == next){

            changeActivity();
        }
        else if(view == backFirst){

            finish();
        }
    }

    public void changeActivity(){

        // Clears the shared next-button flag on the Singleton before the next step starts.
        Singleton.getInstance().setNextButton(false);
        Intent intent = new Intent(this,SlotBlockerSec.class);
        // The extra carries the raw last token from the picker, not the formatted label shown in
        // txtSlotMin.
        intent.putExtra("time",lastWord);
        startActivity(intent);
    }
}
