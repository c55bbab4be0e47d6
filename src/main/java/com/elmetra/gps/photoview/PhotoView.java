package com.elmetra.gps.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * A zoomable picture for the picture browsers (see PhotoViewAttacher), with the opening and
 * closing transition between the thumbnail the user tapped and the full view: setOriginalInfo
 * gives the thumbnail's size and place on screen, transformIn grows the picture from it (as soon
 * as the view is laid out and has a picture), transformOut shrinks it back, and the
 * TransformListener hears when either ends.
 */
public class PhotoView extends ImageView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    private static final long TRANSFORM_DURATION = 300;

    public interface TransformListener {
        /** mode is STATE_TRANSFORM_IN or STATE_TRANSFORM_OUT. */
        void onTransformComplete(int mode);
    }

    private final PhotoViewAttacher mAttacher;
    /** A scale type set while the ImageView constructor runs, before the attacher exists. */
    private ScaleType mPendingScaleType;

    private int mOriginalWidth;
    private int mOriginalHeight;
    private int mOriginalLocationX;
    private int mOriginalLocationY;
    private TransformListener mTransformListener;
    /** A transition asked for but not running yet (0: none). */
    private int mPendingMode;
    private boolean mTransforming;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This goes to ImageView directly, not through the override below, so the view always
        // draws with the image matrix set by the attacher and the transitions.
        super.setScaleType(ScaleType.MATRIX);
        mAttacher = new PhotoViewAttacher(this);
        // The ImageView constructor may call setScaleType from XML while mAttacher is still null.
        // mPendingScaleType must keep no field initializer, because one would run after super()
        // and wipe that value.
        if (mPendingScaleType != null) {
            mAttacher.setScaleType(mPendingScaleType);
        }
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mAttacher == null) {
            mPendingScaleType = scaleType;
        } else {
            mAttacher.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        // While the ImageView constructor runs, this answers with the attacher's default.
        return mAttacher == null ? ScaleType.FIT_CENTER : mAttacher.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        pictureChanged();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        pictureChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            pictureChanged();
        }
    }

    private void pictureChanged() {
        // mAttacher is null while the ImageView constructor sets a picture from XML. During a
        // transition, update would overwrite the animated matrix.
        if (mAttacher == null || mTransforming) {
            return;
        }
        mAttacher.update();
        // A new picture or a first layout may be what a waiting transformIn still needed.
        startPendingTransform();
    }

    /** The tapped thumbnail: its size and its top-left corner on screen, in pixels. */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalLocationX = locationX;
        mOriginalLocationY = locationY;
    }

    public void setOnTransformListener(TransformListener listener) {
        mTransformListener = listener;
    }

    /** Grows the picture out of the thumbnail once the view is laid out and has a picture. */
    public void transformIn() {
        // This only records the request. A later transformIn or transformOut before it starts
        // replaces it.
        mPendingMode = STATE_TRANSFORM_IN;
        startPendingTransform();
    }

    /**
     * Shrinks the picture back into the thumbnail. Ends through the listener even when there is
     * nothing to animate; the listener may be set right after this call.
     */
    public void transformOut() {
        mPendingMode = STATE_TRANSFORM_OUT;
        if (!canTransform()) {
            mPendingMode = 0;
            // Posting rather than calling lets a listener set right after transformOut still hear
            // the end.
            post(new Runnable() {
                @Override
                public void run() {
                    notifyTransformComplete(STATE_TRANSFORM_OUT);
                }
            });
            return;
        }
        startPendingTransform();
    }

    private boolean canTransform() {
        Drawable d = getDrawable();
        // A drawable without an intrinsic size (ColorDrawable gives -1) cannot be mapped to the
        // thumbnail.
        return getWidth() > 0 && getHeight() > 0 && d != null && d.getIntrinsicWidth() > 0
                && d.getIntrinsicHeight() > 0;
    }

    private void startPendingTransform() {
        // A request made while another transition runs stays pending and starts when that one
        // ends.
        if (mPendingMode == 0 || mTransforming || !canTransform()) {
            return;
        }
        final int mode = mPendingMode;
        mPendingMode = 0;
        mTransforming = true;
        // Touches are ignored so that they cannot change the matrix during the animation.
        mAttacher.setEnabled(false);

        Drawable d = getDrawable();
        final RectF source = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // the thumbnail's place in this view's content coordinates
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Screen to content coordinates: a thumbnail at screen (100, 500), with the view at (0,
        // 75) and no padding, gives left 100, top 425.
        float left = mOriginalLocationX - location[0] - getPaddingLeft();
        float top = mOriginalLocationY - location[1] - getPaddingTop();
        final RectF thumb = new RectF(left, top, left + mOriginalWidth, top + mOriginalHeight);
        // the full view placement (zoom dropped)
        Matrix full = new Matrix();
        mAttacher.computeBaseMatrix(full);
        final RectF shown = new RectF(source);
        full.mapRect(shown);

        // Closing starts from the current zoomed placement. The rect is copied because
        // getDisplayRect reuses one object.
        final RectF from = mode == STATE_TRANSFORM_IN ? thumb : new RectF(mAttacher.getDisplayRect());
        final RectF to = mode == STATE_TRANSFORM_IN ? shown : thumb;
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new DecelerateInterpolator();
        final Matrix matrix = new Matrix();
        final RectF rect = new RectF();

        Runnable frame = new Runnable() {
            @Override
            public void run() {
                // t is clamped at 1 so the last frame lands exactly on "to". At 150 ms, t is 0.5
                // and the decelerated f is 1-(1-0.5)^2 = 0.75.
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) TRANSFORM_DURATION);
                float f = interpolator.getInterpolation(t);
                rect.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                // CENTER keeps the picture's aspect ratio. When the thumbnail's shape differs, the
                // picture is fitted inside it, not cropped.
                matrix.setRectToRect(source, rect, Matrix.ScaleToFit.CENTER);
                setImageMatrix(matrix);
                if (t < 1f) {
                    postFrame(this);
                    return;
                }
                mTransforming = false;
                mAttacher.setEnabled(true);
                if (mode == STATE_TRANSFORM_IN) {
                    // After opening, the attacher's base placement replaces the animation matrix.
                    // After closing, the picture stays at the thumbnail.
                    mAttacher.update();
                }
                notifyTransformComplete(mode);
                // A transition asked for during this one starts only after the listener has heard
                // the end.
                startPendingTransform();
            }
        };
        postFrame(frame);
    }

    private void postFrame(Runnable frame) {
        // postOnAnimation exists from API 16 on. Older systems wait 16 ms, about one 60 Hz frame.
        if (Build.VERSION.SDK_INT >= 16) {
            SDK16.postOnAnimation(this, frame);
        } else {
            postDelayed(frame, 16);
        }
    }

    private void notifyTransformComplete(int mode) {
        if (mTransformListener != null) {
            mTransformListener.onTransformComplete(mode);
        }
    }
}
