/*
 * Abstract base for a stored recording that keeps its id, timestamp, name, file paths and duration
 * in memory. Tags, metadata, export and import status and critiques are not held here; each call
 * looks them up by id in the RecordingManager singleton. Subclasses supply the type, kind,
 * duration reading and file deletion. createMenuItems wraps the share, rename, tag, delete,
 * favorite, details and critique actions in MenuAction callbacks that call back into this class.
 * writeToParcel puts a type string before the fields so RecordingCreator can choose the right
 * subclass when reading it back.
 */
package com.evvalor.androideye.data;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.critique.CritiqueActivity;
import com.evvalor.androideye.data.RecordingManager.ConvertStatus;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener.EventType;
import com.evvalor.androideye.details.DetailActivity;
import com.evvalor.androideye.dialogs.CannotShareDialog;
import com.evvalor.androideye.c.DeleteDialogFactory;
import com.evvalor.androideye.c.ExportingErrorFragment;
import com.evvalor.androideye.c.ExportingSourceErrorFragment;
import com.evvalor.androideye.c.RenameRecordingDialog;
import com.evvalor.androideye.encoder.EncoderQueueDatabase;
import com.evvalor.androideye.gallery.GalleryPage;
import com.evvalor.androideye.share.RecordingShareHelper;
import com.evvalor.androideye.tag.TagActivity;
import com.evvalor.utilities.BitmapUtils;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public abstract class Recording implements android.os.Parcelable {

	/**
	 * Shared comparator that puts the largest id first.
	 */
	public static final Comparator<Recording> NEWEST_FIRST = new NewestFirstComparator();

	/**
	 * Parcelable creator that reads the type string from writeToParcel and builds either a Footage
	 * or a Critique.
	 */
	public static final android.os.Parcelable.Creator<Recording> CREATOR = new RecordingCreator();
	/**
	 * Key for every RecordingManager lookup of tags, metadata, export state and critiques.
	 */
	long recordingId;
	long timestamp;
	String name;

	String filePath;
	String imagePath;
	long duration;
	/**
	 * Space-joined tags, set only by updateTagSummary and read by toString; until that call,
	 * toString prints "null" in its place.
	 */
	String tagSummary;

	/**
	 * Package-private, so only classes in the data package can build a recording.
	 */
	Recording(long recordingId, long timestamp, String name, String filePath,
		String imagePath, long duration) {
		this.recordingId = recordingId;
		this.timestamp = timestamp;
		this.name = name;
		this.filePath = filePath;
		this.imagePath = imagePath;
		this.duration = duration;
	}

	public boolean isFavorite() {
		// Favorite state is stored as the ordinary tag "favorite", not as a separate field.
		return hasTag("favorite");
	}

	public void addTag(String tag) throws InvalidTagException {
		RecordingManager.getInstance().addTag(recordingId, tag);
	}

	/**
	 * Keeps going after a failure, so with three tags where the second is invalid, the first and
	 * third are added and the result is false.
	 */
	public boolean addTags(List<String> tags) {
		boolean success = true;
		for (String tag : tags) {
			try {
				addTag(tag);
			} catch (InvalidTagException e) {
				success = false;
			}
		}

		return success;
	}

	public void copyTagsFrom(Recording recording) {
		// Copies only user tags because getUserTags strips system tags; the addTags result is
		// dropped, so individual failures go unreported.
		addTags(recording.getUserTags());
	}

	public void removeTag(String tag) throws InvalidTagException {
		RecordingManager.getInstance().removeTag(recordingId, tag);
	}

	public boolean hasTag(String tag) {
		return RecordingManager.getInstance().hasTag(recordingId, tag);
	}

	public List<String> getTags() {
		return RecordingManager.getInstance().getTags(recordingId);
	}

	public final List<String> getUserTags() {
		List<String> tags = getTags();
		// Removes the system tags from the fetched list in place, so the list returned by getTags
		// must be modifiable or removeAll throws.
		tags.removeAll(RecordingTagStore.getSystemTags());

		return tags;
	}

	public void updateTagSummary() {
		// Tag summary for display:
		tagSummary = TextUtils.join(" ", getTags());
	}

	/**
	 * InvalidTagException is swallowed here, so callers get no signal that the add or remove
	 * failed.
	 */
	public void setFavorite(boolean enabled) {
		try {
			if (enabled) {
				addTag("favorite");
			}
			else {
				removeTag("favorite");
			}
		}
		catch (InvalidTagException e) {
			// Ignored.
		}
	}

	/**
	 * Toggles whether or not the recording is in the favorites list.
	 * @param context
	 * @return true if the recording was added to favorites, false otherwise.
	 */
	public boolean toggleFavorite(Context context) { 
		// Reads the current state first and then flips it, showing the toast that matches the
		// direction taken.
		boolean added = false;
		if (isFavorite()) {
			setFavorite(false);
			Toaster.show(context, ResourceIds.favorites_toast_removed);
		}
		else {
			setFavorite(true); 
			Toaster.show(context, ResourceIds.favorites_toast_added);
			added = true;
		}

		return added;
	}

	/**
	 * Add some metadata to a recording.
	 * 
	 * @param key the key for the metadata.
	 * @param value the value to store.
	 */
	public void setMetadata(String key, String value){
		// The write takes the whole recording, while the read in getMetadata passes only the id.
		RecordingManager.getInstance().setMeta(this, key, value);
	}

	/**
	 * Get meta data for a recording. 
	 * 
	 * @param key the key to use.
	 * @param defaultValue the value to use if the key does not exist.
	 * @return either the value stored in the metadata, or defaultValue if the key does not exist
	 */
	public String getMetadata(String key, String defaultValue){
		List<String> values = RecordingManager.getInstance().getMetaValues(getId(), key);
		// Only the first stored value is returned; an empty result list yields defaultValue.
		return values.size() > 0 ? values.get(0) : defaultValue;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public long getDuration() {
		return duration;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getId() {
		return recordingId;
	}

	public String getFormattedDate() {
		return TimestampFormatter.formatTimestamp(getTimestamp());
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		// An empty name falls back to the formatted timestamp; a null name throws here because
		// isEmpty is called on it.
		return !name.isEmpty() ? name : getFormattedDate();
	}

	public abstract String getType();

	public String getAudioPath() {
		return RecordingManager.getInstance().getAudioPath(getFilePath());
	}

	public void setConvertedPath(String convertedPath) {
		// Writes the export path, the same value getConvertedPath reads back.
		RecordingManager.getInstance().setExportPath(getId(), convertedPath);
	}

	public String getConvertedPath() {
		return RecordingManager.getInstance().getExportPath(getId());
	}

	public void setConvertStatus(ConvertStatus status) {
		RecordingManager.getInstance().setExportStatus(getId(), status);
	}

	public void updateConvertStatus(ConvertStatus status) {
		// Unlike setConvertStatus, this writes the import status and leaves the export status
		// alone.
		RecordingManager.getInstance().setImportStatus(recordingId, status);
	}

	public long getSize() {
		// File.length returns 0 for a missing file, so a 5 MB source with no converted path
		// recorded gives 5 MB, and a missing source adds nothing.
		long sum = new File(getFilePath()).length();
		if (getConvertedPath() != null) {
			sum += new File(getConvertedPath()).length();
		}

		return sum;
	}

	/**
	 * Queries the manager on every call rather than caching, so the answer reflects the latest
	 * stored status.
	 */
	public boolean isConversionComplete() {
		return RecordingManager.getInstance().getExportStatus(getId()) == ConvertStatus.COMPLETE;
	}

	/**
	 * Returns the conversion status of a recording, reloaded from the
	 * recording manager so the info is up to date.
	 * 
	 * @return the conversion status of the recording
	 */
	public ConvertStatus getConvertStatus() {
		return RecordingManager.getInstance().getExportStatus(getId());
	}

	public boolean hasValidFile() {
		// Reloads the recording by id so the converted path is read fresh; the file counts as
		// valid only if it exists and is non-empty.
		Recording updated = RecordingManager.getInstance().getRecording(getId());
		File convertedFile = new File(updated.getConvertedPath());
		return convertedFile.exists() && convertedFile.length() > 0;
	}

	/**
	 * Resets the conversion so it can be started again.
	 */
	public void resetConversion(Context context) {
		// Clears the status and then the path, then notifies registered listeners with
		// MODIFY_RECORDING_META so they see the reset.
		RecordingManager.getInstance().setExportStatus(getId(),ConvertStatus.NOT_STARTED);
		RecordingManager.getInstance().setExportPath(recordingId, null);
		RecordingManager.getInstance().notifyListeners(this, EventType.MODIFY_RECORDING_META);
	}

	public void showDetails(Context context) {
		// Wraps this single recording in a one-element RecordingList so the detail screen opens on
		// it.
		DetailActivity.start(context, new RecordingList(new Recording[]{this}), getId());
	}

	public void share(Context context) {
		/* Sharing is not offered on Honeycomb (API 11-13). */
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 &&
			Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			DialogFragment fragment = new CannotShareDialog();
			// The cast requires the context to be an Activity; any other context throws
			// ClassCastException.
			fragment.show(((Activity) context).getFragmentManager(), "cannotShare");
		}
		else {
			// Only export if there is no valid converted file yet.
			if (!isConversionComplete() || !hasValidFile()) {
				// shareRecording below runs in both branches, right after any export request.
				RecordingShareHelper.exportRecording(context, this);
			}
			RecordingShareHelper.shareRecording(context, this);
		}
	}

	public void showTagEditor(Activity activity) {
		TagActivity.startForResult(activity,
			10000, this);
	}

	/**
	 * Entry point used by the share menu item; it only delegates to share.
	 */
	public void onShare(Context context) {
		share(context);
	}

	public void rename(String newName) {
		// Stores the new name first, then logs the rename with the recording type and the new
		// name.
		setName(newName);

		Analytics.logEvent(
			Analytics.renameVideo,
			"Video Type", getType(), "Name",
			newName);
	}

	public void setName(String name) {
		// Updates the in-memory field and the stored record together, so this object and the
		// manager agree.
		this.name = name;
		RecordingManager.getInstance().renameRecording(this, name);
	}

	public void showRenameDialog(Activity activity) {
		RenameRecordingDialog.newInstance(this).show(
			activity.getFragmentManager(), "rename");
	}

	/**
	 * Loads the image for a recording, scaled to the given size, or the
	 * default resource if the image cannot be decoded.
	 */
	public Drawable loadThumbnail(Context context, int defaultResourceId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution; reducing to the thumbnail size happens
		// afterwards in scaleToFill.
		options.inSampleSize = 1;
		Bitmap fileBitmap = BitmapUtils.decodeFileWithOptions(getImagePath(), options);

		// Scale the decoded image (or fall back to the default image)
		// and use it as the thumbnail
		Drawable thumbnailImage;

		if (fileBitmap != null) {
			Bitmap scaled = BitmapUtils.scaleToFill(fileBitmap, width, height);
			// The decoded bitmap is recycled once scaling is done, and only the scaled result is
			// kept in the drawable.
			BitmapUtils.recycleAll(fileBitmap);
			thumbnailImage = new BitmapDrawable(context.getResources(), scaled);
		}
		else {
			// Reached when the decode returns null, for example when the image path cannot be
			// read, and uses the caller's fallback resource.
			thumbnailImage = context.getResources().
				getDrawable(defaultResourceId);
		}

		return thumbnailImage;
	}

	public int getCachedImageCount() {
		return com.applidium.shutterbug.c.b.a(AndroidEyeApplication.getInstance()).a(getImagePath()).size();
	}

	public void showCritique(Context context) {
		CritiqueActivity.start(context, this);
	}

	public abstract String getKind();

	public ArrayList<MenuAction> createMenuItems(Context context) {
		// Items are added in a fixed order, and the integers passed to MenuAction run from 0 to 3
		// across that order.
		ArrayList<MenuAction> menuItems = new ArrayList<MenuAction>();

		menuItems.add(new MenuAction(context.getString(ResourceIds.gallery_item_action_analyze),
			new ActivityCallback() {
				@Override
				public void onActivityReady(Activity activity) {
					showCritique(activity);
				}
			},
			0,
			DrawableIds.gallery_menu_analyze,
			DrawableIds.analyze_glyph));

		menuItems.add(new MenuAction(context.getString(ResourceIds.gallery_item_action_share),
			new ActivityCallback() {
				@Override
				public void onActivityReady(Activity activity) {
					onShare(activity);
				}
			},
			1,
			DrawableIds.gallery_menu_share,
			DrawableIds.ic_menu_share));

		menuItems.add(new MenuAction(context.getString(ResourceIds.gallery_item_action_details),
			new ActivityCallback() {
				@Override
				public void onActivityReady(Activity activity) {
					showDetails(activity);
				}
			},
			1,
			DrawableIds.gallery_menu_details,
			DrawableIds.ic_menu_info_details));

		menuItems.add(new MenuAction(context.getString(ResourceIds.gallery_item_action_rename),
			new ActivityCallback() {
				@Override
				public void onActivityReady(Activity activity) {
					showRenameDialog(activity);
				}
			},
			2,
			DrawableIds.gallery_menu_edit,
			DrawableIds.ic_menu_edit));

		menuItems.add(new MenuAction(context.getString(ResourceIds.gallery_item_action_tag),
			new ActivityCallback() {
				@Override
				public void onActivityReady(Activity activity) {
					showTagEditor(activity);
				}
			},
			2,
			DrawableIds.menu_tag,
			DrawableIds.add_tags_button));

		menuItems.add(new MenuAction(context.getString(ResourceIds.gallery_item_action_delete),
			new ActivityCallback() {
				@Override
				public void onActivityReady(Activity activity) {
					confirmDelete(activity);
				}
			},
			3,
			DrawableIds.gallery_menu_delete,
			DrawableIds.ic_menu_delete));


		// Only one favorites item is added. Its label comes from the state at build time, but both
		// versions call toggleFavorite, which checks the state again when tapped.
		if (!isFavorite()) {
			menuItems.add(new MenuAction(context.getString(ResourceIds.gallery_item_action_favorites_add),
				new ActivityCallback() {
					@Override
					public void onActivityReady(Activity activity) {
						toggleFavorite(activity);
					}
				},
				3,
				DrawableIds.ic_menu_star,
				DrawableIds.ic_menu_star));
		}
		else {
			menuItems.add(new MenuAction(context.getString(ResourceIds.gallery_item_action_favorites_remove),
				new ActivityCallback() {
					@Override
					public void onActivityReady(Activity activity) {
						toggleFavorite(activity);
					}
				},
				3,
				DrawableIds.ic_menu_star,
				DrawableIds.ic_menu_star));
		}

		// Item for selecting all items for multi-select
		menuItems.add(new MenuAction(context.getString(ResourceIds.gallery_item_action_select_all),
			new ActivityCallback() {
				// The activity must contain a GalleryPage with id galleryPage; otherwise the cast
				// or the selectAll call fails.
				@Override
				public void onActivityReady(Activity activity) {
					((GalleryPage) activity.findViewById(ViewIds.galleryPage)).selectAll();
				}
			},
			3,
			DrawableIds.ic_menu_selectall_holo_dark,
			DrawableIds.ic_menu_selectall_holo_dark));

		// The reset-export item appears only in debuggable builds and clears the export status and
		// path through resetConversion.
		if (AndroidEyeApplication.isDebuggable(context)) {
			menuItems.add(new MenuAction(
				context.getString(ResourceIds.gallery_item_action_clear_export_status),
				new ActivityCallback() {

					@Override
					public void onActivityReady(Activity activity) {
						resetConversion(activity);
					}
				},
				3,
				android.R.drawable.ic_menu_delete,
				android.R.drawable.ic_menu_delete));
		}

		return menuItems;
	}

	/**
	 * Checks the recording's own pending encoder task before any of its critiques, so a pending
	 * task on the recording itself always yields ExportingException.
	 */
	public Collection<Critique> getCritiquesForExport() throws ExportingException, ExportingSourceException {

		if (EncoderQueueDatabase.getInstance().hasPendingTask(getId())) {
			throw new ExportingException();
		}

		// check if any of the Critiques are being used to export
		Collection<Critique> critiques = RecordingManager.getInstance().getCritiquesOf(getId());

		for (Critique crit : critiques) {
			if (EncoderQueueDatabase.getInstance().hasPendingTask(crit.getId())) {
				throw new ExportingSourceException();
			}
		}

		return critiques;
	}

	/**
	 * Builds the normal delete prompt with the critique count, for example 2 for a recording with
	 * two critiques and no pending tasks, or an error fragment when an export is pending.
	 */
	private DialogFragment createDeleteDialog(Activity activity) {
		android.app.DialogFragment fragment;

		try {
			int critiqueCount = getCritiquesForExport().size();
			DebugLog.debug(this, "critiqueCount: %d", critiqueCount);
			RecordingRunnable deleteRunnable = new RecordingRunnable(activity, this);
			fragment = DeleteDialogFactory.createDeleteDialog(
				activity, this.getDisplayName(), critiqueCount, deleteRunnable);
		}
		catch (ExportingException e) {
			fragment = new ExportingErrorFragment();
		}
		catch (ExportingSourceException ex) {
			fragment = new ExportingSourceErrorFragment();
		}

		return fragment;
	}

	public void confirmDelete(Activity activity) {
		final DialogFragment fragment = createDeleteDialog(activity);
		fragment.show(((Activity) activity).getFragmentManager(), "deletePrompt");
	}

	public void removeCritiques(Context context) {
		// Deletes only each critique's files; this loop does not touch the critique records in the
		// manager.
		for (Critique critique : RecordingManager.getInstance().getCritiquesOf(getId())) {
			critique.deleteFiles(context);
		}
	}

	public void loadImage(FetchableImageView image) {
		// Passes a dark gray ColorDrawable and a ThumbnailUnavailableDrawable to the view along
		// with the image path.
		image.a(getImagePath(), true,
			new ColorDrawable(image.getResources().getColor(android.R.color.darker_gray)),
			new ThumbnailUnavailableDrawable(image.getContext()), false);
	}

	/**
	 * Read the duration of the recording.
	 *
	 * @param context the application context for accessing resources.
	 * @return the duration of the recording.
	 * @throws VideoFailedException
	 */
	public abstract long readDuration(Context context) throws VideoFailedException;

	public abstract void deleteFiles(Context context);

	/* Parcelable */

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// Compares ids only, so a Footage and a Critique with the same id are equal.
		return o instanceof Recording &&
			((Recording) o).getId() == getId();
	}

	@Override
	public String toString() {
		return String.format("%s %s", getDisplayName(), tagSummary);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any subclass other than Footage is tagged "Critique"; the writes that follow must match
		// the order in which the subclass parcel constructors read them.
		if (this instanceof Footage) {
			dest.writeString("Footage");
		}
		else {
			dest.writeString("Critique");
		}

		dest.writeLong(recordingId);
		dest.writeLong(timestamp);
		dest.writeString(name);
		dest.writeString(filePath);
		dest.writeString(imagePath);
		dest.writeLong(duration);
	}

	/**
	 * Thrown by getCritiquesForExport when this recording has a pending encoder task.
	 */
	public class ExportingException extends Exception {
		private static final long serialVersionUID = -3900426228276448432L;
	}

	/**
	 * Thrown by getCritiquesForExport when one of this recording's critiques has a pending encoder
	 * task.
	 */
	public class ExportingSourceException extends Exception {
		private static final long serialVersionUID = 8139646561670343905L;
	}
}
