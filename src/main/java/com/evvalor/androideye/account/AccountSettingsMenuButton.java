package com.evvalor.androideye.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evvalor.widget.StyleableResourceIds;

/**
 * A button in the account settings menu that opens a fragment when pressed.
 */
public class AccountSettingsMenuButton extends Button
{
    /**
     * Filled only by the two-argument constructor, which layout inflation uses. Otherwise it stays
     * empty.
     */
    String title = "";
    Fragment parentFragment;
    Class<? extends Fragment> fragmentClass;

    /**
     * @see android.widget.Button
     */
    public AccountSettingsMenuButton(Context context)
    {
        super(context);
    }

    /**
     * @see android.widget.Button
     */
    public AccountSettingsMenuButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * @see android.widget.Button
     */
    public AccountSettingsMenuButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableResourceIds.AccountSettingsMenuItem);

        // Index 0 is the first attribute of the AccountSettingsMenuItem styleable.
        title = typedArray.getString(0);

        // The TypedArray must not be read after recycle.
        typedArray.recycle();
    }

    /**
     * Click handler for the button.
     * 
     * @param view the clicked view
     */
    public void openFragment(View view)
    {
        // setParent must have been called. Its own parent decides how the new fragment is shown,
        // and any other parent type makes the click do nothing.
        Fragment parent = parentFragment.getParentFragment();

        try
        {
            // Each click builds a new instance. The class needs an accessible no-argument
            // constructor, or the exception is only printed and nothing is shown.
            if (parent instanceof AccountTabFragment)
            {
                ((AccountTabFragment) parent).showFragment(fragmentClass.newInstance());
            }
            else if (parent instanceof AccountTabTabletFragment)
            {
                ((AccountTabTabletFragment) parent).showContent(fragmentClass.newInstance());
            }
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the class of the fragment that will be shown when this menu item is selected.
     * 
     * @param fragmentClass
     */
    public void setFragmentClass(Class<? extends Fragment> fragmentClass)
    {
        this.fragmentClass = fragmentClass;
    }

    /**
     * Sets the parent fragment object so this menu item can communicate with its parent fragment.
     * 
     * @param parent The parent of this menu item.
     */
    public void setParent(Fragment parent)
    {
        parentFragment = parent;
    }

    @Override
    public void setActivated(boolean activated)
    {
        super.setActivated(activated);
        // Activated items draw white text, and all others draw black.
        if (activated)
            setTextColor(Color.WHITE);
        else
            setTextColor(Color.BLACK);

    }
}
