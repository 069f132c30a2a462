package com.evvalor.androideye.account;

import android.app.Activity;
import android.net.Uri;

import com.evvalor.androideye.encoder.importer.ImporterActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.cloudsdk.presentation.VideoLists;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DialogAsyncTask;
import com.evvalor.utilities.ProgressDialogFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Diagnostics: imports the newest videos of an explore list. Its parameters are the list name
 * (such as "public" or "mostviewed") and the number of videos as text; progress is the percentage
 * of imports started, and the result their count.
 */
public class ExploreVideoImportTask extends DialogAsyncTask<String, Integer> {

    public ExploreVideoImportTask(Activity activity, ProgressDialogFragment dialog,
            String dialogTag) {
        super(activity, dialog, dialogTag);
    }

    @Override
    protected void onPreExecute() {
        showDialog();
    }

    @Override
    protected Integer doInBackground(String... params) {
        int count;
        List<VideoItem> videos;
        try {
            count = Integer.parseInt(params[1]);
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("top", Integer.toString(count));
            videos = VideoLists.getVideoList("lists/" + params[0], fields).VideoItems;
        } catch (NumberFormatException e) {
            DebugLog.warn(this, "Not a video count: '%s'", params[1]);
            return 0;
        } catch (IOException e) {
            DebugLog.warn(this, "Fetching list %s failed: %s", params[0], e.getMessage());
            return 0;
        }

        int total = Math.min(count, videos.size());
        for (int i = 0; i < total && !isCancelled(); i++) {
            ImporterActivity.startImport(activity, Uri.parse(videos.get(i).ContentUrl),
                    "Diagnostics");
            publishProgress((i + 1) * 100 / total);
        }
        return total;
    }
}
