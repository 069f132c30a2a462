package com.evvalor.androideye.footage;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.FileUtilities.StorageUnavailableException;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.StorageWarningController;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.b.AudioRecorder;
import com.evvalor.androideye.b.AudioRecorderListener;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.utilities.ActivityHelper;
import com.evvalor.utilities.DateTimeUtils;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DialogUtils;
import com.evvalor.utilities.PreferenceStore;
import com.evvalor.utilities.Toaster;
import com.evvalor.widget.ScaledSurfaceView;

public class FootageRecorderActivity extends Activity implements SensorEventListener, AudioRecorderListener, CameraOpenCallback, FrameEncodedListener
{

	/**
	 * The current camera
	 */
	CameraPreview camera;

	/**
	 * The record button - its background shows the paused state, and animates while recording.
	 */
	ImageButton recordButton;

	/**
	 * Surface for showing the camera preview.
	 */
	ScaledSurfaceView previewSurface;

	/**
	 * Text label for the recording elapsed time
	 */
	TextView elapsedTimeText;
	TextView debugFpsText;

	/**
	 * Dialog to display to the user after he indicates he wants to cancel footage recording
	 */
	RelativeLayout cancelDialog;
	LinearLayout cancelDialogInterceptor;

	/**
	 * File system path to the file containing the recording results.
	 */
	String outputPath;

	/**
	 * The play button record animation.
	 */
	AnimationDrawable recordAnimation;

	/**
	 * The camera recorder.
	 */
	FrameRecorder recorder;

	/**
	 * The audio recorder.
	 */
	AudioRecorder audioCapture;

	/**
	 * Keeps the screen from sleeping while recording; released when recording stops.
	 */
	ActivityHelper screenLock;
	int cameraId;
	StorageWarningController lowMemoryChecker;
	int frameCount;
	long elapsedMillis;
	int orientation;
	ThumbnailLoadTask previewTask;
	OrientationEventListener orientationListener;
	int displayRotation;

	/**
	 * Use this method to start the footage recorder with all the required flags and specifies.
	 * @param context The context used to launch the Activity
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent(context, FootageRecorderActivity.class);
		// A context that is not an Activity has no task to start into, so it also needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (context instanceof Activity)
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		DebugLog.log(this, "%f, %f, %f", event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	/**
	 * Expects 0 to 359. Dividing by 15 gives an index from 0 to 23, so each 90 degree quadrant is
	 * centred on its angle: 0-44 and 315-359 give 0, 45-134 give 90, 135-224 give 180, and 225-314
	 * give 270. For example, 100 gives index 6 and 90.
	 */
	int snapToQuadrant(int orientation)
	{
		int quad = orientation / 15;
		int[] r = {0, 0, 0,
			90, 90, 90, 90, 90, 90,
			180, 180, 180, 180, 180, 180,
			270, 270, 270, 270, 270, 270,
			0, 0, 0,};
		return r[quad];
	}

	private void rotateView(View view, int degrees)
	{
		// The view may hold 360 as an alias of 0. This keeps each animated turn to 90 degrees
		// instead of sweeping back through 270.
		degrees = degrees % 360;

		// If we're going from 360 -> 90, just remove the 360 and start at zero
		if (view.getRotation() == 360 && degrees == 90)
		{
			view.setRotation(0);
		}
		// If we're going from 270 -> 0, go to 360 instead so the rotation keeps its direction
		else if (view.getRotation() == 270 && degrees == 0)
		{
			degrees = 360;
		}
		// If we're transitioning from 0 -> 270, go to 360 with inverse direction
		else if (view.getRotation() == 0 && degrees == 270)
		{
			view.setRotation(360);
		}
		view.animate().rotation(degrees);
	}

