/*
 * Decouples whoever sends results from whoever is listening at the moment. A result is forwarded
 * to the attached concrete receiver if there is one. Otherwise, unless the receiver is canceled,
 * the latest result is held and replayed on the next register call. disconnect detaches the
 * listener but keeps buffering, while cancel detaches it and drops later results.
 */
package com.evvalor.android.cloudsdk.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class ManagedResultReceiver extends ResultReceiver {

    private boolean mIsCanceled;
    private ResultReceiver mConcreteReceiver;
    private boolean mIntermediateResultReceived;
    private int mIntermediateResultCode;
    private Bundle mIntermediateResultData;

    public ManagedResultReceiver(Handler handler) {
        super(handler);
    }

    public void register(ResultReceiver concreteReceiver) {
        // Only the single most recent result is replayed, and the buffer is then marked as
        // consumed.
        if (mIntermediateResultReceived) {
            concreteReceiver.send(mIntermediateResultCode, mIntermediateResultData);
            mIntermediateResultReceived = false;
        }
        mConcreteReceiver = concreteReceiver;
    }

    /**
     * If this is called, the concrete receiver is set to null and future notifications will be canceled.
     */
    public void cancel() {
        mConcreteReceiver = null;
        mIsCanceled = true;
    }

    public void disconnect() {
        mConcreteReceiver = null;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (mConcreteReceiver != null) {
            mConcreteReceiver.send(resultCode, resultData);
        } else if (!mIsCanceled) {
            mIntermediateResultReceived = true;
            mIntermediateResultCode = resultCode;
            // Storing a copy of the bundle keeps the held result from changing if the sender later
            // reuses its original bundle.
            mIntermediateResultData = resultData != null ? (Bundle)resultData.clone() : null;
        }
    }
}
