package com.evvalor.androideye.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evvalor.widget.StyleableResourceIds;

/**
 * A button in the account menu that launches a URI through a View intent when pressed.
 */
public class AccountSettingsUriLauncher extends Button
{

    /**
     * title is set only by the two-argument constructor. setUri must be called before the first
     * click.
     */
    String title;
    Uri uri;

    /**
     * @see android.widget.Button
     */
    public AccountSettingsUriLauncher(Context context)
    {
        super(context);
    }

    /**
     * @see android.widget.Button
     */
    public AccountSettingsUriLauncher(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * @see android.widget.Button
     */
    public AccountSettingsUriLauncher(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableResourceIds.AccountSettingsMenuItem);

        title = typedArray.getString(0);

        typedArray.recycle();
    }

    /**
     * Click handler for this option in the menu.
     * 
     * @param view the clicked view
     */
    public void launchUri(View view)
    {
        // Opens the URI with whatever activity handles ACTION_VIEW for it, such as a browser or
        // store app.
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Sets the uri to be launched when this button is pressed.
     * 
     * @param uri
     */
    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

}
