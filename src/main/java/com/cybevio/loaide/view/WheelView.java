package com.cybevio.loaide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.cybevio.loaide.R;

/**
 * A wheel of items: the current one sits in the middle row over the wheel_val highlight, with two
 * neighbours above and below. A vertical drag moves the current item one per row height.
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	private static final int ROWS = 5;

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable highlight;
	private final int rowHeight;
	private ArrayWheelAdapter<?> adapter;
	private int current;
	private float downY;
	private int downItem;

	public WheelView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		rowHeight = (int) (36 * getResources().getDisplayMetrics().density);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		setBackgroundResource(R.drawable.wheel_bg);
		highlight = getResources().getDrawable(R.drawable.wheel_val);
	}

	/** Keeps the current index: a following setCurrentItem tells the listeners of any change. */
	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	/**
	 * Moves to index, clamped to the adapter's items. The changing listeners are called, in the
	 * order added, only when the index changes.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != current) {
			int old = current;
			current = index;
			invalidate();
			for (OnWheelChangedListener l : listeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener l) {
		listeners.add(l);
	}

	/** The item in the middle row; current may lie past a newly set, shorter adapter. */
	private int shownItem() {
		return Math.min(current, adapter.getItemsCount() - 1);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize(ROWS * rowHeight, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int mid = getHeight() / 2;
		highlight.setBounds(0, mid - rowHeight / 2, getWidth(), mid + rowHeight / 2);
		highlight.draw(canvas);
		if (adapter == null) {
			return;
		}
		float baseline = mid - (paint.ascent() + paint.descent()) / 2;
		for (int i = -ROWS / 2; i <= ROWS / 2; i++) {
			int item = shownItem() + i;
			if (item >= 0 && item < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(adapter.getItem(item), getWidth() / 2f, baseline + i * rowHeight, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (adapter != null) {
			if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downY = e.getY();
				downItem = shownItem();
			} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
				// Dragging up brings the following items into the middle.
				setCurrentItem(downItem + Math.round((downY - e.getY()) / rowHeight));
			}
		}
		return true;
	}
}
