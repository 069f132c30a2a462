/*
 * Binder interface with a single call that returns the converter's task id.
 */
package com.evvalor.androideye.encoder.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ConverterRemoteService extends IInterface {
	public long getTaskId() throws RemoteException;
}
