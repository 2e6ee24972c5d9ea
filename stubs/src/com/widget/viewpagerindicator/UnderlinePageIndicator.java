// Stand-in for a view-pager indicator library (this variant is not served): an underline under the selected page that keeps a TabHost on the pager's page.
package com.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private TabHost tabHost;
	private boolean fades;
	private int position, scrollState;
	private float offset;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager, TabHost host) {
		pager = viewPager;
		tabHost = host;
		pager.setOnPageChangeListener(this);
		position = pager.getCurrentItem();
		invalidate();
	}

	/** When fading, the underline shows only while the pages are moving. */
	public void setFades(boolean fades) {
		this.fades = fades;
		invalidate();
	}

	public void setSelectedColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		// When fading, the underline vanishes at once when scrolling goes idle, whereas the
		// library's UnderlinePageIndicator fades it out gradually after a delay.
		if (adapter == null || adapter.getCount() == 0 || fades && scrollState == ViewPager.SCROLL_STATE_IDLE) {
			return;
		}
		float width = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) adapter.getCount();
		float left = getPaddingLeft() + width * (position + offset);
		canvas.drawRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		offset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			this.position = position;
			offset = 0;
			invalidate();
		}
		tabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		invalidate();
	}
}
