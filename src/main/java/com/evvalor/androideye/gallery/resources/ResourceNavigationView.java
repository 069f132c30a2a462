package com.evvalor.androideye.gallery.resources;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * This class manages navigation within the resource browser/detail panels.
 * Views become children of this control and are shown as pages are pushed
 * onto or popped from the navigation stack.
 * 
 * This class also preserves the navigation stack in the saved instance state and
 * restores the stack and state of the display.
 */
public class ResourceNavigationView extends ViewAnimator
{
	/**
	 * Keys inside the Bundle that onSaveInstanceState returns.
	 */
	private static String superStateKey = "_super-state";
	private static String navigationStateKey = "_navigation-state";

	private NavigationStack navigationStack;
	private NavigationListener navigationListener;

	/**
	 * Creates a new instance.
	 */
	public ResourceNavigationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.navigationStack = new NavigationStack();
		this.navigationListener = null;
	}

	/**
	 * Get the currently selected view from the top of the stack.
	 * 
	 * @return If there is no current page, returns null. Otherwise returns the
	 *         current page.
	 */
	public NavigationItem getCurrentPage()
	{
		// An empty stack returns null instead of letting peek throw EmptyStackException.
		return (NavigationItem)(this.navigationStack.size() > 0 ? this.navigationStack.peek() : null);
	}

	/**
	 * Check if there is an item on the stack remaining after the current item.
	 * 
	 * @return Returns true if there are more items on the stack after the
	 *         current item.
	 */
	public boolean hasPreviousPage()
	{
		// goBack never pops the bottom page, so once a page is pushed at least one remains.
		return this.navigationStack.size() > 1;
	}

	/**
	 * Go back one item in the navigation stack.
	 * 
	 * @return If there is a previous page, the page is loaded and this function
	 *         returns true. Otherwise returns false and maintains the current
	 *         page.
	 */
	public boolean goBack()
	{
		boolean page = this.hasPreviousPage();
		
		if(page)
		{
			this.navigationStack.pop();
			this.setDisplayedChild(this.navigationStack.peek());
		}
		
		return page; 
	}
	/**
	 * Navigate to a new page and push it on the stack.
	 * 
	 * @param view
	 *            The page to be shown.
	 */
	public void pushPage(NavigationItem view)
	{
		this.navigationStack.push(view);
		this.setDisplayedChild(view);
	}

	/**
	 * Define the listener for navigation events that detail panels may
	 * subscribe to.
	 * 
	 * @param navigationListener
	 *            The instance that handles navigation callbacks.
	 */
	public void setNavigationListener(NavigationListener navigationListener)
	{
		this.navigationListener = navigationListener;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		// A non-Bundle state did not come from onSaveInstanceState here and goes straight to
		// super.
		if(state instanceof Bundle)
		{
			Bundle bundle = (Bundle)state;
			// The saved stack must hold at least one page, because peek on an empty stack throws.
			this.navigationStack = bundle.getParcelable(navigationStateKey);

			//Restore child view
			this.setDisplayedChild(this.navigationStack.peek());
			
			// View's own restore accepts only its own saved-state type, so the wrapped super state
			// is unpacked first.
			Parcelable superState = bundle.getParcelable(superStateKey);
			super.onRestoreInstanceState(superState);
			
		}
		else
		{
			super.onRestoreInstanceState(state);
		}

	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		Bundle state = new Bundle();

		Parcelable superState = super.onSaveInstanceState();
		state.putParcelable(superStateKey, superState);
		state.putParcelable(navigationStateKey, navigationStack);

		return state;
	}

	/**
	 * Set the view to show as the selected child.
	 */
	public void setDisplayedChild(NavigationItem item)
	{
		// The listener hears about the item before the switch. item.id is used as the child index,
		// so ids must match child positions.
		if (this.navigationListener != null)
		{
			this.navigationListener.onItemSelected(item);
		}
		this.setDisplayedChild(item.id);
	}

}
