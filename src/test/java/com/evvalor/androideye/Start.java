/*
 * Resets the cloud server, then asks the package manager for the package's MAIN/LAUNCHER
 * activities and hands the first one to Host.route. Host.route builds each screen in turn until
 * one stays. The screen left showing is then dumped in two ways: its view tree is printed
 * depth-first through print, and its decor view is drawn into a bitmap and saved.
 */
package com.evvalor.androideye;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program the way Android does, under Robolectric: the Application from the manifest,
 * then the MAIN/LAUNCHER activity, following the screens it opens. Prints the resumed activity
 * and its view tree and writes target/start.png. Not a test (no Test suffix): run it with
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Host.cloud runs before anything of the app starts, so the launcher finds a new server
		// and no tokens or explore lists kept from an earlier run.
		System.out.println("cloud:       " + Host.cloud().getBaseUrl());
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The list is only of this package's activities, because of setPackage; an empty list
		// makes get(0) throw below.
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		System.out.println("launcher:    " + launchers.get(0).activityInfo.name);
		// The class name is set on the intent because Host.route loads the activity class from the
		// intent's component.
		Activity shown = Host.route(main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name));
		System.out.println("resumed:     " + ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED));
		print(shown.getWindow().getDecorView(), "");
		View root = shown.getWindow().getDecorView();
		// The size comes from the layout done while route set the activity up; createBitmap throws
		// on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// In native graphics mode this draws real pixels into the bitmap.
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist for the stream to open.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot:  " + png.getAbsolutePath());
	}

	/**
	 * Prints one line per view, each level indented two more spaces, in the form: TextView
	 * id=package:id/name text="Hi" 100x40 GONE.
	 */
	private static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				line.append(" id=").append(view.getResources().getResourceName(view.getId()));
			} catch (RuntimeException e) {
				line.append(" id=").append(view.getId());
			}
		}
		// Empty text is left off the line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" text=\"").append(((TextView) view).getText()).append('"');
		}
		line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
		// Only hidden views get a mark; visible ones get none.
		if (view.getVisibility() != View.VISIBLE) {
			line.append(view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
