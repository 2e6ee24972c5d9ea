package com.belvitra.assistant.activity;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FillingFragment extends Fragment {
	public TextView headerTextView;
	public Object filingQuene;
	private final List<String> checkIdlists = new ArrayList<String>();

	public List<String> getCheckIdlists() {
		return checkIdlists;
	}

	public void addcheckIdlists(String id) {
		checkIdlists.add(id);
	}

	public void setShowBottomBtns(boolean show) {
	}

	public FillingTabActivity getFillingActivityListener() {
		return (FillingTabActivity) getActivity();
	}
}
