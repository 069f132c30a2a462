/*
 * Draws a two-state toggle as a track with a thumb that rests at the top when unchecked and at the
 * bottom when checked, and draws the on or off label in the half the thumb leaves free. Taps
 * recognised by the GestureDetector call toggle, which flips the state and animates the thumb;
 * other touches drag the thumb under the finger, and lifting chooses checked when the finger is
 * below the middle. The touching and animating flags tell onDraw whether to snap the thumb to its
 * rest position or keep the position that the drag or the animator left in thumbBounds. Texts,
 * colours, sizes and drawables come from the SliderToggle attributes or the setters.
 */
package com.evvalor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewDebug;
import android.widget.CompoundButton;

import com.evvalor.utilities.MathUtils;

/**
 * Customizable toggle control which transitions vertically.
 * 
 * Most properties besides checked state are specified in XML.
 */
@TargetApi ( 11 )
public class VerticalSliderToggle extends CompoundButton implements ValueAnimator.AnimatorUpdateListener {
	// Fallback pixel text size for the three label paints when the XML gives no size attribute.
	private final int defaultTextSize;

	private Rect labelBounds;

	private Paint onTextPaint;
	private Paint offTextPaint;
	private Paint thumbTextPaint;

	private String onText;
	private String offText;
	private String thumbText;

	private Drawable thumb;
	private Drawable track;

	// Working position of the thumb; drags, the animator and onDraw move this rectangle, and
	// onDraw copies it onto the thumb drawable.
	private Rect thumbBounds;
	private Rect textBounds;

	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener gestureListener;

	// True from a drag's down or move until its up or cancel, or until a tap ends the touch.
	private boolean touching;
	// True from animateThumb until the animator ends or is cancelled.
	boolean animating;

	private Animator.AnimatorListener animatorListener;

	public VerticalSliderToggle( Context context ) {
		this( context, null );
	}

	public VerticalSliderToggle( Context context, AttributeSet attrs ) {
		super( context, attrs );
		defaultTextSize = 24;

		labelBounds = new Rect();

		onTextPaint = new Paint();
		offTextPaint = new Paint();
		thumbTextPaint = new Paint();

		thumbBounds = new Rect();
		textBounds = new Rect();

		gestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override public boolean onSingleTapUp( MotionEvent e ) {
				// The down event went to the drag branch; the tap ends that touch.
				touching = false;
				toggle();
				return true;
			}
		};

		animatorListener = new AnimatorListenerAdapter() {
			@Override public void onAnimationCancel( Animator animation ) {
				super.onAnimationCancel( animation );
				animating = false;
			}

			@Override public void onAnimationEnd( Animator animation ) {
				super.onAnimationEnd( animation );
				animating = false;
			}
		};

		if( attrs != null ) {
			// Without attrs this block is skipped, leaving the texts null and the paints at Paint
			// defaults.
			TypedArray a = getContext().obtainStyledAttributes( attrs, StyleableResourceIds.SliderToggle );

			onText = a.getString( StyleableResourceIds.SliderToggle_onText );
			onTextPaint.setColor( a.getColor( StyleableResourceIds.SliderToggle_onTextColor, Color.BLACK ) );
			onTextPaint.setTextSize( a.getDimensionPixelSize( StyleableResourceIds.SliderToggle_onTextSize, defaultTextSize ) );

			offText = a.getString( StyleableResourceIds.SliderToggle_offText );
			offTextPaint.setColor( a.getColor( StyleableResourceIds.SliderToggle_offTextColor, Color.BLACK ) );
			offTextPaint.setTextSize( a.getDimensionPixelSize( StyleableResourceIds.SliderToggle_offTextSize, defaultTextSize ) );

			thumbText = a.getString( StyleableResourceIds.SliderToggle_thumbText );
			thumbTextPaint.setColor( a.getColor( StyleableResourceIds.SliderToggle_thumbTextColor, Color.BLACK ) );
			thumbTextPaint.setTextSize( a.getDimensionPixelSize( StyleableResourceIds.SliderToggle_thumbTextSize, defaultTextSize ) );
			// A null family name gives the default family in the style read from XML, NORMAL if
			// the attribute is absent.
			thumbTextPaint.setTypeface( Typeface.create( ( String ) null, a.getInt( StyleableResourceIds.SliderToggle_thumbTextStyle, Typeface.NORMAL ) ) );

			thumb = a.getDrawable( StyleableResourceIds.SliderToggle_thumbDrawable );
			track = a.getDrawable( StyleableResourceIds.SliderToggle_trackDrawable );

			if( thumb != null ) {
				// The thumb starts at its intrinsic size in the top-left corner inside the
				// padding; thumbBounds is a separate copy that later moves until onDraw applies
				// it.
				thumb.setBounds( getPaddingLeft(), getPaddingTop(), getPaddingLeft() + thumb.getIntrinsicWidth(), getPaddingTop() + thumb.getIntrinsicHeight() );
				thumbBounds = thumb.copyBounds();
			}

			// Returns the TypedArray to the framework for reuse; it must not be read after this.
			a.recycle();
		}

