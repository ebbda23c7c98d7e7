/*
 * Builds a horizontally scrolling row of TextView tabs, one for each page of the pager given to
 * setViewPager, inside a LinearLayout strip. A tap on a tab sets the pager's current item. The
 * pager's page-selected callback then redraws the strip and scrolls the selected tab's left edge
 * into view. The strip paints the bar itself from the pager's current item and the colorizer, both
 * read from the outer class. setDistributeEvenly only affects tabs built by a later setViewPager.
 */
package der.welrenex_v1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one for each page of a ViewPager, with the page's title. Tapping a tab shows
 * its page, and a bar in the colorizer's colour marks the tab of the page shown.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/** Gives the colour of the bar under the tab at a position. */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	/**
	 * The scroll view's only child; the tab at child index i is page i, which both onDraw and
	 * onPageSelected rely on.
	 */
	private final TabStrip strip;
	private ViewPager viewPager;
	/**
	 * Read only while setViewPager builds the tabs, so a later change leaves the existing tabs'
	 * widths as they were.
	 */
	private boolean distributeEvenly;
	private TabColorizer colorizer;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the strip stretch to the scroll view's full width when the tabs are narrower, which
		// the weighted tabs need to share that width.
		setFillViewport(true);
		strip = new TabStrip(context);
		addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer colorizer) {
		this.colorizer = colorizer;
		// The strip, not this view, paints the bar, so the strip is the view that must redraw with
		// the new colour.
		strip.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		// Clears the tabs first so a repeated call does not append a second set; a null pager
		// leaves an empty strip that onDraw skips.
		strip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The bar's place comes from getCurrentItem at draw time, so a redraw is enough to
				// move it.
				strip.invalidate();
				View tab = strip.getChildAt(position);
				if (tab != null) {
					// Scrolls so the tab's left edge lines up with the view's left; the null check
					// covers a position with no tab built.
					smoothScrollTo(tab.getLeft(), 0);
				}
			}
		});
		// The pager needs its adapter set before this call, since the tab count and titles come
		// from it.
		PagerAdapter adapter = viewPager.getAdapter();
		// 12 dp converted to pixels for the current screen: at density 3 this gives 36 px on every
		// side of each tab.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			// The loop index is copied into a final local so each click listener keeps its own
			// page.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SlidingTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 splits the row equally: with 4 tabs each one takes a
			// quarter of the strip.
			LinearLayout.LayoutParams params = distributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			strip.addView(tab, params);
		}
	}

	private class TabStrip extends LinearLayout {

		private final Paint paint = new Paint();

		TabStrip(Context context) {
			super(context);
			// A LinearLayout does not run onDraw by default, and the bar is drawn there.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (viewPager == null || getChildCount() == 0) {
				return;
			}
			int position = viewPager.getCurrentItem();
			View tab = getChildAt(position);
			if (tab == null) {
				return;
			}
			// Dark gray when no colorizer is set.
			paint.setColor(colorizer != null ? colorizer.getIndicatorColor(position) : Color.DKGRAY);
			// A 3 dp bar along the strip's bottom edge, e.g. 6 px at density 2, spanning the tab
			// from its left to its right.
			int thickness = (int) (3 * getResources().getDisplayMetrics().density);
			canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), paint);
		}
	}
}
