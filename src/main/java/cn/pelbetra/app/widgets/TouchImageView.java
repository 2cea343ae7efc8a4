package cn.pelbetra.app.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers, pans while zoomed and reports a single tap. The
 * picture is fitted (FIT_CENTER) until a pinch starts, which carries on from that fitted matrix.
 */
public class TouchImageView extends ImageView {
	static final float MAX_SCALE = 4f;
	Matrix matrix = new Matrix();
	float scale = 1f;
	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;
	View.OnClickListener onSingleTapListener;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				if (getScaleType() != ScaleType.MATRIX) {
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
					setImageMatrix(matrix);
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The zoom stays between the fitted picture and MAX_SCALE times it.
				float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
				float factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				if (scale == 1f)
					resetZoom();
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onSingleTapListener != null)
					onSingleTapListener.onClick(TouchImageView.this);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale > 1f) {
					matrix.postTranslate(-distanceX, -distanceY);
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	public void setOnSingleTapListener(View.OnClickListener listener) {
		onSingleTapListener = listener;
	}

	/**
	 * Back to the whole picture fitted in the view.
	 */
	public void resetZoom() {
		scale = 1f;
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed the pager must not take the drag as a page swipe.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		return true;
	}
}
