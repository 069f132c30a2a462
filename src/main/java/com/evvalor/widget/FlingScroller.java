package com.evvalor.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Scroller computing fling and viscous-fluid scroll progress, modelled on the platform Scroller.
 */
public class FlingScroller {
	/**
	 * Selects the branch in getScrollProgress(). fling() always sets 1, the spline fling; 0 is the
	 * time-scaled interpolator branch.
	 */
	private int mode;

    private int startX;
    private int startY;
    private int finalX;
    private int finalY;

	private int minX;
	private int maxX;
	private int minY;
	private int maxY;

    private int currX;
    private int currY;
    private long startTime;
    private int duration;
    private float distanceX;
    private float distanceY;

    private boolean finished = true;
	private Interpolator interpolator;

    /**
     * Screen density times the 160 baseline density, which gives pixels per inch.
     */
    private final float physicalCoeff;

    /**
     * Control points of the cubic curve sampled into splinePositions. splineX2 mirrors splineX1
     * around 0.5.
     */
    private static float splineX1 = 0.4f;
    private static float splineX2 = 1.0f - splineX1;
    
    private float timeScale;
    private float flingDeceleration;
    private float initialVelocity;
    /**
     * About 2.73. The spline formulas divide by this minus one, so it must stay above 1.
     */
    private static float decelerationRate = (float) ( Math.log(0.75) / Math.log(0.9) );
    private static float velocityThreshold = 800;

    /**
     * 101 entries so that getScrollProgress() can read index + 1 for any index up to 99.
     */
    private static final float[] splinePositions = new float[101];
    private static float splineScale;
    private static float splineNormalize;
	
    static {
        // x_min is not reset for each alpha. The curve only rises, so each search can start where
        // the previous answer was found.
        float x_min = 0.0f;
        for (int i = 0; i <= 100; i++) {
        	float alpha = (float) i / 100;

            float x_max = 1.0f;
            float x, tx, coef;
            // Bisects for the curve parameter whose time coordinate equals alpha within 1E-5, then
            // stores the matching distance coordinate.
            while (true) {
                x = x_min + (x_max - x_min) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * splineX1 + x * splineX2) + x * x * x;
                if (Math.abs(tx - alpha) < 1E-5) break;
                if (tx > alpha) x_max = x;
                	else x_min = x;
            }
            splinePositions[i] = x * x * x + coef;
        }
        // Forces the end point to exactly 1, because the bisection tolerance can leave it slightly
        // off.
        splinePositions[100] = 1.0f;
        
