/*
 * Backs a sticky-header list of calendar entries grouped by their dayMonth string. The constructor
 * records the position where each run of equal dayMonth values starts, plus the character at index
 * 9 of each run's first item. Those indices drive the SectionIndexer lookups. getView inflates a
 * row by item type, and getHeaderView binds the date header and its add button, which hands
 * booking off to a BarbersCalendar host. getHeaderId derives the group id from the day digits.
 */
package com.alvovo.updo.ui.Barbers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.Barbers.VHolders.HeaderViewHolder;
import com.alvovo.updo.ui.BaseClass;

import java.util.ArrayList;

import models.calendarCustDetailsItem;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import singleton.Singleton;

public class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer
{

	private Character[] mSectionLetters;
	String tag = getClass().getSimpleName();
	String minTag = "chunniLi";

	private int[] mSectionIndices;
	/**
	 * Must be non-empty, and each dayMonth must be at least ten characters long, because the
	 * constructor reads item 0 and indexes 8 and 9 are read.
	 */
	private ArrayList<calendarCustDetailsItem> mItems;
	private final Context mContext;
	private LayoutInflater mInflater;


	public TestBaseAdapter(Context context, ArrayList<calendarCustDetailsItem> items)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = items;
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();

	}

	/**
	 * A new section starts wherever dayMonth differs, ignoring case, from the previous run. For
	 * the values A, A, B, B, A the result is [0, 2, 4], so a value that repeats after a gap starts
	 * a new section.
	 */
	private int[] getSectionIndices()
	{
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();

		String lastDate = mItems.get(0).dayMonth;
		sectionIndices.add(0);

		for (int i = 1; i < mItems.size(); i++)
		{
			Log.v(minTag, "====================================");
			Log.d(minTag, "Last Char is: " + lastDate);

			if (!(mItems.get(i).dayMonth.equalsIgnoreCase(lastDate)))
			{
				lastDate = mItems.get(i).dayMonth;

				Log.d(minTag, "ArrayDate Matched is: " + mItems.get(i).dayMonth);
				sectionIndices.add(i);
			}
		}

		int[] indices = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++)
		{
			indices[i] = sectionIndices.get(i);
		}
		return indices;
	}

	private Character[] getSectionLetters()
	{
		Character[] letters = new Character[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++)
		{
			Log.i(minTag, "*********************************");
			Log.d(minTag, "getSectionLetters: " + mItems.get(mSectionIndices[i]).dayMonth.charAt(9));  //9 for dates
			Log.i(minTag, "*********************************");
			// One letter per section, in the same order as mSectionIndices, so getSections and
			// getPositionForSection agree on section numbers.
			letters[i] = mItems.get(mSectionIndices[i]).dayMonth.charAt(9);
		}
		return letters;
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Returns the first position whose dayMonth matches, ignoring case. An empty list or no match
	 * also gives 0, which looks the same as a match at position 0.
	 */
	public int getObjectPosition(String dayMonths)
	{
		if (getCount() > 0)
		{
			for (int i = 0; i < getCount(); i++)
			{
				if (mItems.get(i).dayMonth.equalsIgnoreCase(dayMonths))
				{
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row; convertView is not reused.
		LayoutInflater inflater = mInflater;
		final calendarCustDetailsItem calendarCustDetailsItem = mItems.get(position);
		View row = null;
		if (calendarCustDetailsItem.item_Type == BaseClass.custNoAppointment) {
			row = inflater.inflate(R.layout.test_list_no_layout, parent, false);

		} else if (calendarCustDetailsItem.item_Type == BaseClass.custDetails) {

			row = inflater.inflate(R.layout.test_list_item_layout, parent, false);

			TextView text = (TextView) row.findViewById(R.id.text1);
			TextView text2 = (TextView) row.findViewById(R.id.text2);
			TextView text3 = (TextView) row.findViewById(R.id.text3);
			TextView text4 = (TextView) row.findViewById(R.id.text4);

			text.setText(BaseClass.convertTwelveHour(calendarCustDetailsItem.servTime));
			text2.setText(calendarCustDetailsItem.custName);
			text3.setText(calendarCustDetailsItem.servDuration);
			text4.setText(calendarCustDetailsItem.servType);
		}

		return row;
	}

	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		// The holder is stored as the view's tag, so recycled header views skip the findViewById
		// lookups.
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			holder.btnAdd = (TextView) convertView.findViewById(R.id.btn_Add_HeaderSticky);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Only the positions from the first seven getHeaderView calls are recorded. The array is
		// sent on every call when the host is a BarbersCalendar.
		if (headerCount < 7) {
			dates_sort[headerCount] = String.valueOf(position);
			Log.i(tag, "getHeaderView DS: " + dates_sort[headerCount]);
			headerCount++;
		}

		if (mContext instanceof BarbersCalendar)
			((BarbersCalendar) mContext).sendDataFrom(dates_sort);

		holder.text.setText(BaseClass.returnDate(mItems.get(position).dayMonth));

		// The listener captures position, so the date used is the one this header was bound for.
		// Only a BarbersCalendar host opens booking from here.
		holder.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Singleton.getInstance().setUpdateAppt(false);
				Singleton.getInstance().setConfirmDate(mItems.get(position).dayMonth);
				if (mContext instanceof BarbersCalendar)
					((BarbersCalendar) mContext).changeActivityToAppt();
			}
		});

		return convertView;
	}

	/**
	 * headerCount counts the entries recorded in dates_sort, which holds at most seven header
	 * positions stored as strings.
	 */
	int headerCount = 0;
	int lengthArray = 0;
	String[] dates_sort = new String[7];

	@Override
	public long getHeaderId(int position) {
		// A leading '0' in the day is skipped; otherwise both day digits are summed as chars
		if ((String.valueOf(mItems.get(position).dayMonth.charAt(8))).equals("0")) {
			Log.d(minTag, "if -> 0: " + mItems.get(position).dayMonth.subSequence(0, 10).charAt(9));
			// For a day part "05" this returns the char '5', which is 53.
			return mItems.get(position).dayMonth.subSequence(0, 10).charAt(9);
		} else {
			Log.d(minTag, "if NOT 0: " + mItems.get(position).dayMonth.subSequence(0, 10).charAt(8) + mItems.get(position).dayMonth.subSequence(0, 10).charAt(9));
			// The two chars are added as numbers: a day part "12" gives '1' + '2' = 49 + 50 = 99.
			return mItems.get(position).dayMonth.subSequence(0, 10).charAt(8) + mItems.get(position).dayMonth.subSequence(0, 10).charAt(9);
		}
	}

	@Override
	public int getPositionForSection(int section) {
		Log.i(tag, "getPositionForSection: " + section);
		// With the sections [0, 2, 4], section 7 is clamped to 2 and returns 4, and a negative
		// section returns 0.
		if (mSectionIndices.length == 0) {
			return 0;
		}

		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		Log.i(tag, "getSectionForPosition: " + position);
		// Returns the section whose start is the last one at or below the position. With [0, 2,
		// 4], position 3 returns 1, position 9 returns 2, and a negative position returns -1.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		// These are the index-9 characters gathered in the constructor, one per section.
		return mSectionLetters;
	}

	public class NoViewHolder
	{
		TextView noText;
	}

	public class ViewHolder
	{
		TextView text;
		TextView text1;
		TextView text2;
		TextView text3;
	}


}
