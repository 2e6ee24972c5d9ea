/*
 * Turns a list of dated sections, each holding clients, into one flat list of header rows and
 * client rows for a pinned-section list view. The constructor stores the data, calls the
 * prepareSections hook with the section count, and then builds the rows with initListItem.
 * getView, getItemViewType and isItemViewTypePinned all read that row list, so headers (type 1)
 * stay pinned while client rows (type 0) scroll. Client rows show the name, a partly hidden phone
 * number and the date without its year, and the confirm button is hidden.
 */
package com.belvitra.assistant.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.reqdatamode.ReqItemConfirm;
import com.belvitra.assistant.reqdatamode.ReqWaitComfirmClientMode;
import com.belvitra.assistant.utility.ApplicationUtils;

import java.util.ArrayList;

public class BookingKeyWordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
	
	/**
	 * Set once from data.size() in the constructor; initListItem loops up to this count rather
	 * than re-reading data.size().
	 */
	private int sectionsNumber = 0;
	private Context context;
	private ArrayList<ReqWaitComfirmClientMode.ContentData> data;
	/**
	 * Running counters used only while initListItem builds rows; both restart at 0 on each build.
	 */
	private int sectionPosition = 0, listPosition = 0;
	private ArrayList<ReqItemConfirm> listItems;
	private String TAG = BookingKeyWordAdapter.class.getSimpleName();

	public BookingKeyWordAdapter(Context context, ArrayList<ReqWaitComfirmClientMode.ContentData> data) {
		this.context = context;
		this.data = data;
		listItems = new ArrayList<ReqItemConfirm>();
		sectionsNumber = data.size();
		prepareSections(sectionsNumber);
		
		initListItem();
	}
	
	/**
	 * Rebuilds listItems from scratch. A section with an empty client list adds no header, yet it
	 * still uses up a sectionPosition and a listPosition. A null client list stops the loop, which
	 * leaves out that section and every later one. Example: sections A with 2 clients, B with 0
	 * and C with 1 give A(0,0), a1(0,1), a2(0,2), C(2,4), c1(2,5) as (sectionPosition,
	 * listPosition).
	 */
	public void initListItem(){
		if (listItems.size() > 0) {
			listItems.clear();
		}
		sectionPosition = listPosition = 0;
		for (int i = 0; i < sectionsNumber; i++) {
			// type 1 is a section header, type 0 a client row
			ReqItemConfirm section = new ReqItemConfirm(1, data.get(i).getTime());
			if (data.get(i).getClients() == null) {
				break;
			}
			int itemsNumber = data.get(i).getClients().size();

			section.sectionPosition = sectionPosition;
			section.listPosition = listPosition++;
			// Runs for every section that reaches here, including empty ones whose header is never
			// added to listItems.
			onSectionAdded(section, sectionPosition);
			if (itemsNumber != 0) {
				listItems.add(section);

				for (int j = 0; j < itemsNumber; j++) {
					ReqItemConfirm item = new ReqItemConfirm(0, data.get(i)
							.getClients().get(j));
					item.sectionPosition = sectionPosition;
					item.listPosition = listPosition++;
					listItems.add(item);
				}
			}

			sectionPosition++;
		}
		
	}
		           
	protected void onSectionAdded(ReqItemConfirm section, int sectionPosition) {
	}

	/**
	 * Hook for subclasses, called with the number of sections before the
	 * list items are built.
	 * 
	 * @param sectionsNumber
	 */
	protected void prepareSections(int sectionsNumber) {
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public ReqItemConfirm getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the rows are rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReqItemConfirm item = getItem(position);
		final ReqWaitComfirmClientMode.WaitClientItem waitClientItem = item.getWaitClientItem();
		ViewHolder holder = null;
		// Both row kinds share one layout, so a recycled view may come from either kind; each
		// branch below therefore sets the visibility of both the title and the client block.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_confirm_booking_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (item.getType() == 1) {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.layout1.setVisibility(View.GONE);
			// These three keys get their labels; any other key is shown as it is.
			if ("social".equals(item.getText())) {
				holder.titleText.setText("社会");
			} else if ("org".equals(item.getText())) {
				holder.titleText.setText("合伙人");
			} else if ("nature".equals(item.getText())){
				holder.titleText.setText("自然来访");
			} else {
				holder.titleText.setText(item.getText());
			}
		} else {
			holder.titleText.setVisibility(View.GONE);
			holder.layout1.setVisibility(View.VISIBLE);
			holder.nameTextView.setText(waitClientItem.clientName);
			String number = waitClientItem.clientPhone;
			// hide part of the phone number
			if (number != null && number.length() > 5) {
				// Keeps the first three characters, puts two asterisks in place of characters 4
				// and 5, and keeps the rest: "13812345678" becomes "138**345678". Null and numbers
				// of five or fewer characters are shown unchanged.
				number = number.substring(0, 3) + "**" + number.substring(5, number.length());
			}
			holder.phoneNumberTextView.setText(number);
			// An empty or null time clears the date text, so a recycled row never keeps an earlier
			// row's date.
			if (!TextUtils.isEmpty(waitClientItem.time)) {
				String lastModified = waitClientItem.time;
				String dateNoY = ApplicationUtils.getLastModifiedFomatNoY(lastModified);
				holder.dateTextView.setText(dateNoY);
			} else {
				holder.dateTextView.setText("");
			}
			holder.confirmButton.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row; it is stored as the view's tag so the lookups
	 * run once per inflated view.
	 */
	private class ViewHolder {
		private TextView titleText;
		private View layout1;
		TextView nameTextView;
		TextView phoneNumberTextView;
		TextView dateTextView;
		TextView confirmButton;

		public ViewHolder(View baseView) {
			titleText = (TextView) baseView.findViewById(R.id.RelativeLayout0);
			layout1 = baseView.findViewById(R.id.RelativeLayout1);
			nameTextView = (TextView) baseView
					.findViewById(R.id.confirmBooking_textView_name);
			phoneNumberTextView = (TextView) baseView
					.findViewById(R.id.confirmBooking_textView_phoneNumber);
			dateTextView = (TextView) baseView
					.findViewById(R.id.confirmBooking_textView_date);
			confirmButton = (TextView) baseView
					.findViewById(R.id.confirmBooking_button_confirm);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, 0 for client rows and 1 for headers, matching the values getItemViewType
		// returns.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only headers (type 1) stay pinned at the top while scrolling.
		return viewType == 1;
	}

}
