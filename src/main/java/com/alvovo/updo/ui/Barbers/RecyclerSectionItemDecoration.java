/*
 * Draws date section headers over a RecyclerView's items. getItemOffsets reserves headerOffset
 * pixels above every position that the callback marks as a section start. onDrawOver inflates a
 * single header view on the first draw, then measures and lays it out once. For each visible child
 * it sets that view's text from the callback's date string and draws it above the child. With
 * sticky set, a header is clamped so it never rises above the top edge.
 */
package com.alvovo.updo.ui.Barbers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.updo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Supplies, per adapter position, whether a section starts there and its header date string.
     */
    private final SectionCallback sectionCallback;

    /**
     * One view is reused for every header drawn, so its text is overwritten before each draw.
     */
    private View headerView;
    private TextView header;
    private final int headerOffset;
    private final boolean sticky;

    private LinearLayout addNew;

    public RecyclerSectionItemDecoration(int headerOffset, boolean sticky, @NonNull SectionCallback sectionCallback) {
        this.headerOffset = headerOffset;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // A child being removed can report RecyclerView.NO_POSITION (-1); the value is passed to
        // the callback unchanged.
        int pos = parent.getChildAdapterPosition(view);
        if (sectionCallback.isSection(pos)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Inflation waits for the first draw because fixLayoutSize needs the parent's measured
        // width.
        if (headerView == null) {
            headerView = inflateHeaderView(parent);
            header = (TextView) headerView.findViewById(R.id.textDateMonth);
            addNew = headerView.findViewById(R.id.addNew);
            fixLayoutSize(headerView, parent);
        }

        // Starting from an empty title makes the first visible child draw a header whenever its
        // title is non-empty or it starts a section.
        CharSequence previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            final int position = parent.getChildAdapterPosition(child);
            CharSequence title = sectionCallback.getSectionHeader(position);
            // The title is cast to String and formatted by returnDate before the draw decision, so
            // it must be a yyyy-MM-dd string.
            header.setText(returnDate((String) title));

            if (!previousHeader.equals(title) || sectionCallback.isSection(position)) {
                drawHeader(c, child, headerView);
                previousHeader = title;
            }

            addNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.v(TAG, "header on Click working");
                }
            });
        }
    }


    /**
     * Builds "weekday day-month" from a yyyy-MM-dd string. With month part "03" and day part "05",
     * the result is the weekday abbreviation followed by " 05-Mar". If parsing fails, the weekday
     * stays empty and the result starts with a space. A null input is returned as null.
     */
    private String returnDate(String returnStr) {
        String DateToStr = "";
        if (returnStr != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = format.parse(returnStr);
                SimpleDateFormat fmt = new SimpleDateFormat("EEE");
                DateToStr = fmt.format(date);
            } catch (ParseException e) {
                Log.e("Date exception:  ", e.toString());
            }

            // The input must have at least three dash-separated parts; month values other than 1
            // to 12 are kept as they are.
            String arrSplit[] = returnStr.split("-");
            if (arrSplit[1].equals("01") || arrSplit[1].equals("1"))
                arrSplit[1] = "Jan";
            if (arrSplit[1].equals("02") || arrSplit[1].equals("2"))
                arrSplit[1] = "Feb";
            if (arrSplit[1].equals("03") || arrSplit[1].equals("3"))
                arrSplit[1] = "Mar";
            if (arrSplit[1].equals("04") || arrSplit[1].equals("4"))
                arrSplit[1] = "Apr";
            if (arrSplit[1].equals("05") || arrSplit[1].equals("5"))
                arrSplit[1] = "May";
            if (arrSplit[1].equals("06") || arrSplit[1].equals("6"))
                arrSplit[1] = "Jun";
            if (arrSplit[1].equals("07") || arrSplit[1].equals("7"))
                arrSplit[1] = "Jul";
            if (arrSplit[1].equals("08") || arrSplit[1].equals("8"))
                arrSplit[1] = "Aug";
            if (arrSplit[1].equals("09") || arrSplit[1].equals("9"))
                arrSplit[1] = "Sep";
            if (arrSplit[1].equals("10"))
                arrSplit[1] = "Oct";
            if (arrSplit[1].equals("11"))
                arrSplit[1] = "Nov";
            if (arrSplit[1].equals("12"))
                arrSplit[1] = "Dec";



            DateToStr = DateToStr + " " + arrSplit[2] + "-" + arrSplit[1];

            return DateToStr;
        }
        return returnStr;
    }

    /**
     * save and restore keep the translation from affecting later drawing on the same canvas.
     */
    private void drawHeader(Canvas c, View child, View mHeaderView) {

        c.save();

        if (sticky) {
            // With child top 20 and header height 60, sticky draws at 0 while the non-sticky
            // branch draws at -40, partly above the list.
            c.translate(0, Math.max(0, child.getTop() - mHeaderView.getHeight()));
        } else {
            c.translate(0, child.getTop() - mHeaderView.getHeight());
        }
        mHeaderView.draw(c);

        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "header clicked");
            }
        });

        c.restore();
    }


    /**
     * attachToRoot false gives the view the parent's layout params without adding it as a child;
     * it is only ever drawn by hand.
     */
    private View inflateHeaderView(RecyclerView parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.barbs_calendar_layout_item, parent, false);
    }


    private void fixLayoutSize(View view, ViewGroup parent) {

        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        // UNSPECIFIED height lets the header take its own wrap height, and getChildMeasureSpec
        // subtracts the parent's padding from each spec.
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        // Laying out at 0,0 makes the header draw relative to the translated canvas origin in
        // drawHeader.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Implementations must return, for each adapter position, a header string in yyyy-MM-dd form,
     * because it is cast to String and split on dashes.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

}
