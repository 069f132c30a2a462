package stubs.android;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side only: stands in for the framework's LocalActivityManager, which runs the activities
 * embedded in an ActivityGroup (the tabs of a TabActivity). The framework starts them through
 * ActivityThread internals that Robolectric does not provide, so this one builds each embedded
 * activity with Robolectric's ActivityController, gives it its parent, and moves it through the
 * lifecycle with the parent: in single mode only the current one is resumed. Its window's decor
 * view is what TabHost shows as the tab's content.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private final Map<String, ActivityController<? extends Activity>> activities =
			new LinkedHashMap<String, ActivityController<? extends Activity>>();
	private Activity parent;
	private String currentId;
	private boolean parentResumed;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		this.parent = parent;
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> controller = activities.get(id);
		if (currentId != null && !currentId.equals(id) && parentResumed) {
			activities.get(currentId).pause();
		}
		if (controller == null) {
			controller = build(intent);
			activities.put(id, controller);
			controller.create().start().postCreate(null);
		}
		boolean switched = !id.equals(currentId);
		currentId = id;
		if (switched && parentResumed) {
			controller.resume().postResume();
		}
		return controller.get().getWindow();
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> build(Intent intent) {
		try {
			Activity activity = ((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()))
					.getDeclaredConstructor().newInstance();
			shadowOf(activity).setParent(parent);
			activity.registerActivityLifecycleCallbacks(new EmbeddedActivity());
			return ActivityController.of(activity, intent);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot start " + intent, e);
		}
	}

	/**
	 * Makes the activity a child of the parent, as the framework's attach does for an embedded one,
	 * before its onCreate: it then has no window title or action bar of its own, and its finish and
	 * title go to the parent.
	 */
	private class EmbeddedActivity implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPreCreated(Activity activity, Bundle state) {
			try {
				Field field = Activity.class.getDeclaredField("mParent");
				field.setAccessible(true);
				field.set(activity, parent);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			activity.getWindow().setContainer(parent.getWindow());
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle state) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : activities.get(currentId).get();
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> controller = activities.get(id);
		return controller == null ? null : controller.get();
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		parentResumed = true;
		if (currentId != null) {
			activities.get(currentId).resume().postResume();
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		parentResumed = false;
		if (currentId != null) {
			activities.get(currentId).pause();
		}
	}

	@Implementation
	protected void dispatchStop() {
		for (ActivityController<? extends Activity> controller : activities.values()) {
			controller.stop();
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> controller : activities.values()) {
			controller.destroy();
		}
		activities.clear();
		currentId = null;
	}

	@Implementation
	protected void removeAllActivities() {
		dispatchDestroy(true);
	}
}
