package renverel.statusguru.helperguru;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The viewer's ImageView: a pinch zooms between 1x and 4x, and one finger pans while zoomed.
 * Unzoomed, it leaves horizontal swipes to the ViewPager around it.
 */
public class TouchImageViewZoom extends AppCompatImageView {

    static final float MAX_SCALE = 4f;
    Matrix mMatrix = new Matrix();
    float mScale = 1f;
    PointF mLast = new PointF();
    ScaleGestureDetector mScaleDetector;

    public TouchImageViewZoom(Context context) {
        this(context, null);
    }

    public TouchImageViewZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                float factor = newScale / mScale;
                mScale = newScale;
                // The first zoom starts from the fitted image that the view already draws.
                if (getScaleType() != ScaleType.MATRIX) {
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                if (mScale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mScale > 1f && !mScaleDetector.isInProgress()) {
            mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
            setImageMatrix(mMatrix);
        }
        mLast.set(event.getX(), event.getY());
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // While zoomed a drag pans the image, so the ViewPager must not take it as a page turn.
        return mScale > 1f;
    }
}
