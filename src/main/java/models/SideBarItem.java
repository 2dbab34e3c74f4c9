/*
 * Holds one side-list entry (id, time, name, slot id, status, slots text, row kind), sortable by
 * slot_id.
 */
package models;

import android.support.annotation.NonNull;

public class SideBarItem implements Comparable<SideBarItem> {

    public String id;
    public String side_time;
    public String side_name;
    public String slot_id;
    public String slotStatus;
    public int item_Type;
    public String side_slots;

    public SideBarItem() {

    }

    public SideBarItem(String id, String side_time, String side_name, int item_Type) {
        this.id = id;
        this.side_time = side_time;
        this.side_name = side_name;
        this.item_Type = item_Type;
    }

    /**
     * Text comparison of slot_id, so "10" precedes "2"; the four-argument constructor does not set
     * slot_id, so it must be assigned on every item before sorting or a NullPointerException
     * follows.
     */
    @Override
    public int compareTo(@NonNull SideBarItem sideBarItem) {
        return slot_id.compareTo(sideBarItem.slot_id);
    }
}
