package com.evvalor.androideye.cloud.maps;

import android.os.Bundle;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;

import java.util.HashMap;
import java.util.Set;

/**
 * This is the cluster builder.
 */
public class GridClusterBuilder implements ClusterBuilder {
    private HashMap<Long, ClusterBucket> clusters = new HashMap<Long, ClusterBucket>();

    /**
     * Get the cluster key for the specified video item.
     *
     * @param video the video item.
     * @param scale the latitude delta.
     * @param cols  the number of columns in the row.
     * @return the corresponding cluster key.
     */
    public long getCellKey(ParcelableVideoItem video, double scale, long cols) {
        return combineKey(cols,
                columnIndex(video.getMicroLongitude(), MapUtils.toMicroDegrees(scale)),
                rowIndex(video.getMicroLatitude(), MapUtils.toMicroDegrees(scale)));
    }

    /**
     * Get the column index in the world grid.
     *
     * @param lon         the longitude.
     * @param latMicroDeg cluster latitude delta in micro degrees.
     * @return the column index.
     */
    private long columnIndex(int lon, long latMicroDeg) {
        // Shifts longitude into 0..360 degrees before dividing, e.g. -98.35 with 10-degree cells
        // gives floor(81.65 / 10) = 8.
        return (long)Math.floor((MapUtils.toMicroDegrees(180) + lon) / (double)latMicroDeg);
    }

    /**
     * Get the row index in the world grid.
     *
     * @param lat         the latitude.
     * @param latMicroDeg cluster latitude delta in micro degrees.
     * @return the row index.
     */
    private long rowIndex(int lat, long latMicroDeg) {
        // Shifts latitude into 0..180 degrees, e.g. 39.5 with 10-degree cells gives row
        // floor(129.5 / 10) = 12.
        return (long)Math.floor((MapUtils.toMicroDegrees(90) + lat) / (double)latMicroDeg);
    }

    /**
     * Generate a unique key for the specified column and row index.
     *
     * @param cols the total number of columns in the row.
     * @param c    the column index.
     * @param r    the row index.
     * @return a key that is guaranteed to be unique for a cell in a block of
     *         cols x rows.
     */
    private long combineKey(long cols, long c, long r) {
        // Row-major key, e.g. row 12 and column 8 with 36 columns give 12 * 36 + 8 = 440.
        return r * cols + c;
    }

    /**
     * Number of grid columns around the world, e.g. spans of 20 and 40 degrees give 10-degree
     * cells and 360 / 10 = 36 columns.
     */
    private float lonCellSize(double latDiff, double lonDiff) {
        return 360f / cellScale(latDiff, lonDiff);
    }

    /**
     * Cell edge in degrees is a quarter of the larger visible span, so about four cells fit across
     * the view.
     */
    private float cellScale(double latDiff, double lonDiff) {
        return (float)Math.max(latDiff, lonDiff) / 4;
    }

    @Override
    public android.support.v4.util.LongSparseArray<Cluster> buildClusters(Set<ParcelableVideoItem> videos,
                                    int unused, Bundle options) {
        android.support.v4.util.LongSparseArray<Cluster> clusters = new android.support.v4.util.LongSparseArray<Cluster>();
        this.clusters.clear();
        for (ParcelableVideoItem video : videos)
            if (video.hasValidCoordinates())
                addToCell(video, options.getDouble("LAT_SPAN"), options.getDouble("LON_SPAN"));
        for (long key : this.clusters.keySet()) {
            Cluster cell = this.clusters.get(key).getCluster();
            // Cells with no videos are left out; the head item is the first video added to the
            // cell.
            if (cell.size() > 0) {
                cell.setHeadVideoItem(cell.get(0));
                clusters.put(cell.getId(), cell);
            }
        }
        return clusters;
    }

    private long addToCell(ParcelableVideoItem video, double latSpan, double lonSpan) {
        // The column count is truncated to a whole number, plus one so a partial last column stays in its row.
        long key = getCellKey(video, cellScale(latSpan, lonSpan), (long)lonCellSize(latSpan, lonSpan) + 1);
        ClusterBucket bucket = clusters.get(key);
        if (bucket == null) {
            bucket = new ClusterBucket(this, key);
            clusters.put(key, bucket);
        }
        bucket.add(video);
        return key;
    }
}
