package stubs.android;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host side only: lets the real TabActivity find the TabHost of its own layout. Robolectric's
 * shadow hands out a new, detached TabHost instead (see {@link ShadowTabHost}).
 */
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {
}
