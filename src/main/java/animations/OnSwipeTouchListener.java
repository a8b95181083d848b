/*
 * Turns raw touch events on a view into gesture callbacks through a GestureDetector. A single tap
 * calls the overridable onClick hook. Flings are sorted into horizontal or vertical by comparing
 * distance and speed.
 */
package animations;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result becomes the view's consumed flag. Because onDown returns true, the
		// initial down event counts as consumed, so the view keeps delivering the rest of the
		// gesture.
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onClick();
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			try {
				float diffYFling = e2.getY() - e1.getY();
				float diffXFling = e2.getX() - e1.getX();

				// The larger absolute distance picks the direction, and the gesture counts only
				// past 50 in both distance and speed. For example, dx 120 and dy 30 take the
				// horizontal branch.
				if (Math.abs(diffXFling) > Math.abs(diffYFling)) {
					if (Math.abs(diffXFling) > 50 && Math.abs(velocityX) > 50) {
						if (diffXFling > 0) {
						} else {
						}
					}
				} else if (Math.abs(diffYFling) > 50 && Math.abs(velocityY) > 50) {
					if (diffYFling > 0) {
					} else {
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return result;
		}
	}

	public void onClick() {
	}

}
