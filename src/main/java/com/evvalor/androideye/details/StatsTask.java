/*
 * Reads a recording's duration and file size on a background thread and writes them into the
 * owner's header as m:ss and megabytes. It also sets the stats background according to whether the
 * recording is a Critique. loadStats returns null when reading the duration throws
 * VideoFailedException, and showStats then leaves the header unchanged.
 */
package com.evvalor.androideye.details;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.Recording;

import java.util.concurrent.TimeUnit;

class StatsTask extends AsyncTask {
    final RecordingDetailFragment owner;

    StatsTask(RecordingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // refreshDetails passes a Recording[] as the parameters, so this cast holds; only the
        // first element is used.
        return loadStats((Recording[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showStats((Pair<Long, Long>) result);
    }

    protected Pair<Long, Long> loadStats(Recording... recs) {
        Pair<Long, Long> stats = null;
        try {
            // The first value is shown below as milliseconds, the second as bytes.
            stats = new Pair<Long, Long>(recs[0].readDuration(owner.getActivity()), recs[0].getSize());
        } catch (VideoFailedException e) {
            // TODO: do something special here
            e.printStackTrace();
        }

        return stats;
    }

    protected void showStats(Pair<Long, Long> stats) {
        // A null Activity or header view means the fragment was destroyed.
        Activity a = owner.getActivity();
        View v = owner.headerView;

        // A null stats value from a failed read is skipped here as well.
        if (v != null && stats != null && a != null) {

            if (owner.recording instanceof Critique) {
                v.findViewById(ViewIds.videoStatsContainer).setBackgroundResource(
                        DrawableIds.collection_analysis_title_background);
            } else {

                v.findViewById(ViewIds.videoStatsContainer).setBackgroundResource(
                        DrawableIds.collection_footage_title_background);
            }

            TextView duration = (TextView) v.findViewById(ViewIds.detailVideoThumbnailDuration);
            TextView vidSize = (TextView) v.findViewById(ViewIds.detailVideoThumbnailVideoSize);
            // For 125000 ms, toMinutes gives 2 and toSeconds gives 125 % 60 = 5, shown as 2:05;
            // minutes are not wrapped at an hour.
            duration.setText(String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(stats.first),
                    TimeUnit.MILLISECONDS.toSeconds(stats.first)
                            % 60));
            // Divides by 2^20 = 1048576, so 3145728 bytes shows as 3.00 MB.
            vidSize.setText(String.format("%.2f MB", stats.second
                    / (float) Math.pow(2, 20)));
        }
    }
}
