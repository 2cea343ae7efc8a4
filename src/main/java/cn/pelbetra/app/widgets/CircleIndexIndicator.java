/*
 * Measures and draws a centred row of page dots. setCount changes the size the view asks for, so
 * it requests layout as well as a repaint, while setCurrentIndex only repaints. onMeasure and
 * onDraw compute the row width the same way, so the drawn row matches the measured size.
 */
package cn.pelbetra.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.momock.widget.IIndexIndicator;

/**
 * A row of small circles, one per page; the current page's circle is white, the others grey.
 */
public class CircleIndexIndicator extends View implements IIndexIndicator {
	int count;
	int currentIndex;
	float radius;
	float spacing;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleIndexIndicator(Context context) {
		this(context, null);
	}

	public CircleIndexIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes follow screen density: radius 3 dp and gap 6 dp, so 9 and 18 px at density 3.
		radius = 3 * density;
		spacing = 6 * density;
	}

	@Override
	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentIndex(int index) {
		currentIndex = index;
		invalidate();
	}

	public int getCount() {
		return count;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For 3 dots at density 2 the row is 3 × 12 + 2 × 12 = 60 px plus padding; a count of 0
		// gives padding only.
		int width = (int) (count * 2 * radius + Math.max(count - 1, 0) * spacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circles are centred in the view.
		float rowWidth = count * 2 * radius + Math.max(count - 1, 0) * spacing;
		// x starts at the first dot's centre, one radius past half the spare width; each step then
		// adds one diameter plus the gap.
		float x = (getWidth() - rowWidth) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// An index outside 0 to count − 1 leaves every dot grey.
			paint.setColor(i == currentIndex ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + spacing;
		}
	}
}
