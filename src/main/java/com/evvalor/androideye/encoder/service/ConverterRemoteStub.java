/*
 * Server side of the task-id binder call. Subclasses implement getTaskId, and onTransact unpacks
 * each incoming call and writes the result. asInterface gives callers either the local object or a
 * ConverterRemoteProxy. The descriptor string here must match the one the proxy writes, or
 * enforceInterface rejects the call.
 */
package com.evvalor.androideye.encoder.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ConverterRemoteStub extends Binder implements ConverterRemoteService {

	public ConverterRemoteStub() {
		// Registering the descriptor lets queryLocalInterface in asInterface return this object
		// directly when the caller is in the same process, which skips parceling.
		attachInterface(this, "com.evvalor.androideye.encoder.service.IConverterRemoteService");
	}

	/**
	 * Cast an IBinder object into an ConverterRemoteService interface,
	 * generating a proxy if needed.
	 */
	public static ConverterRemoteService asInterface(final IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.evvalor.androideye.encoder.service.IConverterRemoteService");
		if (iin != null && iin instanceof ConverterRemoteService) {
			return (ConverterRemoteService) iin;
		}
		// A binder from another process is wrapped so that each call becomes a Parcel transaction.
		return new ConverterRemoteProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(final int code, final Parcel data, final Parcel reply,
			final int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.evvalor.androideye.encoder.service.IConverterRemoteService");
				return true;
			}
			case TRANSACTION_getTaskId: {
				// The reply holds a no-exception marker followed by the long, the order the proxy
				// reads it back in.
				data.enforceInterface("com.evvalor.androideye.encoder.service.IConverterRemoteService");
				long _result = this.getTaskId();
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			default: {
				// Unknown codes, including the framework's own transactions, go to Binder's
				// default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}
	}

	/**
	 * Proxy and stub both key on this code, the first transaction code open to user calls.
	 */
	static final int TRANSACTION_getTaskId = Binder.FIRST_CALL_TRANSACTION;
}