        // This controls the viscous fluid effect (how much of it)
        splineScale = 8.0f;
        // must be set to 1.0 (used in viscousFluid())
        splineNormalize = 1.0f;
        // Reciprocal of the raw value at 1, so viscousFluid(1.0) returns 1 from here on. With
        // scale 8 the raw value is about 0.9994.
        splineNormalize = 1.0f / viscousFluid(1.0f);
    }
	private boolean flywheel;

    /**
     * Create a Scroller with the default (viscous) interpolator.
     */
    public FlingScroller(Context context) {
        this(context, null);
    }
    
    /**
     * Create a Scroller with the specified interpolator. If the interpolator is
     * null, the default (viscous) interpolator will be used.
     */
    public FlingScroller(Context context, Interpolator interpolator) {
    	this(context, interpolator, true);
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.interpolator = interpolator;
        this.physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f;
        this.flingDeceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;
    }

    /**
     * Updates the current position and returns the progress towards the final position.
     * @return Fraction of the total distance covered on each axis
     */
    public PointF getScrollProgress() {
        int timePassedInScroll = (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);
        
        // Once the duration has passed, the position snaps to the final point. finished is not
        // changed here, only by setFinished().
        if (timePassedInScroll < this.duration) {
            switch (mode) {
                case 0 :
                	float x = timePassedInScroll * timeScale;
                	
                	float sc = interpolator == null ? viscousFluid( x ) :
                		interpolator.getInterpolation(x);
                	
            		currX = startX + Math.round(distanceX * sc);
                	currY = startY + Math.round(distanceY * sc);
                	
            		break;
                case 1 :
                    float timeCoef0 = timePassedInScroll / (float)this.duration;
                    // timePassedInScroll < duration keeps timeCoef0 below 1, so index is at most
                    // 99. Example: 430 ms of 1000 gives index 43, which interpolates between
                    // entries 43 and 44.
                    int index = (int) (100 * timeCoef0);

                    float timeCoef1 = index / 100.0f;
                    float distanceCoef0 = splinePositions[index];
                    float distanceCoef1 = splinePositions[index + 1];
                    distanceCoef0 += (distanceCoef1 - distanceCoef0) * ((timeCoef0 - timeCoef1) / ((index + 1) / 100.0f - timeCoef1));
                    
                    float distanceCoef = distanceCoef0;
                    
                    currX = startX + Math.round(distanceCoef * (finalX - startX));
                    // Math.max is applied last, so minX wins if minX > maxX. The same holds for
                    // finalX and finalY in fling().
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);

                    currY = startY + Math.round(distanceCoef * (finalY - startY));
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    break;
                default:
                    break;
            }
        } else {            
            currX = finalX;
            currY = finalY;
        }
        
        
        int deltaCurrX = Math.abs(currX - startX);
        int deltaFinalX = Math.abs(finalX - startX);
        
        int deltaCurrY = Math.abs(currY - startY);
        int deltaFinalY = Math.abs(finalY - startY);
        
        // This is float division, so an axis whose final equals its start gives NaN (0/0) rather
        // than throwing.
        return new PointF( (float) deltaCurrX / deltaFinalX, (float) deltaCurrY / deltaFinalY);
    }
    
    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     *            second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     *            second
     * @param minX Minimum X value. The scroller will not scroll past this point.
     * @param maxX Maximum X value. The scroller will not scroll past this point.
     * @param minY Minimum Y value. The scroller will not scroll past this point.
     * @param maxY Maximum Y value. The scroller will not scroll past this point.
     */
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		if (flywheel && !finished) {
			// Add the remaining velocity of the running fling when it points the same way
            float velocity = getCurrVelocity();

            float dx = (float) (finalX - this.startX);
            float dy = (float) (finalY - this.startY);
            float hyp = FloatMath.sqrt(dx * dx + dy * dy);

            // If the running fling had no travel, hyp is 0 and ndx, ndy are NaN. signum(NaN)
            // matches no sign, so no velocity is added.
            float ndx = dx / hyp;
            float ndy = dy / hyp;

            float oldVelocityX = ndx * velocity;
            float oldVelocityY = ndy * velocity;
            if (Math.signum((float) velocityX) == Math.signum(oldVelocityX) && Math.signum((float) velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }
        
        mode = 1;
        finished = false;
        
        // Speed is the length of the velocity vector. Direction is kept separately in coeffX and
        // coeffY.
        float velocity = FloatMath.sqrt(velocityX * velocityX + velocityY * velocityY);
        
        initialVelocity = velocity;
        duration = getSplineFlingDuration(velocity);
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // Zero speed would otherwise divide 0 by 0. Distance is then 0, so the coefficient has no
        // effect.
        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;
        int totalDistance = getSplineFlingDistance(velocity);

		this.minX = minX;
		this.maxX = maxX;

		this.minY = minY;
		this.maxY = maxY;

		finalX = Math.round(coeffX * totalDistance) + startX;
		// Pin to minX <= finalX <= maxX
		finalX = Math.min(finalX, this.maxX);
		finalX = Math.max(finalX, this.minX);

		finalY = Math.round(coeffY * totalDistance) + startY;
		// Pin to minY <= finalY <= maxY
		finalY = Math.min(finalY, this.maxY);
		finalY = Math.max(finalY, this.minY);
    }

    private double getSplineDeceleration(float velocity) {
        // This is ln(0.4 * velocity / 800). Zero velocity gives negative infinity, which makes
        // both duration and distance 0.
        return Math.log(splineX1 * velocity / velocityThreshold);
    }
    
    private float computeDeceleration(float friction) {
        return 386.0878f * physicalCoeff * friction;
    }
    
    private int getSplineFlingDuration(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        // Example: velocity 2000 gives l = 0, so the duration is 1000 ms and the distance 800 px.
        // Slower flings give l < 0 and shrink both.
        return (int)(1000.0 * Math.exp(l / decelMinusOne));
    }

    private int getSplineFlingDistance(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        return (int)(Math.exp(decelerationRate / decelMinusOne * l) * velocityThreshold);
    }

	public int getTimePassed() {
		return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
	}
		
	public final int getCurrX() {
		return currX;
	}

	public final boolean isFinished() {
		return finished;
	}
    
	public float getCurrVelocity() {
		// Linear slowdown from the starting speed. It is not clamped, so it turns negative once
		// the elapsed time is long enough.
		return initialVelocity - (flingDeceleration * getTimePassed() / 2000.0f);
	}
	
	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * Below 1 (after scaling by 8) this is x - 1 + e^-x. Above 1 it rises from 1/e toward 1. Both
	 * pieces give 1/e at x = 1.
	 */
	static float viscousFluid(float x)
    {
        x *= splineScale;
        float y;
        if (x < 1.0f) {
            y = x - (1.0f - (float)Math.exp(-x));
        } else {
        	float start = 0.36787945f;// 1 / e
            x = 1.0f - (float)Math.exp(1.0f - x);
            y = start + x * (1.0f - start);
        }
        return y * splineNormalize;
    }
}
