/*
 * Builds one list row per dealing customer, showing the name, a partly masked phone number and a
 * formatted date, plus three buttons that each open a different activity carrying the customer's
 * id, name, phone and customerId. Two lists are kept: data is what getCount and getView show,
 * while steadyData holds every entry so that MyFilter can search it and restore() can refill the
 * view. The add, remove and clear methods change both lists together.
 */
package com.belvitra.assistant.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.DealFormActivity;
import com.belvitra.assistant.activity.RefundFormActivity;
import com.belvitra.assistant.activity.RelateActivity;
import com.belvitra.assistant.uibean.DealingCustomer;
import com.belvitra.assistant.utility.Utils;

import java.util.ArrayList;

@SuppressLint("WrongViewCast")
public class ConfirmDealingListViewAdapter extends BaseAdapter implements
		Filterable {

	Context context;
	MyFilter filter = new MyFilter();
	LayoutInflater mInflater;
	// data List
	private ArrayList<DealingCustomer> data = new ArrayList<DealingCustomer>();
	// unfiltered data list, used to restore the list after filtering
	private ArrayList<DealingCustomer> steadyData = new ArrayList<DealingCustomer>();

	public ConfirmDealingListViewAdapter(Context context,
			ArrayList<DealingCustomer> data) {
		this.context = context;
		// The caller's list is held by reference, so until the first filter result replaces it,
		// changes made through the adapter also show in the caller's list.
		this.data = data;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// steadyData is a separate list, so later swaps or clears of data leave the full set
		// intact.
		steadyData.addAll(data);

	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Indexes data, so position refers to the current, possibly filtered, list rather than
		// steadyData.
		final DealingCustomer item = data.get(position);

		ViewHolder viewHolder;
		// Rows are recycled: a row is inflated and its views looked up only once, and later calls
		// reuse the holder stored in its tag. Every field and listener below is therefore set on
		// each call, so a reused row shows this item and its buttons act on it, not on the entry
		// it showed before.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.view_confirm_dealing_listview_item, null);

			viewHolder = new ViewHolder((TextView) convertView
					.findViewById(R.id.confirmDealing_textView_name),
					(TextView) convertView
							.findViewById(R.id.confirmDealing_textView_phoneNumber),
					(TextView) convertView
							.findViewById(R.id.confirmDealing_textView_date),
					(Button) convertView
							.findViewById(R.id.confirmDealing_button_confirm),
					(Button) convertView
							.findViewById(R.id.confirmDealing_button_undeal),
					(Button) convertView
							.findViewById(R.id.confirmDealing_button_relate));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameTextView.setText(item.customer.name);

		String number = item.customer.phone;

		StringBuilder sb = new StringBuilder();

		// Hides the 4th and 5th characters and keeps at most 11. For example, 13812345678 shows
		// as 138**345678 and 87654321 as 876**321; numbers of 5 characters or fewer, and null,
		// are shown as they are.
		if (null != number && number.length() > 5) {

			sb.append(number.substring(0, 3)).append("**")
					.append(number.subSequence(5, Math.min(11, number.length())));

			viewHolder.phoneNumberTextView.setText(sb.toString());

		} else {
			viewHolder.phoneNumberTextView.setText(number);
		}

		// set date
		viewHolder.dateTextView
				.setText(Utils.getFormatedDateAll(item.customer.date));

		// set confirm button
		viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DealFormActivity.class);
				// NEW_TASK lets startActivity run from the adapter's context even when that
				// context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", item.customer.id);
				intent.putExtra("name", item.customer.name);
				intent.putExtra("phone", item.customer.phone);
				intent.putExtra("customerId", item.customer.customerId);

				context.startActivity(intent);

			}
		});

		// set undeal button
		viewHolder.undealButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RefundFormActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.putExtra("id", item.customer.id);
				intent.putExtra("name", item.customer.name);
				intent.putExtra("phone", item.customer.phone);
				intent.putExtra("customerId", item.customer.customerId);
				context.startActivity(intent);

			}
		});

		// set relate button
		viewHolder.relateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RelateActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", item.customer.id);
				intent.putExtra("customerId", item.customer.customerId);
				intent.putExtra("phone", item.customer.phone);
				intent.putExtra("name", item.customer.name);

				context.startActivity(intent);

			}
		});

		return convertView;
	}

	@Override
	public android.widget.Filter getFilter() {

		return filter;
	}

	/**
	 * Caches a row's six child views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {

		TextView nameTextView;
		TextView phoneNumberTextView;
		TextView dateTextView;
		Button confirmButton;
		Button undealButton;
		Button relateButton;

		public ViewHolder() {

		}

		public ViewHolder(TextView nameTextView, TextView phoneNumberTextView,
				TextView dateTextView, Button confirmButton, Button undealButton,
				Button relateButton) {

			this.nameTextView = nameTextView;
			this.phoneNumberTextView = phoneNumberTextView;
			this.dateTextView = dateTextView;
			this.confirmButton = confirmButton;
			this.undealButton = undealButton;
			this.relateButton = relateButton;
		}

	}

	private class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String searchingString = constraint.toString();
			FilterResults results = new FilterResults();

			ArrayList<DealingCustomer> filtedData = new ArrayList<DealingCustomer>();

			// When the search string is empty nothing is matched, so the list goes blank rather
			// than showing everything until restore() is called.
			if (!Utils.isStringEmpty(searchingString)) {
				// The mutators below change steadyData on the UI thread, under the same lock.
				synchronized (ConfirmDealingListViewAdapter.this) {
					for (DealingCustomer c : steadyData) {

						// Matching is a case-sensitive substring test on name and phone joined
						// with no separator; name Ann and phone 13812345678 give Ann13812345678,
						// so a search for n138 also matches.
						String temString = c.customer.name + c.customer.phone;

						if (temString.contains(searchingString)) {
							filtedData.add(c);
						}
					}
				}

				results.count = filtedData.size();
				results.values = filtedData;

			}

			// Covers both the empty-search path, where count keeps its default of 0, and a search
			// with no matches, so publishResults always receives a non-null list.
			if (results.count <= 0) {
				results.count = 0;
				results.values = new ArrayList<DealingCustomer>();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Swaps in the match list instead of copying into data, so data stops referring to the
			// caller's list after the first filter.
			data = (ArrayList<DealingCustomer>) results.values;
			notifyDataSetChanged();
		}

	};

	/**
	 * Copies steadyData into the list data currently refers to, so the full set shows again after
	 * filtering.
	 */
	public void restore() {
		data.clear();
		data.addAll(steadyData);
		notifyDataSetChanged();

	}

	/**
	 * The mutators do not call notifyDataSetChanged, so the caller must do so afterwards to
	 * refresh the list.
	 */
	public synchronized void addItem(DealingCustomer c) {
		data.add(c);
		steadyData.add(c);
	}

	public synchronized void removeItem(int position) {
		// The entry is looked up in data before it is removed there, because removal shifts
		// indices; steadyData then drops the first element equal to it.
		steadyData.remove(data.get(position));
		data.remove(position);
	}

	public synchronized void addAll(ArrayList<DealingCustomer> newData) {
		data.addAll(newData);
		steadyData.addAll(newData);
	}

	public synchronized void clearItems() {
		data.clear();
		steadyData.clear();
	}

	public ArrayList<DealingCustomer> getData() {
		return data;
	}

}
