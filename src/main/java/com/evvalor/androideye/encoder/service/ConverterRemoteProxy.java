/*
 * Client side of the task-id call across processes. getTaskId writes the interface descriptor and
 * sends the getTaskId transaction over the remote binder. It rethrows any exception the stub wrote
 * into the reply, then reads back a long.
 */
package com.evvalor.androideye.encoder.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ConverterRemoteProxy implements ConverterRemoteService {
	private IBinder remote;

	ConverterRemoteProxy(final IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public long getTaskId() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		long _result;
		try {
			_data.writeInterfaceToken("com.evvalor.androideye.encoder.service.IConverterRemoteService");
			// Flags 0 makes this a blocking two-way call, so _reply is filled when transact
			// returns.
			remote.transact(ConverterRemoteStub.TRANSACTION_getTaskId, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readLong();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
