// Stand-in for the pull-to-refresh library (this variant is not served): a pull-to-refresh list with pinned section headers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;

public class PullToRefreshListViewPinned extends PullToRefreshBase<PinnedSectionListView> {
	public PullToRefreshListViewPinned(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PinnedSectionListView createRefreshableView(Context context) {
		return new PinnedSectionListView(context);
	}
}
