/*
 * Public-field holder for either a service row (name, duration, cost) or a timing row (three
 * timing strings plus a method int), told apart by item_Type. Lists of these can be sorted by
 * slot_id through compareTo.
 */
package models;

import android.support.annotation.NonNull;

@SuppressWarnings("serial")
public class ScissorServiceItem implements Comparable<ScissorServiceItem> {

    public String service_Id;
    public String service_Name;
    public String service_Time;
    public String service_Cost;
    public String service_adv;
    public String barber_Id;
    public String morning_time;
    public String timing;
    public String timingAft;
    public String timingEve;
    public String endTime;
    public int item_Type;
    public String slot_id;
    public Boolean isVisible;
    public int method;

    public ScissorServiceItem() {

    }


    /**
     * Service form: only name, time, cost and item_Type are set; slot_id and the rest stay null.
     */
    public ScissorServiceItem(String service_Name, String service_Time, String service_Cost, int item_Type) {
        this.service_Name = service_Name;
        this.service_Time = service_Time;
        this.service_Cost = service_Cost;
        this.item_Type = item_Type;
    }

    /**
     * Timing form: fills timing, timingAft, timingEve, item_Type and method; service fields stay
     * null.
     */
    public ScissorServiceItem(String timing, String timingAft, String timingEve, int item_Type, int method) {
        this.timing = timing;
        this.timingAft = timingAft;
        this.timingEve = timingEve;
        this.item_Type = item_Type;
        this.method = method;
    }

    /**
     * Orders by slot_id as text, so "10" sorts before "9"; neither constructor sets slot_id, so
     * sorting throws NullPointerException unless every item has it assigned first.
     */
    @Override
    public int compareTo(@NonNull ScissorServiceItem serviceItem) {
        return slot_id.compareTo(serviceItem.slot_id);
    }
}
