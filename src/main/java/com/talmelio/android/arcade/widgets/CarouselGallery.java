/*
 * Shows a center-locked gallery whose children shrink and fade with distance from the center, and
 * which can advance on a timer. Styled attributes fix scale, fade, spacing, friction and interval
 * at construction, and onSizeChanged then derives scale from the view height for both the spacing
 * and the child transform. startRotation schedules one repeating CarouselStarter, pauseRotation
 * and resumeRotation cancel and reschedule it, and stopRotation also shuts the executor down. Any
 * touch, or key input other than up/down while keyDriven is false, clears rotateEnabled, after
 * which startRotation schedules nothing.
 */
package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talmelio.android.arcade.adapters.InfiniteAdapter;
import com.talmelio.android.concurrent.ExecutorFactory;
import com.talmelio.android.res.Styleable;
import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.Logger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View that shows items in a center-locked horizontal carousel.
 */
public class CarouselGallery extends Gallery {

    private final float minScale;
    private final float minAlpha;
    private final int itemWidth;
    private final int itemHeight;
    private final int rotateIntervalMs;
    private final float flingFactor;
    private final boolean flingEnabled;
    private final int spacingFactor;
    private float scale;
    private ScheduledExecutorService executor = ExecutorFactory.newScheduledExecutor();
    private ScheduledFuture<?> rotateTask;
    volatile boolean rotateEnabled = true;
    volatile boolean keyDriven = false;
    private volatile boolean paused = false;
    /**
     * Guards against a second scheduled task: startRotation claims it with compareAndSet, and it
     * is cleared whenever rotateTask is cancelled or scheduling is rejected.
     */
    private final AtomicBoolean rotateScheduled = new AtomicBoolean(false);
    final Handler handler = new Handler();



    public CarouselGallery(Context context, AttributeSet attrs ) {
        super(context, attrs);
        
        TypedArray attr = getContext().obtainStyledAttributes(attrs, Styleable.CarouselGallery);
        minScale = attr.getFloat(Styleable.CarouselGallery_minScale, 0.7f);
        // Defaults to minScale, so without this attribute side items fade like the center
        // setting.
        minAlpha = attr.getFloat(Styleable.CarouselGallery_minAlpha, minScale);
        itemWidth = attr.getDimensionPixelSize(Styleable.CarouselGallery_imageWidth, LayoutParams.WRAP_CONTENT);
        itemHeight = attr.getDimensionPixelSize(Styleable.CarouselGallery_imageHeight, LayoutParams.WRAP_CONTENT);
        rotateIntervalMs = attr.getInteger(Styleable.CarouselGallery_rotateTime, 0);
        float flingparam = attr.getFloat(Styleable.CarouselGallery_friction, 0f);
        // Friction is capped at 1, so friction 0.25 gives factor 0.75 and any value of 1 or more
        // gives 0, which zeroes X fling and scroll; a negative friction gives a factor above 1.
        flingFactor = 1 - Math.min(flingparam, 1);
        flingEnabled = attr.getBoolean(Styleable.CarouselGallery_flingEnabled, true);
        spacingFactor = attr.getDimensionPixelSize(Styleable.CarouselGallery_spacing, 0);
        attr.recycle();

        // Without this, Gallery would not call getChildStaticTransformation for each child.
        setStaticTransformationsEnabled(true);
        setCallbackDuringFling(false);
    }

