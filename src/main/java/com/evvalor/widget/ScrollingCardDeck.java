/*
 * A dismissible card viewer. It inflates a layout holding a ViewPager and a close button, and
 * backs the pager with a PageViewAdapter. Pages arrive through setCards and go straight to the
 * adapter. The close button calls dismiss(), which hides the deck and then notifies the
 * Activatable set with setListener.
 */
package com.evvalor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class ScrollingCardDeck extends RelativeLayout {
    
    ViewPager viewPager;
    ImageButton closeButton;
    PageViewAdapter adapter;
    Activatable closeListener;
    
    public ScrollingCardDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, LayoutResourceIds.scrolling_card_deck, this);
        viewPager = (ViewPager) findViewById(ViewResourceIds.viewPager);
        closeButton = (ImageButton) findViewById(ViewResourceIds.closeButton);
        adapter = new PageViewAdapter(getContext());
        viewPager.setAdapter(adapter);
        
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    public int getNumberOfCards() {
        // Counts the cards currently held by the adapter, so the result reflects the last setCards
        // call.
        return adapter.getCount();
    }
    
    public ViewPager getViewPager() {
        return viewPager;
    }
    
    public ImageButton getCloseButton() {
        return closeButton;
    }
    
    public void setCards(PageViewFactory... factories) {
        adapter.setPages(factories);
    }
    
    public void setListener(Activatable listener) {
        this.closeListener = listener;
    }    
    
    public void dismiss() {        
        // The deck is hidden before the listener runs; if no listener is set, it is only hidden.
        setVisibility(GONE);
        if (closeListener != null) {
            closeListener.onActivated();
        }        
    }
    
}