		gestureDetector = new GestureDetector( context, gestureListener );
	}

	@Override
	@ViewDebug.ExportedProperty
	public boolean isChecked() {
		return super.isChecked();
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		if( track != null ) {
			setCenteredIntrinsicBounds( track );
			track.draw( canvas );
		}

		int centerY = getHeight() / 2;

		// Checked: onText goes in the upper band from paddingTop to centerY + paddingTop.
		// Unchecked: offText goes from centerY + paddingTop down to the height minus the top and
		// bottom padding.
		if( isChecked() ) {
			labelBounds.set( getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), centerY + getPaddingTop() );
			drawLabel( canvas, onText, onTextPaint, labelBounds );
		} else {
			labelBounds.set( getPaddingLeft(), centerY + getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom() );
			drawLabel( canvas, offText, offTextPaint, labelBounds );
		}

		if( thumb != null ) {
			// At rest the thumb snaps to its state's position; during a drag or animation it keeps
			// the offset those set.
			if( !animating && !touching )
				thumbBounds.offsetTo( getPaddingLeft(), getThumbOffset( isChecked() ) );
			thumb.setBounds( thumbBounds );
			thumb.draw( canvas );
			drawLabel( canvas, thumbText, thumbTextPaint, thumbBounds );
		}
	}

	// Centres the text in bounds: for bounds 0, 0, 100, 50 and a 40 x 20 text box the baseline
	// starts at x 30, y 25 + 10 = 35. The text must be non-null, since its length is read.
	private void drawLabel( Canvas canvas, String text, Paint paint, Rect bounds ) {
		paint.getTextBounds( text, 0, text.length(), textBounds );
		canvas.drawText( text, bounds.left + ( bounds.width() / 2 ) - ( textBounds.width() / 2 ), bounds.top + ( bounds.height() / 2 ) + ( textBounds.height() / 2 ), paint );
	}

	// Centres the drawable at its intrinsic size: a 60 x 180 drawable in a 100 x 200 view gets
	// bounds 20, 10, 80, 190.
	private void setCenteredIntrinsicBounds( Drawable drawable ) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		int dx = ( getWidth() - width ) / 2;
		int dy = ( getHeight() - height ) / 2;

		drawable.setBounds( dx, dy, width + dx, height + dy );
	}

	@Override
	public void toggle() {
		// super.toggle flips the checked state first, so animateThumb targets the new state's
		// position.
		super.toggle();
		animateThumb();
	}

	private int getThumbOffset( boolean isChecked ) {
		// Checked puts the thumb's top at the view height minus the thumb height, which ignores
		// bottom padding: height 200 and thumb 60 give 140. Unchecked puts it at paddingTop.
		return isChecked ? ( getHeight() - thumbBounds.height() ) : getPaddingTop();
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		boolean handled = false;

		if( isEnabled() ) {
			// A single tap is consumed here and handled by onSingleTapUp; down, move, cancel and
			// an up that ends a drag fall through to the switch. While disabled nothing is handled
			// and false is returned.
			if( gestureDetector.onTouchEvent( event ) )
				handled = true;
			else
				switch( event.getAction() ) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						moveThumb( event.getX(), event.getY() );
						touching = true;
						invalidate();
						handled = true;
						break;

					case MotionEvent.ACTION_UP:
						// Lifting below the vertical middle checks the toggle, and lifting at or
						// above it unchecks; thumbBounds still holds the drag position, so
						// animateThumb runs next to carry it to rest.
						setChecked( event.getY() > ( getHeight() / 2 ) );
						touching = false;
						animateThumb();
						invalidate();
						handled = true;
						break;

					case MotionEvent.ACTION_CANCEL:
						touching = false;
						invalidate();
						handled = true;
						break;
				}
		}

		return handled;
	}

	private void animateThumb() {
		// Animates thumbBounds.top from its current value to the rest offset over 200 ms;
		// onAnimationUpdate applies each value, and animatorListener clears animating at the end
		// or on cancel.
		int offset = getThumbOffset( isChecked() );

		ValueAnimator va = ValueAnimator.ofInt( thumbBounds.top, offset );
		va.addUpdateListener( this );
		va.addListener( animatorListener );
		va.setDuration( 200 );
		va.start();

		animating = true;
	}

	private void moveThumb( float x, float y ) {
		int thumbHalfHeight = thumbBounds.height() / 2;
		// The centre limits passed to MathUtils.clamp are paddingTop plus half the thumb height
		// and the view height minus half; for a 60 px thumb, padding 0 and height 200 they are 30
		// and 170, and a centre of 100 sets the top to 70.
		int thumbCenterY = MathUtils.clamp( getPaddingTop() + thumbHalfHeight, ( int ) y, ( getHeight() - thumbHalfHeight ) );
		thumbBounds.offsetTo( getPaddingLeft(), thumbCenterY - thumbHalfHeight );
	}

	@Override
	public void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		// Asks for the thumb width plus horizontal padding by the track height plus vertical
		// padding, or twice the thumb height when there is no track: a 40 x 60 thumb with no track
		// and padding 4 on each side gives 48 x 128 before resolveSize applies the specs.
		int thumbWidth = 0;
		int trackHeight = 0;

		if( thumb != null ) {
			thumbWidth = thumb.getIntrinsicWidth();
			trackHeight = thumb.getIntrinsicHeight() * 2;
		}

		if( track != null )
			trackHeight = track.getIntrinsicHeight();

		thumbWidth += getPaddingLeft() + getPaddingRight();
		trackHeight += getPaddingTop() + getPaddingBottom();

		thumbWidth = resolveSize( thumbWidth, widthMeasureSpec );
		trackHeight = resolveSize( trackHeight, heightMeasureSpec );

		setMeasuredDimension( thumbWidth, trackHeight );
	}

	public void setOffText( String text ) {
		offText = text;
	}

	public void setOffTextSize( float size ) {
		offTextPaint.setTextSize( size );
	}

	public void setOffTextColor( int color ) {
		offTextPaint.setColor( color );
	}

	public void setOnText( String text ) {
		onText = text;
	}

	public void setOnTextSize( float size ) {
		onTextPaint.setTextSize( size );
	}

	public void setOnTextColor( int color ) {
		onTextPaint.setColor( color );
	}

	public void setThumbText( String text ) {
		thumbText = text;
	}

	public void setThumbTextColor( int color ) {
		thumbTextPaint.setColor( color );
	}

	public void setThumbTextSize( float size ) {
		thumbTextPaint.setTextSize( size );
	}

	public void setThumbTextTypeface( Typeface tf ) {
		thumbTextPaint.setTypeface( tf );
	}

	// A new thumb gets its intrinsic size at the top-left inside the padding, as in the
	// constructor, and a new layout.
	public void setThumb( Drawable d ) {
		thumb = d;
		thumb.setBounds( getPaddingLeft(), getPaddingTop(), getPaddingLeft() + thumb.getIntrinsicWidth(), getPaddingTop() + thumb.getIntrinsicHeight() );
		thumbBounds = thumb.copyBounds();
		requestLayout();
	}

	public void setThumb( int resid ) {
		setThumb( getContext().getResources().getDrawable( resid ) );
	}

	public void setTrack( Drawable d ) {
		track = d;
	}

	public void setTrack( int resid ) {
		track = getContext().getResources().getDrawable( resid );
	}

	@Override
	public void onAnimationUpdate( ValueAnimator animator ) {
		// Moves the thumb to the animated top and redraws; onDraw keeps this position while
		// animating is true.
		thumbBounds.offsetTo( getPaddingLeft(), ( Integer ) animator.getAnimatedValue() );
		invalidate();
	}
}
