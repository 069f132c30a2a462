/*
 * Shows video items on a Google map as clustered thumbnail markers, with refresh and
 * center-on-user buttons layered over the map view. Item batches arriving through the
 * ClusterTaskListener callbacks are merged into visibleItems. refreshClusters snapshots that set
 * and clusters it with GridClusterBuilder on a single-thread executor. When clustering finishes,
 * markers of changed or off-screen clusters are dropped, and markers are made for cluster ids not
 * yet in markerCache. Icons are composed from thumbnails held in an LruCache keyed by URL, and a
 * missing thumbnail is loaded in the background before onIconLoaded swaps in the finished icon.
 * setUpMap must run before any refresh, since refreshClusters reads map and clusterController.
 */
package com.evvalor.androideye.cloud.maps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.DimenResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.cloudsdk.Logging;
import com.evvalor.utilities.TaskRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClusteringMapFragment extends SupportMapFragment implements OnMarkerClickListener, ClusterTaskListener, IconLoadListener
{
	private Resources							resources;
	private ClusterViewListener					host;
	private MapReadyPoller						markerLoader;
	/**
	 * Controller state read in onCreate and applied to the new MapRefreshController in setUpMap.
	 */
	private Bundle								controllerBundle;
	/**
	 * Items read from saved state in onCreate and merged into visibleItems in onResume, so they
	 * are clustered again at the next refresh.
	 */
	private List<ParcelableVideoItem>			savedMarkers;

	/**
	 * Thumbnail bitmaps keyed by thumbnail URL, limited by a byte budget set in onCreate and
	 * handed to each ClusterIconLoader.
	 */
	private LruCache<String, Bitmap>			thumbnailCache;
	private ClusterTouchLayout					rootLayout;
	/**
	 * Every item received so far, not just those on screen; guarded by its own lock because the
	 * batch callbacks add to it while refreshes copy it.
	 */
	private Set<ParcelableVideoItem>			visibleItems;
	private List<OnMapMovedListener>			mapMovedListeners;
	private List<IconLoadListener>				observers;
	/**
	 * Runs one ClusterTask at a time; shut down in onDestroy.
	 */
	private ExecutorService						executor;

	MapRefreshController		clusterController;
	/**
	 * Markers currently on the map, keyed by cluster id; a cluster id present here gets no new
	 * marker.
	 */
	LongSparseArray<ClusterMarker>	markerCache;
	GoogleMap					map;
	/**
	 * The running video query from createClusterTask; it is cancelled and replaced on each refresh
	 * or location request.
	 */
	ClusterTaskBase				clusterTask;

	/**
	 * The running clustering task; it is set back to null once its results are applied.
	 */
	ClusterTask					refreshTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Saved state is passed as null, so the map view does not restore itself; only the two
		// keys read in onCreate survive recreation.
		FrameLayout view = (FrameLayout) super.onCreateView(inflater, container, null);
		
		//wrap the map view in the root layout
		rootLayout = new ClusterTouchLayout(this, getActivity().getApplicationContext());
		rootLayout.addView(view);
		
		//add map buttons.
		addRefreshButton(rootLayout);
		addLocationButton(rootLayout);
		
		markerLoader = new MapReadyPoller(this);
		return rootLayout;
	}
	
	private void addRefreshButton(RelativeLayout layout){
		ImageButton button = new ImageButton(getActivity().getApplicationContext());
		// Ids 1000 (refresh), 1001 (location) and 1002 (progress) serve both the layout rules and
		// setLoading's view lookups.
		button.setId(1000);
		layout.addView(button);
		// The layout params are read after addView, because the RelativeLayout creates them when
		// the view is added.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button.setImageResource(DrawableIds.ic_menu_refresh);

		ProgressBar progress = new ProgressBar(getActivity().getApplicationContext());
		progress.setId(1002);
		layout.addView(progress);
		params = (RelativeLayout.LayoutParams) progress.getLayoutParams();

		// The progress bar takes the refresh button's exact bounds, so setLoading can swap the two
		// in place.
		params.addRule(RelativeLayout.ALIGN_LEFT, 1000);
		params.addRule(RelativeLayout.ALIGN_TOP, 1000);
		params.addRule(RelativeLayout.ALIGN_RIGHT, 1000);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, 1000);
		
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//respond to clicks.	
				onRefreshStart();
				// The same cancel-and-restart as runClusterTask, preceded by the host's
				// update-started callback.
				if (clusterTask != null)
				{
					clusterTask.cancel(true);
				}
				clusterTask = createClusterTask();
				TaskRunner.execute(clusterTask);
			}
		});
	}
	
	/**
	 * Use the loading progress bar to signal when we are waiting for content to be loaded.
	 * The button is hidden during loading.
	 * @param b true while loading
	 */
	private void setLoading(boolean b){
		View v = getView();
		if (v != null){
			if (b == true){
				v.findViewById(1000).setVisibility(View.INVISIBLE);
				getView().findViewById(1002).setVisibility(View.VISIBLE);
			}
			else
			{
				v.findViewById(1002).setVisibility(View.INVISIBLE);
				v.findViewById(1000).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/*
	 * Add the 'center on user' button to the map
	 */
	private void addLocationButton(RelativeLayout layout){
		ImageButton button = new ImageButton(getActivity().getApplicationContext());
		button.setId(1001);
		layout.addView(button);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
		params.addRule(RelativeLayout.LEFT_OF, 1000);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		button.setImageResource(DrawableIds.ic_menu_mylocation);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The host is told the update finished, then MapUtils.centerOnUser receives a
				// callback that starts a fresh video query through runClusterTask.
				onRefreshEnd();
				Runnable postCameraAnimationCallback = new Runnable()
				{
					@Override
					public void run()
					{
						runClusterTask();
					}
				};
				MapUtils.centerOnUser(map, postCameraAnimationCallback);

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(null);
		ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is in megabytes and is converted to bytes to match sizeOf. For example,
		// a class of 64 gives 67,108,864 bytes and a cache of 6,710,886 bytes, a tenth.
		int memClass = activityManager.getMemoryClass() * 1024 * 1024;
		int cacheSize = memClass / 10;
		resources = getResources();
		thumbnailCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			protected int sizeOf(String path, Bitmap bitmap)
			{
				// Each entry costs its pixel byte count, so the cache limit is a byte budget
				// rather than an entry count.
				return bitmap.getByteCount();
			}
		};
		visibleItems = new HashSet<ParcelableVideoItem>(250);
		mapMovedListeners = new ArrayList<OnMapMovedListener>();
		observers = new ArrayList<IconLoadListener>();
		markerCache = new LongSparseArray<ClusterMarker>();
		executor = Executors.newSingleThreadExecutor();

		// The hosting activity must implement ClusterViewListener, or this cast throws
		// ClassCastException.
		host = (ClusterViewListener) getActivity();

		// savedMarkers is applied in onResume and controllerBundle in setUpMap.
		if (savedInstanceState!=null){
			controllerBundle = savedInstanceState.getBundle("CONTROLLER_BUNDLE");
			savedMarkers = savedInstanceState.getParcelableArrayList("MAP_MARKERS");
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (refreshTask != null)
		{
			// A cancelled AsyncTask does not run onPostExecute, so results from a clustering
			// interrupted by pause are never applied.
			refreshTask.cancel(true);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// savedMarkers is kept, so each resume adds the same items again; the set ignores the
		// duplicates.
		if (savedMarkers!=null){
			//add the saved markers to the visible list, so they will be refreshed.
			synchronized (visibleItems)
			{
				visibleItems.addAll(savedMarkers);							
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (markerLoader != null)
		{
			markerLoader.stop();
		}
		executor.shutdown();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		//save the marker list
		outState.putParcelableArrayList("MAP_MARKERS", new ArrayList<ParcelableVideoItem>(getVisibleItems()));
		//save the controller state
		if (clusterController!=null){
			Bundle saveControllerBundle = new Bundle();
			clusterController.saveState(saveControllerBundle);
			outState.putBundle("CONTROLLER_BUNDLE", saveControllerBundle);
		}
	}

	/**
	 * Must run before refreshClusters or createClusterTask, which use map and clusterController;
	 * it ends with the first refresh.
	 */
	public void setUpMap(GoogleMap map)
	{
		this.map = map;
		clusterController = new MapRefreshController(this);
		if (controllerBundle!=null){
			//restore the controller state.
			clusterController.restoreState(controllerBundle);
		}
		// Hide the zoom controls.
		map.setOnMarkerClickListener(this);
		map.setMyLocationEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(false);
		// The map's own location button is hidden because the button added in onCreateView takes
		// its place.
		map.getUiSettings().setMyLocationButtonEnabled(false);
		// Lock the tilt and rotation
		map.getUiSettings().setRotateGesturesEnabled(false);
		map.getUiSettings().setTiltGesturesEnabled(false);
		refreshClusters();
	}

	@Override
	public boolean onMarkerClick(Marker marker)
	{
		// Markers are matched by their Maps id string, since markerCache is keyed by cluster id.
		ClusterMarker clusterMarker = findMarker(marker.getId());
		if (clusterMarker != null)
		{
			host.onClusterReady(clusterMarker.getCluster());
		}
		// Returning true consumes the click, so the map neither moves the camera to the marker nor
		// opens an info window.
		return true;
	}

	public void runClusterTask()
	{
		if (clusterTask != null)
		{
			clusterTask.cancel(true);
		}
		clusterTask = createClusterTask();
		TaskRunner.execute(clusterTask);
	}

	public ClusterMarker findMarker(String markerId)
	{
		ClusterMarker clusterMarker = null;
		// A linear scan over the cached markers; it returns null when no marker has that id.
		for (int index = 0; index < markerCache.size(); index++)
		{
			if (markerCache.valueAt(index).getMarkerId().equals(markerId))
			{
				clusterMarker = markerCache.valueAt(index);
				break;
			}
		}
		return clusterMarker;
	}
	
	public void addVideos(List<ParcelableVideoItem> visible){
		synchronized (visibleItems)
		{
			visibleItems.addAll(visible);
		}
	}

	public Set<ParcelableVideoItem> getVisibleItems()
	{
		return visibleItems;
	}

	/**
	 * Removes every marker from the map and empties the cache, so the next refresh creates markers
	 * for all clusters.
	 */
	public void clearMarkers()
	{
		if (markerCache != null)
		{
			for (int index = 0; index < markerCache.size(); index++)
			{
				markerCache.valueAt(index).getMarker().remove();
			}
			markerCache.clear();
		}
	}

	public void removeOffscreenMarkers()
	{
		if (markerCache != null)
		{
			ArrayList<Long> deletionCandidates = new ArrayList<Long>();;
			VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
			boolean visible = false;
			// Ids are collected first and removed afterward, because removing from the sparse
			// array while indexing it would shift the entries being walked.
			for (int index = 0; index < markerCache.size(); index++)
			{
				visible = markerCache.valueAt(index).getCluster().isInRegion(visibleRegion);
				// A cluster is dropped when its center is outside the visible bounds, even if some
				// of its items are on screen, or when it was flagged. For example, a cached
				// cluster of 3 that now has 5 was flagged by markClustersChanged, is removed here,
				// and is then recreated through findNewClusters.
				if (markerCache.valueAt(index).getCluster().isRecentlyUpdated() || !visible)
				{
					deletionCandidates.add(markerCache.valueAt(index).getCluster().getId());
				}
			}
			for (long index : deletionCandidates)
			{
				markerCache.get(index).getMarker().setVisible(false);
				markerCache.get(index).getMarker().remove();
				markerCache.remove(index);
			}
		}
	}

	/**
	 * By submitting an async task to a single thread executor, we guarantee that only 1 map refresh
	 * can happen at a time.  This doesn't mean that the map still isn't doing work when it refreshes, there's 
	 * still some clustering work, image loading tasks, and more.  
	 * The method is used as a common entry-point for controls that do the refresh.
	 */
	public void refreshClusters()
	{
		// Throws off the main thread; markerCache, map and refreshTask are used here and in
		// onPostExecute without locks.
		checkUiThread();
		// onDestroy shut the executor down; batches or a scheduled refresh arriving later are dropped.
		if (executor.isShutdown())
		{
			return;
		}
		// Only the newest clustering result is applied, so an older task still running is
		// cancelled.
		if (refreshTask != null)
		{
			Logging.emit(this, "Interrupting current RefreshClustersAsyncTask");
			refreshTask.cancel(true);
		}
		//args for the cluster builder
		Bundle args = new Bundle();
		// The spans from the controller reach GridClusterBuilder through this Bundle; the
		// projection and the cluster level -1 go through the ClusterTask constructor.
		args.putDouble("LAT_SPAN", clusterController.getLatSpan());
		args.putDouble("LON_SPAN", clusterController.getLonSpan());

		//create a task to update the map's visible markers
		refreshTask = new ClusterTask(map.getProjection(), new GridClusterBuilder(), -1, args)
		{
			@Override
			public void onPostExecute(Object o)
			{
				// The task's result is cast to the cluster array keyed by cluster id.
				onClustersLoaded((LongSparseArray<Cluster>) o);
			}

			public void onClustersLoaded(LongSparseArray<Cluster> clusters)
			{
				// Order matters here. Sizes are compared against the cached clusters first, and the
				// markers of changed or off-screen clusters are dropped. Then markers are made for
				// the ids not in markerCache, so a changed cluster gets a new marker.
				refreshTask = null;
				markClustersChanged(clusters);
				removeOffscreenMarkers();
				List<ClusterMarker> newMarkers = createMarkers(findNewClusters(markerCache, clusters), map);
				for (ClusterMarker clusterMarker : newMarkers)
				{
					markerCache.put(clusterMarker.getCluster().getId(), clusterMarker);
				}

			}
		};
		HashSet<ParcelableVideoItem> visible;
		// The set is copied under its lock so the background task clusters a fixed snapshot while
		// new batches keep arriving.
		synchronized (visibleItems)
		{
			visible = new HashSet<ParcelableVideoItem>(visibleItems);
		}
		refreshTask.executeOnExecutor(executor, visible);

	}

	/**
	 * Only sizes are compared: a cached cluster is flagged when the new cluster with the same id
	 * holds a different item count. For example, cached id 7 with 4 items against new id 7 with 6
	 * items is flagged, while a new id not in the cache is skipped here.
	 */
	private void markClustersChanged(LongSparseArray<Cluster> newClusters)
	{
		// flag the updated clusters so they can be removed from the map.
		for (int i = 0; i < newClusters.size(); i++)
		{
			ClusterMarker clusterMarker = markerCache.get(newClusters.valueAt(i).getId());
			if (clusterMarker != null)
			{
				Cluster theCluster = clusterMarker.getCluster();
				Cluster newCluster = newClusters.valueAt(i);
				if (theCluster.size() != newCluster.size())
				{
					theCluster.setRecentlyUpdated(true);
				}
			}
		}
	}

	/**
	 * Returns the clusters whose ids have no cached marker, which after removeOffscreenMarkers
	 * includes the changed ones; cached ids absent from newClusters are left alone.
	 */
	private Set<Cluster> findNewClusters(LongSparseArray<ClusterMarker> oldClusters, LongSparseArray<Cluster> newClusters)
	{
		Set<Cluster> clustersToImport = new HashSet<Cluster>();
		// add new markers
		for (int i = 0; i < newClusters.size(); i++)
		{
			Cluster cluster = newClusters.valueAt(i);
			if (oldClusters.get(cluster.getId()) == null)
			{
				clustersToImport.add(cluster);
			}
		}
		return clustersToImport;
	}

	/**
	 * Makes one marker per cluster that has a head item. A skipped cluster stays out of
	 * markerCache and is offered again at the next refresh.
	 */
	private List<ClusterMarker> createMarkers(Set<Cluster> clusters, GoogleMap map)
	{
		ArrayList<ClusterMarker> clusterMarkers = new ArrayList<ClusterMarker>();
		// Decoded once per call and shared as the fallback image for every cluster whose thumbnail
		// is not cached yet.
		Bitmap brokenVideoThumbnail = BitmapFactory.decodeResource(resources, DrawableIds.broken_video_questionmark);
		for (Cluster cluster : clusters)
		{
			if (cluster.getHeadVideoItem() != null)
			{
				ClusterMarker clusterMarker = new ClusterMarker();
				// Clearing the flag keeps the new marker through the next removeOffscreenMarkers
				// unless its cluster changes again.
				cluster.setRecentlyUpdated(false);
				clusterMarker.setCluster(cluster);
				// Without a map, nothing is added and the cluster is not cached.
				if (map != null)
				{
					Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(cluster.getCenterOfMassLat(), cluster.getCenterOfMassLon()))
							.icon(BitmapDescriptorFactory.fromBitmap(getMarkerIcon(clusterMarker, brokenVideoThumbnail))));
					clusterMarker.setMarker(marker);
					clusterMarkers.add(clusterMarker);
				}
			}
		}
		return clusterMarkers;
	}

	private Bitmap composeBitmap(Bitmap container, Bitmap contents, int xOffset, int yOffset, float scaleX, float scaleY, float rotation)
	{
		// Draws onto a fresh bitmap of the container's size and config, so neither input is
		// changed; contents moved past the container's edges are clipped.
		Bitmap markerCanvas = Bitmap.createBitmap(container.getWidth(), container.getHeight(), container.getConfig());
		Canvas canvas = new Canvas(markerCanvas);
		canvas.drawBitmap(container, 0, 0, new Paint());
		Matrix matrix = new Matrix();
		// Post operations apply in call order: scale, then rotate about the origin, then
		// translate. For example, scale 0.5, rotation -9.5 and offset (12, 8) put the contents'
		// top-left corner at (12, 8).
		matrix.postScale(scaleX, scaleY);
		matrix.postRotate(rotation);
		matrix.postTranslate(xOffset, yOffset);
		canvas.drawBitmap(contents, matrix, new Paint());
		return markerCanvas;
	}

	private Bitmap drawCountBadge(Bitmap container, Bitmap numberBackdrop, String textString, int xOffset, int yOffset, float rotation)
	{
		Bitmap markerCanvas = Bitmap.createBitmap(container.getWidth(), container.getHeight(), container.getConfig());
		Canvas canvas = new Canvas(markerCanvas);
		canvas.drawBitmap(container, 0, 0, new Paint());
		Paint backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.parseColor("#0066cc"));
		backgroundPaint.setAntiAlias(true);
		// The backdrop sits at fixed dimension offsets, while xOffset and yOffset place only the
		// text.
		canvas.drawBitmap(numberBackdrop, resources.getDimensionPixelOffset(DimenResources.map_marker_cluster_oval_offsetx), resources.getDimensionPixelOffset(DimenResources.map_marker_cluster_oval_offsety), new Paint());
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(resources.getDimension(DimenResources.map_marker_video_count));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		// With CENTER alignment, xOffset is the horizontal middle of the text and yOffset is its
		// baseline.
		canvas.drawText(textString, xOffset, yOffset, textPaint);
		
		return markerCanvas;
	}
	
	private Bitmap singleThumbnailMarker(Bitmap thumbnail){
		Bitmap container = BitmapFactory.decodeResource(resources, DrawableIds.map_marker_with_thumbnail);
		
		// Each axis is scaled separately so the thumbnail fills the slot exactly. For example, a
		// 320x180 thumbnail in a 64x48 slot scales by 0.2 and about 0.267, which stretches it.
		float scaleX = ((float)resources.getDimensionPixelSize(DimenResources.map_marker_single_thumbnail_container_width)/(float)thumbnail.getWidth());
		float scaleY = ((float)resources.getDimensionPixelSize(DimenResources.map_marker_single_thumbnail_container_height)/(float)thumbnail.getHeight());
		return composeBitmap(container, thumbnail, resources.getDimensionPixelOffset(DimenResources.map_marker_single_thumbnail_xoffset), resources.getDimensionPixelOffset(DimenResources.map_marker_single_thumbnail_yoffset), scaleX, scaleY, 0);
	}
	
	private Bitmap clusterMarkerIcon(Bitmap thumbnail, Cluster cluster)
	{
		Bitmap container = BitmapFactory.decodeResource(resources, DrawableIds.map_marker_cluster_with_thumbnail);
		Bitmap numberBackdrop = BitmapFactory.decodeResource(resources, DrawableIds.map_marker_cluster_number_backdrop_medium);
		float scaleX = ((float)resources.getDimensionPixelSize(DimenResources.map_marker_cluster_thumbnail_container_width)/(float)thumbnail.getWidth());
		float scaleY = ((float)resources.getDimensionPixelSize(DimenResources.map_marker_cluster_thumbnail_container_height)/(float)thumbnail.getHeight());
		int thumbnailXOffset = resources.getDimensionPixelOffset(DimenResources.map_marker_cluster_thumbnail_xoffset);
		int thumbnailYOffset = resources.getDimensionPixelOffset(DimenResources.map_marker_cluster_thumbnail_yoffset);
		int countXOffset = resources.getDimensionPixelOffset(DimenResources.map_marker_video_count_xoffset);
		int countYOffset = resources.getDimensionPixelOffset(DimenResources.map_marker_video_count_yoffset);
		
		// The thumbnail is drawn tilted, and the count badge below is drawn upright.
		float markerRotation = -9.5f;
		Bitmap compositeMarker = composeBitmap(container, thumbnail, thumbnailXOffset, thumbnailYOffset, scaleX, scaleY, markerRotation);
		
		int clusterSize = cluster.size();
		String countString = Integer.toString(clusterSize);
		// Counts of 99 and above show as 99+, so 42 items show "42" while 99 or 120 items show
		// "99+".
		if (clusterSize >= 99){
			countString = "99+";
		}
		
		markerRotation = 0;
		compositeMarker = drawCountBadge(compositeMarker, numberBackdrop, countString, countXOffset, countYOffset, markerRotation);
		return compositeMarker;
	}
	
	final ClusterTaskBase createClusterTask()
	{
		VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
		//build half extents
		double latitudeExtent = (visibleRegion.farRight.latitude - visibleRegion.nearRight.latitude)/2;
		double longitudeExtent = (visibleRegion.farRight.longitude - visibleRegion.farLeft.longitude)/2;
		latitudeExtent = latitudeExtent==0?30:latitudeExtent;
		longitudeExtent = longitudeExtent==0?30:longitudeExtent;
		return new NearbyVideoTask(this, MapUtils.getCameraCenter(map).latitude, MapUtils.getCameraCenter(map).longitude, latitudeExtent*1.1, longitudeExtent*1.1, 150);
	}

	/**
	 * Loads the thumbnail icon associated with the cluster and creates the composite bitmap.  The number of videos in the cluster is added to the icon.  
	 * Thumbnails are taken from the cache; otherwise a loader task is started and the default bitmap is used meanwhile.
	 * @param clusterMarker the marker whose icon is built
	 * @param defaultBitmap the bitmap used when no thumbnail is cached
	 * @return the composite marker icon
	 */
	private Bitmap getMarkerIcon(ClusterMarker clusterMarker, Bitmap defaultBitmap)
	{
		Bitmap unScaledBitmap = defaultBitmap;

		// The head item's thumbnail URL is both the cache key and the loader's input;
		// createMarkers only passes clusters that have a head item.
		String thumbUrl = clusterMarker.getCluster().getHeadVideoItem().getThumbnailUrl();
		Bitmap bitmap = thumbnailCache.get(thumbUrl);
		// On a cache miss, the icon is built from defaultBitmap now, and a ClusterIconLoader sized
		// to the single-thumbnail slot is started with this fragment as its listener.
		if (bitmap == null)
		{
			int width = resources.getDimensionPixelSize(DimenResources.map_marker_single_thumbnail_container_width);
			int height = resources.getDimensionPixelSize(DimenResources.map_marker_single_thumbnail_container_height);
			ClusterIconLoader clusterIconLoader = new ClusterIconLoader(thumbnailCache, clusterMarker, this, width, height);
			TaskRunner.execute(TaskRunner.DEFAULT_EXECUTOR, clusterIconLoader, thumbUrl);
		}
		else
		{
			unScaledBitmap = bitmap;
		}

		// A single-item cluster gets the plain thumbnail marker; a larger cluster gets the tilted
		// thumbnail with a count badge.
		if (clusterMarker.getCluster().size() == 1)
		{
			return singleThumbnailMarker(unScaledBitmap);
		}
		else
		{
			return clusterMarkerIcon(unScaledBitmap, clusterMarker.getCluster());
		}
	}

	/**
	 * Callback from the cluster icon loading - this requires a refresh of the map to update the icon.  A new marker is created and the old one removed.
	 * @param marker the marker whose icon was loaded
	 * @param bitmap the loaded thumbnail
	 */
	@Override
	public void onIconLoaded(ClusterMarker marker, Bitmap bitmap)
	{
		// A marker dropped from markerCache while its icon loaded (its cluster changed or left the
		// screen) is already off the map, and is not drawn again.
		if (marker != null && bitmap != null && markerCache.get(marker.getCluster().getId()) == marker)
		{
			// The icon is rebuilt, so the old map marker is removed and a new one added. The
			// ClusterMarker stays in markerCache holding the new Marker, so findMarker matches the
			// new id.
			marker.getMarker().remove();
			if (map != null)
			{
				Cluster cluster = marker.getCluster();
				Marker mapMarker = map.addMarker(new MarkerOptions().position(new LatLng(cluster.getCenterOfMassLat(), cluster.getCenterOfMassLon()))
						.icon(BitmapDescriptorFactory.fromBitmap(getMarkerIcon(marker, null))));
				marker.setMarker(mapMarker);
			}
		}
	}
	
	@Override
	public void onVideoQueryStarted()
	{
		// The progress bar replaces the refresh button until onResultsReady.
		setLoading(true);
	}
	
	
	@Override
	public void onBatchReady(List<ParcelableVideoItem> videoItems)
	{
		// Each batch is merged and clustered at once, so markers appear before the query finishes.
		if (videoItems!=null){
			addVideos(videoItems);	
			refreshClusters();
		}
	}

	@Override
	public void onResultsReady(List<ParcelableVideoItem> videoItems)
	{
		if (videoItems!=null){
			addVideos(videoItems);
			refreshClusters();
		}
		// Loading ends even when the final list is null.
		setLoading(false);
	}
	
	private void checkUiThread()
	{
		if (Looper.getMainLooper().getThread() != Thread.currentThread())
		{
			throw new RuntimeException("Not on UI thread");
		}
	}

	/************* Parent activity callbacks ******************/
	final void onRefreshStart(){
		if (host!=null){
			host.onUpdateStarted();
		}
	}
	
	/**
	 * Forwards the end of an update to the hosting activity; the location button calls this before
	 * the camera moves.
	 */
	final void onRefreshEnd(){
		if (host!=null){
			host.onUpdateFinished();
		}
	}
}
