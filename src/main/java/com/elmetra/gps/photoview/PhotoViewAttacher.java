package com.elmetra.gps.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * The touch handling and picture placement of a PhotoView: the picture is placed by its scale
 * type (the base matrix), pinch zoom (up to MAX_SCALE) and dragging a zoomed picture change a
 * second matrix on top of it. A tap goes to the OnViewTapListener, a long press to the view's
 * OnLongClickListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        /** x and y are where the view was tapped, in its own coordinates. */
        void onViewTap(View view, float x, float y);
    }

    /**
     * The zoom is measured against the base placement, so 3 means three times the fitted size.
     */
    static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];

    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private OnViewTapListener mViewTapListener;
    /** While false (the open or close transition runs) touches are ignored. */
    private boolean mEnabled = true;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // This takes over the view's touch listener. A later setOnTouchListener on the view would
        // cut the attacher off.
        imageView.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Without true on the down, the detector reports no later tap, scroll or long
                // press.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mImageView.performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // An unzoomed picture does not move. The pager, left free to intercept at the
                // down, takes the drag.
                if (mScaleDetector.isInProgress() || getScale() <= 1f) {
                    return false;
                }
                // dx and dy are the distance scrolled (last position minus new one), so the
                // picture moves by their negation.
                mSuppMatrix.postTranslate(-dx, -dy);
                checkAndApply();
                // at a side edge the pager may take the drag over to turn the page
                RectF rect = getDisplayRect();
                // A negative dx is a finger moving right, toward the left side. After clamping,
                // rect.left is 0 exactly when that side is reached.
                boolean atEdge = (dx < 0 && rect.left >= 0) || (dx > 0 && rect.right <= mImageView.getWidth());
                ViewParent parent = mImageView.getParent();
                if (atEdge && parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                if (scale * factor > MAX_SCALE) {
                    // The zoom is capped at MAX_SCALE: at scale 2.5 a factor of 1.5 becomes 1.2.
                    // Shrinking below 1 is not capped here; checkAndApply snaps it back.
                    factor = MAX_SCALE / scale;
                }
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndApply();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    /** MATRIX is not a placement of its own here; it keeps the current one. */
    public void setScaleType(ScaleType scaleType) {
        // Null, MATRIX and the current type are ignored. A real change re-places the picture and
        // drops the zoom.
        if (scaleType != null && scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** The zoom on top of the base placement, 1 when not zoomed. */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // MSCALE_X is the zoom because the supp matrix only ever gets uniform scales and
        // translations.
        return mValues[Matrix.MSCALE_X];
    }

    /** Places the picture again by the scale type, zoom reset; call on a new picture or size. */
    public void update() {
        mSuppMatrix.reset();
        computeBaseMatrix(mBaseMatrix);
        checkAndApply();
    }

    /** The base placement of the drawable in the view by the scale type, without zoom. */
    void computeBaseMatrix(Matrix matrix) {
        matrix.reset();
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // Before layout, or without a sized drawable, the matrix stays identity.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        float sw = vw / dw;
        float sh = vh / dh;
        switch (mScaleType) {
        case CENTER:
            // CENTER never scales, so a picture larger than the view is cut off at its edges.
            matrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
            break;
        case CENTER_CROP: {
            // CENTER_CROP fills the view: 1000x500 in 500x500 gives s = 1 and x offset -250.
            float s = Math.max(sw, sh);
            matrix.postScale(s, s);
            matrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
            break;
        }
        case CENTER_INSIDE: {
            // CENTER_INSIDE never enlarges: 200x100 in 1000x1000 keeps s = 1.
            float s = Math.min(1f, Math.min(sw, sh));
            matrix.postScale(s, s);
            matrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
            break;
        }
        // This covers FIT_CENTER, FIT_START, FIT_END and FIT_XY. MATRIX is never stored.
        default: {
            RectF src = new RectF(0, 0, dw, dh);
            RectF dst = new RectF(0, 0, vw, vh);
            Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
            if (mScaleType == ScaleType.FIT_START) {
                fit = Matrix.ScaleToFit.START;
            } else if (mScaleType == ScaleType.FIT_END) {
                fit = Matrix.ScaleToFit.END;
            } else if (mScaleType == ScaleType.FIT_XY) {
                fit = Matrix.ScaleToFit.FILL;
            }
            matrix.setRectToRect(src, dst, fit);
            break;
        }
        }
    }

    /** Where the drawable is shown now, in the view's content coordinates. */
    public RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            // The rect is one shared object. Callers that keep it must copy it.
            mDisplayRect.setEmpty();
            return mDisplayRect;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Shows the picture: unzoomed just as placed, zoomed kept over the view (centred where it is
     * smaller than the view).
     */
    private void checkAndApply() {
        // A zoom at or below 1 snaps back to the base placement and drops any pan.
        if (getScale() <= 1f) {
            mSuppMatrix.reset();
            mImageView.setImageMatrix(mBaseMatrix);
            return;
        }
        RectF rect = getDisplayRect();
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // An axis smaller than the view is centred, and a larger one has any edge gap closed. With
        // a view 1000 high and a picture 600 high at top 0, dy is 200.
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        mSuppMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the view's own handling.
        if (!mEnabled || mImageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // a zoomed picture keeps the drag until it reaches a side
            ViewParent parent = v.getParent();
            if (parent != null) {
                // At the down, a zoomed picture keeps the parent from intercepting. onScroll gives
                // the drag back at a side.
                parent.requestDisallowInterceptTouchEvent(getScale() > 1f);
            }
        }
        // The scale detector sees each event first, so isInProgress is already current when
        // onScroll runs.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
