package com.evvalor.androideye.onboarding;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.StyleRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.views.DrawingPlaybackView;
import com.evvalor.utilities.BitmapUtils;
import com.evvalor.utilities.ViewUtils;

import java.util.LinkedList;

/**
 * Dialog that shows slides in order over a dimmed mask with holes cut for each slide's regions. A
 * card shows the slide's title and text.
 */
public class OnboardingFragment extends DialogFragment implements View.OnClickListener
{
    /**
     * Consumed from the front. The fragment removes itself once the list is empty.
     */
    LinkedList<OnboardingManager> slides;
    RelativeLayout layout;
    ImageView maskView;
    ImageView cardView;
    DrawingPlaybackView playbackView;
    Button nextButton;
    Handler handler;
    TextView titleView;
    TextView bodyView;
    ImageView contentView;
    Bitmap maskBitmap;
    Canvas maskCanvas;
    Paint maskPaint;
    Runnable dismissCallback;
    boolean fullScreen;
    boolean maskEnabled = true;
    private DialogInterface.OnKeyListener keyListener;

    public OnboardingFragment()
    {
        keyListener = new BackKeyListener(this);
        handler = new Handler();
        slides = new LinkedList();
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        View localView = paramLayoutInflater.inflate(LayoutRes.onboarding_fragment, paramViewGroup, false);
        layout = ((RelativeLayout)localView.findViewById(ViewIds.onboardingLayout));
        maskView = ((ImageView)localView.findViewById(ViewIds.maskImageView));
        cardView = ((ImageView)localView.findViewById(ViewIds.card));
        playbackView = ((DrawingPlaybackView)localView.findViewById(ViewIds.drawingPlaybackView));
        nextButton = ((Button)localView.findViewById(ViewIds.buttonNext));
        maskView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleView = ((TextView)localView.findViewById(ViewIds.cardTitle));
        bodyView = ((TextView)localView.findViewById(ViewIds.cardText));
        contentView = ((ImageView)localView.findViewById(ViewIds.cardContent));
        Dialog localDialog = getDialog();
        if (localDialog != null) {
            localDialog.setOnKeyListener(keyListener);
        }
        return localView;
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // Not cancelable, so back goes only through keyListener, which forwards it to the
        // activity.
        setCancelable(false);
        int i = StyleRes.OnboardingFragment;
        // Style 2 is STYLE_NO_FRAME. fullScreen only takes effect if set before onCreate.
        setStyle(2, fullScreen ? StyleRes.OnboardingFragmentFullScreen : i);
    }

    public void addSlide(OnboardingManager paramOnboardingManager)
    {
        slides.add(paramOnboardingManager);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (getFragmentManager() == null) {
            return;
        }
        // Posted so views are measured first. Every onResume advances one slide.
        maskView.post(new ShowNextSlideRunnable(this));
    }

    @Override
    public void onClick(View paramView)
    {
        // Taps are ignored while a slide's animation is playing.
        if (playbackView.getPlayer().isPlaying()) {
            return;
        }
        showNextSlide();
    }

    final void showNextSlide()
    {
        if (slides.size() <= 0)
        {
            FragmentManager localFragmentManager = getFragmentManager();
            if (localFragmentManager != null)
            {
                try
                {
                    // Commit throws IllegalStateException after state is saved. That is caught,
                    // and dismissCallback still runs.
                    localFragmentManager.beginTransaction().remove(this).commit();
                }
                catch (IllegalStateException localIllegalStateException)
                {
                    localIllegalStateException.printStackTrace();
                }
            }
            if (dismissCallback != null) {
                dismissCallback.run();
            }
            return;
        }
        OnboardingManager localOnboardingManager = slides.pop();
        if (slides.size() == 0) {
            nextButton.setText(getActivity().getApplicationContext().getString(ResourceIds.onboarding_slide_done));
        }
        // Slide-local area with origin 0,0. The card rect below is in absolute coordinates.
        Rect localRect1 = new Rect(0, 0, playbackView.getWidth(), playbackView.getHeight());
        Rect localRect2 = bindSlide(localOnboardingManager);
        int[] arrayOfInt = new int[2];
        playbackView.getLocationOnScreen(arrayOfInt);
        // The playback view's negated screen top, so screen Y can be shifted into playback
        // coordinates.
        localOnboardingManager.collectVisible(localRect1, localRect2, arrayOfInt[1] * -1);
        // Drawn after collectVisible, so the regions reflect this layout.
        drawMask(localOnboardingManager);
        playbackView.setDrawingObjects(localOnboardingManager.getDrawingObjects());
        playbackView.getPlayer().seekTo(0);
        // The 100 ms delay lets the seek and new objects settle before start.
        handler.postDelayed(new StartPlaybackRunnable(this), 100L);
    }