    /** {@inheritDoc} */
    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    
    /** {@inheritDoc} */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // scale based on height
        scale = h/(float) itemHeight;
        setSpacing((int) (spacingFactor * scale));
    }

    public void setAdapter(InfiniteAdapter adapter) {
        super.setAdapter(adapter);

        // Start with a large random offset
        int r = (int) (adapter.getCount()/2 + Math.random() * adapter.getRealCount());
        setSelection(r);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The synthetic DPAD presses pass through dispatchKeyEvent, so unless keyDriven is set
        // they also disable rotation; a zero X velocity sends nothing but still consumes the
        // fling.
        if( !flingEnabled ) {
            // Just fake a key-drive for left/right
            if (velocityX > 0) {
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
            } else if (velocityX < 0) {
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));                
            }
            return true;            
        } else {
            return super.onFling(e1, e2, velocityX * flingFactor, velocityY);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        if( !flingEnabled ) {
            // Disable scrolling
            return false;
        } else {
            return super.onScroll(e1, e2, distanceX * flingFactor, distanceY);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch, even a tap, disables rotation and shuts the executor down before the gallery
        // handles the event.
        rotateEnabled = false;
        stopRotation();
        return super.onTouchEvent(event);
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Stop any rotation on user key input other than up/down
        if( !keyDriven && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP ) {
            rotateEnabled = false;
        }
        return super.dispatchKeyEvent(event);
    }

    public void startRotation() {
        // compareAndSet checks and claims the single slot in one step, so two calls cannot both
        // schedule; the first run comes after one full interval.
        if( rotateIntervalMs > 0 && rotateEnabled && !executor.isShutdown() && rotateScheduled.compareAndSet(false, true) ) {
            try {
                rotateTask = executor.scheduleWithFixedDelay(new CarouselStarter(this), rotateIntervalMs, rotateIntervalMs, TimeUnit.MILLISECONDS);
            } catch( RejectedExecutionException e ) {
                // Releases the slot so a later call can try again.
                rotateScheduled.set(false);
                Logger.warn("Unable to schedule rotate task.");
            }
        }
    }

    public boolean isRotating() {
        // A paused carousel still counts as rotating between pauseRotation and resumeRotation.
        return rotateIntervalMs > 0 && rotateEnabled && (paused || rotateTask != null);
    }

    public void stopRotation() {
        if( rotateTask != null ) {
            rotateTask.cancel(false);
            rotateTask = null;
            rotateScheduled.set(false);
        }
        // shutdownNow ends the executor permanently, even after a pause; pauseRotation keeps it
        // alive by cancelling the task itself.
        paused = false;
        executor.shutdownNow();
    }
    
    public void pauseRotation() {
        // paused is only set when a task exists, so pausing an idle carousel leaves resumeRotation
        // with nothing to do.
        if( rotateTask != null ) {
            // The task is cancelled here rather than via stopRotation, so the executor stays alive.
            paused = true;
            rotateTask.cancel(false);
            rotateTask = null;
            rotateScheduled.set(false);
        }
    }
    
    public void resumeRotation() {
        if( paused ) {
            paused = false;
            // startRotation still checks rotateEnabled and the executor, so resuming after a touch
            // or stopRotation schedules nothing.
            startRotation();
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * The cast requires an ImageView; any other view throws ClassCastException. setAlpha(255) is
     * the integer form, full opacity on a 0 to 255 scale.
     */
    public void setOpaque(View view) { 
        ((ImageView) view).setAlpha(255);
        // Make sure none of them is transparent
        ConnectivityUtils.setViewAlpha(view, 1f);
    }
    
    /** {@inheritDoc} */
    @Override
    protected boolean getChildStaticTransformation( View child, Transformation t ) {
        // Determine child's distance from center as a fraction of the center offset.
        double distFromCenterDelta = (double) getCenter() - getChildCenter(child);
        // Example: a 480-pixel gallery without padding has center 240; a child centered at 120
        // gets distFromCenter 0.5 and an alpha factor of 0.5.
        double center = getCenter();
        double distFromCenter = distFromCenterDelta / center;
        // perform default scaling on the percentage above
        double alpha = 1 - Math.abs( distFromCenter );
        // Example: minScale 0.7 and scale 1 give 1.0 at the center and 0.7 at the edge.
        double scaleBase = minScale + (scale * alpha * (1.0-minScale));
        // Continuing the example, minScale 0.7 with scale 1 gives scaleBase 0.85, and minAlpha 0.7
        // gives extraAlpha 0.85; children more than one center-width away get a negative factor
        // and go below both minimums.
        double extraAlpha = minAlpha + (alpha * (1.0-minAlpha));

        // Adjust gap between cards based on scale
        float trans = (float) (distFromCenter * child.getWidth() * scaleBase) / 2;
        t.setTransformationType( Transformation.TYPE_BOTH );
        t.getMatrix().postScale( (float) scaleBase, (float) scaleBase );
        // Translating by half the child size before and after makes the scale act about the
        // child's own center rather than its top-left corner.
        t.getMatrix().preTranslate( - child.getWidth() / 2f, - child.getHeight() / 2f );
        t.getMatrix().postTranslate( child.getWidth() / 2f - trans, child.getHeight() / 2f); 
        // Squared, so with minAlpha 0.7 an edge child gets opacity 0.49.
        t.setAlpha((float) (extraAlpha * extraAlpha));
        return true;
    }

    private int getCenter() {
        // Example: width 500 with padding 20 left and 40 right gives 440/2 + 20 = 240, the content
        // middle in the same coordinates as getChildCenter.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }
    
    private int getChildCenter( View view ) {
        return view.getLeft() + view.getWidth() / 2;
    }
}
