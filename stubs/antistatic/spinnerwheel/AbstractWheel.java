/*
 * Stand-in for android-spinnerwheel's antistatic.spinnerwheel.AbstractWheel: a simple wheel that
 * shows visibleItems rows (5 by default) of its adapter around the current item, which sits in the
 * middle at full opacity (the others dimmed). Dragging moves one item per row height, a tap on a
 * row selects it; setCurrentItem (no animation) and data changes of the adapter redraw it.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

public abstract class AbstractWheel extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean isCyclic;

	private float downY;
	private float lastY;
	private float dragOffset;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildItems();
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out-of-range indexes wrap when cyclic and are ignored otherwise. */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			currentItem = index;
			buildItems();
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		buildItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildItems();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Rows for current - visibleItems/2 onwards; rows past the ends are blank (invisible) items. */
	private void buildItems() {
		removeAllViews();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			int index = isCyclic ? (i % count + count) % count : i;
			View item;
			if (index >= 0 && index < count) {
				item = viewAdapter.getItem(index, null, this);
			} else {
				item = viewAdapter.getItem(0, null, this);
				item.setVisibility(INVISIBLE);
			}
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getItemsCount();
		if (!isEnabled() || count == 0 || visibleItems <= 0) {
			return false;
		}
		int rowHeight = getHeight() / visibleItems;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			dragOffset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			if (rowHeight > 0) {
				int steps = (int) (dragOffset / rowHeight);
				if (steps != 0) {
					dragOffset -= steps * rowHeight;
					moveTo(currentItem - steps, count);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (rowHeight > 0 && Math.abs(event.getY() - downY) < rowHeight / 2) {
				moveTo(currentItem + (int) (event.getY() / rowHeight) - visibleItems / 2, count);
			}
			break;
		}
		return true;
	}

	private void moveTo(int index, int count) {
		if (!isCyclic) {
			index = Math.max(0, Math.min(count - 1, index));
		}
		setCurrentItem(index, false);
	}
}