	private void rotateUi(int orientation)
	{
		// ORIENTATION_UNKNOWN is reported when the device lies flat, so the UI keeps its last
		// rotation.
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
		{
			return;
		}

		int quad = snapToQuadrant(orientation);
		// Views are re-rotated only when the snapped quadrant changes, not on every sensor
		// reading.
		if (displayRotation != quad)
		{
			displayRotation = quad;
			int rotation = computeCameraRotation(quad);
			rotateView(findViewById(ViewIds.switchCameraButton), rotation);
			rotateView(findViewById(ViewIds.deleteButton), rotation);
			rotateView(recordButton, rotation);
			rotateView(findViewById(ViewIds.thumbFrame), rotation);
			rotateView(findViewById(ViewIds.gridButton), rotation);
			rotateView(findViewById(ViewIds.cancelDialog), rotation);
			// These two labels jump to the new angle without animating, so they may be set to 360.
			elapsedTimeText.setRotation(rotation);
			findViewById(ViewIds.cameraProgressText).setRotation(rotation);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(LayoutRes.footage_recorder);

		// -1 means no camera has been chosen yet.
		cameraId = PreferenceStore.getInt(this, "FootagePreferences", "currentCamera", -1);

		// view finder

		previewSurface = (ScaledSurfaceView) findViewById(ViewIds.previewSurface);
		elapsedTimeText = (TextView) findViewById(ViewIds.elapsedTimeText);
		debugFpsText = (TextView) findViewById(ViewIds.debugFPSText);
		recordButton = (ImageButton) findViewById(ViewIds.recordButton);
		cancelDialog = (RelativeLayout) findViewById(ViewIds.cancelDialog);
		cancelDialogInterceptor = (LinearLayout) findViewById(ViewIds.cancelDialogTouchInterceptor);
		recordButton.setBackgroundResource(DrawableIds.recorder_paused);

		recordButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
				{
					recordButton.setBackgroundResource(DrawableIds.recorder_pressed);
				}
				else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
				{
					if (isRecording())
					{
						recordButton.setBackgroundResource(DrawableIds.recorder_button_animation);
						recordAnimation = (AnimationDrawable) recordButton.getBackground();
						recordAnimation.start();
					}
					else
					{
						recordButton.setBackgroundResource(DrawableIds.recorder_paused);
					}


				}
				// Returning false lets the button's normal click handling still run after the
				// background is swapped.
				return false;
			}
		});

		final long warningThreshold = 60;
		final long criticalThreshold = 10;
		lowMemoryChecker = new StorageWarningController(this, findViewById(ViewIds.lowMemView), warningThreshold, criticalThreshold);

		// hide the delete button
		findViewById(ViewIds.deleteButton).setVisibility(View.INVISIBLE);

		// This is the configuration orientation constant, not degrees.
		orientation = getResources().getConfiguration().orientation;

		recorder = new FrameRecorder();
		recorder.setEncodedListener(this);

		orientationListener = new OrientationEventListener(this)
		{
			@Override
			public void onOrientationChanged(int orientation)
			{
				rotateUi(orientation);
			}
		};

		setGridVisible(isGridShown());
	}

	private String formatElapsed()
	{
		return DateTimeUtils.formatDuration(elapsedMillis);
	}

	/**
	 * Refreshes the recording display; posted to the UI thread.
	 */
	final Runnable refreshRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			refreshUi();
		}
	};

	/**
	 * When user leaves low storage screen and returns to the activity, start the recording again.
	 */
	final Runnable startRecordingRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			startRecording();
		}
	};

	/**
	 * When storage is unavailable and the user gives up, go back.
	 */
	final Runnable backRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			onBackPressed();
		}
	};

	final void refreshUi()
	{
		findViewById(ViewIds.previewSurface).setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);

		// Storage status is read while refreshing. If storage becomes unavailable, refreshRunnable
		// is offered as the retry.
		try
		{
			// While recording, only re-check storage every 60 frames
			if (!isRecording() || frameCount % 60 == 0)
			{
				lowMemoryChecker.applyStorageStatus();
			}

			elapsedTimeText.setText(formatElapsed());
			debugFpsText.setText(formatFps());
		}
		catch(StorageUnavailableException e)
		{
			FileUtilities.showStorageUnavailableDialog(this, refreshRunnable, backRunnable);
		}
	}

	@SuppressLint("DefaultLocale")
	private String formatFps()
	{
		if (elapsedMillis > 0)
		{
			// Frames times 1000 divided by elapsed milliseconds; 300 frames in 10000 ms gives
			// 30.00 fps. Zero elapsed time returns an empty string so nothing is divided by zero.
			double fps = (double) (1000.0f * frameCount) / elapsedMillis;
			return String.format("%.2f fps", fps);
		}

		return "";
	}

	public void startCameraPreview()
	{
		previewTask = new ThumbnailLoadTask(this);
		previewTask.execute();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		orientationListener.enable();

		// A new lock is made on every resume and unlocked again when recording stops.
		screenLock = new ActivityHelper(this, ActivityHelper.LOCK_ORIENTATION);

		camera = new CameraPreview(this, previewSurface, cameraId);
		// Opening is asynchronous; onOpened reports the result, and the progress view stays up
		// until then.
		camera.openCamera(640, 480, this);
		showCameraProgress(true);
		// Counters are reset before refreshUi so the labels start at zero.
		frameCount = 0;
		elapsedMillis = 0;
		refreshUi();

		startCameraPreview();

	}


	@Override
	protected void onPause()
	{
		super.onPause();

		// Recording is stopped, not cancelled, before the camera is released.
		if (isRecording())
		{
			stopRecording(0);
		}

		if (camera != null)
		{
			camera.releaseCamera();
			camera = null;
		}

		if (previewTask != null)
		{
			previewTask.cancel(false);
		}

		orientationListener.disable();

		// Keep the requested orientation while the activity is being recreated
		if (!isChangingConfigurations())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Analytics.startTimedEvent(Analytics.enteredFootageRecorder);
	}

	@Override
	protected void onStop()
	{
		Analytics.endTimedEvent(Analytics.enteredFootageRecorder);
		super.onStop();
	}

	/**
	 * Gets the rotation of this Activity as reported by getWindowManager(), such as 90, 180, 270 or
	 * 0;
	 */
	private int getDisplayRotationDegrees()
	{
		final int displayRotationConstant = getWindowManager().getDefaultDisplay().getRotation();
		final int rotationDegrees;
		switch (displayRotationConstant)
		{
			case Surface.ROTATION_90:
				rotationDegrees = 90;
				break;
			case Surface.ROTATION_180:
				rotationDegrees = 180;
				break;
			case Surface.ROTATION_270:
				rotationDegrees = 270;
				break;
			// Covers Surface.ROTATION_0.
			default:
				rotationDegrees = 0;
				break;
		}
		return rotationDegrees;
	}

	void startRecording()
	{
		// Counters reset before the storage checks, so a refused start still shows zero.
		frameCount = 0;
		elapsedMillis = 0;

		// If we're critically low, just give a handy toast and don't let them start recording.
		final int status;
		try
		{
			status = lowMemoryChecker.getStorageStatus();
			outputPath = FileUtilities.newFootagePath();
		}
		catch(StorageUnavailableException e)
		{
			// If storage is unavailable, startRecordingRunnable lets the user retry the whole
			// start.
			FileUtilities.showStorageUnavailableDialog(this, startRecordingRunnable, backRunnable);
			return;
		}

		// 2 is the critically low storage status
		if (status == 2)
		{
			Toaster.show(this, getString(ResourceIds.low_disk_space_warning));
			return;
		}

		// The button animates only once the storage checks have passed.
		recordButton.setBackgroundResource(DrawableIds.recorder_button_animation);
		recordAnimation = (AnimationDrawable) recordButton.getBackground();
		recordAnimation.start();

		// Recording starts on a pool thread so the UI thread is not blocked.
		new RecordingStartTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Terminate footage recording.
	 *
	 * @param cancelled cancelation flag
	 */
	public void stopRecording(int cancelled) {
		Analytics.endTimedEvent(Analytics.recordFootage);
		Analytics.logEvent(Analytics.recordedFootage, new String[]{});

		hideCancelDialog();

		if (screenLock != null)
		{
			screenLock.release();
		}

		new RecordingStopTask(this, recorder, audioCapture, cancelled).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		elapsedTimeText.setVisibility(View.GONE);
		debugFpsText.setVisibility(View.GONE);
		refreshUi();

		findViewById(ViewIds.deleteButton).setVisibility(View.INVISIBLE);
	}


	public boolean isRecording() {
		return recorder != null && recorder.isRecording();
	}


	public void onRecord(View view)
	{
		if (!isRecording())
		{
			startRecording();
		}
		else
		{
			// ignore if it was recording an empty footage,
			if (frameCount > 0)
				stopRecording(0);
		}
	}

	private void cancelRecording()
	{
		if (isRecording())
		{
			stopRecording(1);
		}
	}

	/**
	 * Update stats each time a frame is encoded.  This will let us calculate FPS.
	 */
	@Override
	public void onFrameEncoded(int count, long time)
	{
		// The refresh goes through runOnUiThread, so this listener may be called from any thread.
		frameCount = count;
		elapsedMillis = time;
		runOnUiThread(refreshRunnable);
	}

	/**
	 * Launch the gallery tab activity.
	 */
	public void openGallery() {
		// The recorder is finished before the gallery opens, so back does not return here.
		finish();
		GalleryTabActivity.launch(this, 0);
	}

	/**
	 * Open the gallery.
	 *
	 * @param view the clicked view
	 */
	public void onClickViewLast(View view) {
		openGallery();
	}

	/**
	 * User clicked to delete the current recording; shows the cancel dialog.
	 *
	 * @param view delete button
	 */
	public void onClickDelete(View view) {
		// only allow delete while recording
		if (isRecording()) {
			cancelDialog.setVisibility(View.VISIBLE);
			cancelDialogInterceptor.setVisibility(View.VISIBLE);
		}
	}

	public void onClickCancelRecording(View view) {
		cancelRecording();
		hideCancelDialog();
	}

	public void onClickContinueRecording(View view) {
		hideCancelDialog();
	}

	public void onRecorderCanvasClick(View view)
	{
		hideCancelDialog();
	}

	public void hideCancelDialog()
	{
		if (cancelDialog != null && cancelDialogInterceptor != null)
		{
			cancelDialog.setVisibility(View.GONE);
			cancelDialogInterceptor.setVisibility(View.GONE);
		}
	}

	final boolean isGridShown()
	{
		return PreferenceStore.getBoolean(this, "FootagePreferences", "showGrid", false);
	}

	/**
	 * Sets the grid visible or hidden
	 *
	 * @param visible should the grid be visible
	 */
	private void setGridVisible(final boolean visible)
	{
		if (visible)
		{
			previewSurface.setBackgroundResource(DrawableIds.recorder_grid_overlay);
		}
		else
		{
			previewSurface.setBackgroundColor(0);
		}

		PreferenceStore.putBoolean(this, "FootagePreferences", "showGrid", visible);
	}

	public void onClickGrid(final View view)
	{
		setGridVisible(!isGridShown());
	}

	public void onClickSwitchCamera(View view) {
		if (camera == null)
		{
			return;
		}
		showCameraProgress(true);
		cameraId = camera.switchCamera(640, 480, this);
		PreferenceStore.putInt(this, "FootagePreferences", "currentCamera", cameraId);
	}

	@Override
	public void onBackPressed() {
		// If we have a dialog up, dismiss it and return
		if (cancelDialog.getVisibility() == View.VISIBLE)
		{
			hideCancelDialog();
		}
		else
		{
			// are we recording?
			if (isRecording())
			{
				// yep! then stop recording
				stopRecording(0);
				// Stopping with back keeps the activity open and restarts the thumbnail preview.
				startCameraPreview();
			}
			else
			{
				// nope! leave the activity
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onError(Exception e)
	{
		Toaster.show(this, getString(ResourceIds.critique_audio_failed));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The hardware camera key toggles recording like the on-screen button and is consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_CAMERA)
		{
			onRecord(recordButton);
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Called once the camera has been opened; prepares the preview for recording.
	 *
	 * @param success whether the camera was opened
	 */
	@Override
	public void onOpened(boolean success)
	{
		if (success)
		{
			camera.startPreview2(recorder);
			findViewById(ViewIds.switchCameraButton).setVisibility(camera.hasFrontCamera() ? View.VISIBLE : View.GONE);

			// update the aspect ratio of the surface for proper scaling
			final Camera.Size size = camera.getCameraParameters().getPreviewSize();

			int displayOrientation = camera.getDisplayOrientation();
			// The preview size is given in sensor orientation. At 90 or 270 the sides are swapped,
			// so a 640x480 preview is scaled as 480:640.
			if (displayOrientation == 90 || displayOrientation == 270)
			{
				previewSurface.setAspectRatio(size.height, size.width);
			}
			else
			{
				previewSurface.setAspectRatio(size.width, size.height);
			}

			showCameraProgress(false);
		}
		else
		{
			// Cleared so a failed camera is never released or used later.
			camera = null;

			// The failure dialog is not shown while the activity is being recreated.
			if (!isChangingConfigurations()) {
				final String title = getString(ResourceIds.open_camera_failed_title);
				final String message = getString(ResourceIds.open_camera_failed_message);
				DialogUtils.createAlertFragment(this, title, message).show(getFragmentManager(), "openCameraFailedDialog");
			}
		}
	}

	/**
	 * Shows the opening camera progress, or fades it out.
	 *
	 * @param show show it, or fade it out
	 */
	public void showCameraProgress(final boolean show)
	{
		final View view = findViewById(ViewIds.cameraProgress);
		if (show)
		{
			view.setVisibility(View.VISIBLE);
		}
		else
		{
			view.animate().alpha(0).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					view.setVisibility(View.GONE);
					// Alpha is restored after hiding so the next show appears at full opacity.
					view.setAlpha(1);
				}
			});
		}
	}

	private int computeCameraRotation(int quad)
	{
		// The result ranges from 1 to 360. With display rotation 0 and quadrant 90 it is 270; with
		// both 0 it is 360, which rotateView treats as 0.
		return 360 - (getDisplayRotationDegrees() + quad) % 360;
	}
}
