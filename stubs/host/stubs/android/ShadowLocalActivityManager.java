package stubs.android;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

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
			return ActivityController.of(activity, intent);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot start " + intent, e);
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
