// Stand-in for the pull-to-refresh library's pinned-section list (this variant is not served): the current section header stays drawn at the top.
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private OnScrollListener userListener;
	private View pinned;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context) {
		super(context);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (userListener != null) {
					userListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				if (userListener != null) {
					userListener.onScroll(view, first, visibleCount, totalCount);
				}
				updatePinned(first);
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		userListener = listener;
	}

	@Override
	protected void layoutChildren() {
		pinnedPosition = -1; // rows may have changed: rebuild the header after this layout
		super.layoutChildren();
	}

	private void updatePinned(int first) {
		ListAdapter adapter = getAdapter();
		int pos = -1;
		if (adapter instanceof PinnedSectionListAdapter) {
			for (int i = Math.min(first, adapter.getCount() - 1); i >= 0 && pos < 0; i--) {
				if (((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(i))) {
					pos = i;
				}
			}
		}
		if (pos < 0) {
			pinned = null;
		} else if (pos != pinnedPosition) {
			View v = adapter.getView(pos, null, this);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			v.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			pinned = v;
		}
		pinnedPosition = pos;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinned != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			pinned.draw(canvas);
			canvas.restore();
		}
	}
}
