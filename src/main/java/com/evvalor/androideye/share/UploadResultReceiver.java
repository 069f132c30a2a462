/*
 * Closes the upload progress dialog, then forwards the initialize-upload result code and data to
 * onTinyUrlResult of the ShareActivity hosting that dialog.
 */
package com.evvalor.androideye.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class UploadResultReceiver extends ResultReceiver {

    final UploadProgressDialog dialog;

    UploadResultReceiver(UploadProgressDialog dialog, Handler handler) {
        super(handler);
        this.dialog = dialog;
    }

    @Override
    protected void onReceiveResult(final int resultCode, final Bundle resultData) {
        dialog.dismiss();
        ((ShareActivity) dialog.getActivity()).onTinyUrlResult(resultCode,
                resultData);
    }
}