    /**
     * Returns the card's absolute rect, or null when the slide has no content and the card is
     * hidden.
     */
    private Rect bindSlide(OnboardingManager paramOnboardingManager)
    {
        Rect localRect = null;
        OnboardingContent localOnboardingContent = paramOnboardingManager.getCallback();
        if (localOnboardingContent == null)
        {
            // 4 is INVISIBLE, so the card keeps its layout space. 0 below is VISIBLE.
            cardView.setVisibility(4);
            nextButton.setVisibility(4);
            titleView.setText("");
            bodyView.setText("");
            contentView.setImageResource(0);
        }
        else
        {
            cardView.setVisibility(0);
            nextButton.setVisibility(0);
            int i = ViewUtils.getAbsoluteLeft(cardView);
            int j = ViewUtils.getAbsoluteTop(cardView);
            localRect = new Rect(i, j, i + cardView.getWidth(), j + cardView.getHeight());
            titleView.setText(localOnboardingContent.title);
            bodyView.setText(localOnboardingContent.text);
            contentView.setImageResource(localOnboardingContent.imageResId);
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)bodyView.getLayoutParams();
            // Without an image the text aligns with the card, otherwise it sits right of the image
            if (localOnboardingContent.imageResId == 0)
            {
                // Verb 5 is ALIGN_LEFT and 1 is RIGHT_OF. A subject of 0 clears the other rule so
                // both never apply.
                localLayoutParams.addRule(5, ViewIds.card);
                localLayoutParams.addRule(1, 0);
            }
            else
            {
                localLayoutParams.addRule(5, 0);
                localLayoutParams.addRule(1, ViewIds.cardContent);
            }
            bodyView.setLayoutParams(localLayoutParams);
        }
        return localRect;
    }

    // Darkens the screen and cuts the slide's regions out of the overlay.
    private void drawMask(OnboardingManager paramOnboardingManager)
    {
        // The bitmap is created once at the mask's size and reused. Until the mask is measured,
        // nothing is drawn.
        if (maskBitmap == null)
        {
            if ((maskView.getWidth() == 0) || (maskView.getHeight() == 0)) {
                return;
            }
            maskPaint = new Paint();
            maskPaint.setColor(AndroidEyeApplication.getInstance().getResources().getColor(ColorResources.transparent));
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskCanvas = new Canvas();
            maskBitmap = BitmapUtils.createBitmapWithRetry(maskView.getWidth(), maskView.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(maskBitmap);
        }
        // Clear, then dim. DST_IN with a transparent paint zeroes alpha inside each 5 px rounded
        // rect, leaving holes.
        maskCanvas.drawColor(AndroidEyeApplication.getInstance().getResources().getColor(ColorResources.transparent), PorterDuff.Mode.CLEAR);
        // Without the mask the overlay stays clear, so the screen below shows undimmed.
        if (!maskEnabled) {
            maskView.setImageBitmap(maskBitmap);
            return;
        }
        maskCanvas.drawColor(AndroidEyeApplication.getInstance().getResources().getColor(ColorResources.black_low_opacity));
        for (RectF localRectF : paramOnboardingManager.getRegions()) {
            maskCanvas.drawRoundRect(localRectF, 5.0F, 5.0F, maskPaint);
        }
        maskView.setImageBitmap(maskBitmap);
        maskView.invalidate();
    }

    /**
     * Runs after the last slide, whether or not removal succeeded.
     */
    public void setDismissCallback(Runnable paramRunnable)
    {
        dismissCallback = paramRunnable;
    }

    /**
     * With the mask off, slides are drawn over the undimmed screen.
     */
    public void setMaskEnabled(boolean enabled)
    {
        maskEnabled = enabled;
    }

    /**
     * Must be called before onCreate to take effect.
     */
    public void setFullScreen(boolean paramBoolean)
    {
        fullScreen = paramBoolean;
    }
}
