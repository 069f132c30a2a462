/*
 * Hosts a fragment by making a match-parent FrameLayout with the content id the window's whole
 * view and adding the fragment into it under the tag content_fragment.
 */
package com.evvalor.androideye.explore.tablet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FragmentHostActivity extends FragmentActivity
{
    public void showFragment(final Fragment fragment)
    {
        // Each call replaces the content view and adds the given fragment; the frame takes
        // android.R.id.content so the transaction can find its container.
        FrameLayout layout = new FrameLayout(this);
        layout.setId(android.R.id.content);

        setContentView(layout, new ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        this.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "content_fragment").commit();
    }
}
