/*
 * When bound to the converter service, asks it which task it is working on, deletes that task's
 * row from the encoder queue table, and then unbinds itself whether or not the remote call
 * succeeded.
 */
package com.evvalor.androideye.encoder;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.evvalor.androideye.encoder.service.ConverterRemoteService;
import com.evvalor.androideye.encoder.service.ConverterRemoteStub;

class ConverterServiceConnection implements ServiceConnection
{
	Context context;

	public ConverterServiceConnection(Context c)
	{
		context = c;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		ConverterRemoteService remote = ConverterRemoteStub.asInterface(service);
		try
		{
			long taskId = remote.getTaskId();
			EncoderQueueDatabase db = EncoderQueueDatabase.getInstance();
			db.removeTask(taskId);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Unbinding in finally releases the binding even after a RemoteException, though in
			// that case the queue row is left in place.
			context.unbindService(this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{

	}
}
