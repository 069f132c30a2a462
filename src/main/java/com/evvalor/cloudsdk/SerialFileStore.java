/*
 * Saves one Serializable object to a file path with Java serialization and reads it back, cast to
 * whatever type the caller expects.
 */
package com.evvalor.cloudsdk;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerialFileStore {

	public <T extends Serializable> void writeSerialObject(String path, T object) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			// Closing the object stream first flushes its buffered bytes; the finally still closes
			// the file if writing throws.
			oos.close();
		} finally {
			fos.close();
		}
	}
    
	@SuppressWarnings("unchecked")
	public <T extends Serializable> T readSerialObject(String path) throws IOException, ClassNotFoundException {
		FileInputStream fis = new FileInputStream(path);
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			Serializable obj = (Serializable) ois.readObject();
			ois.close();
			// The cast is unchecked, so a wrong expected type fails only where the caller uses the
			// result.
			return (T)obj;
		} finally {
			fis.close();
		}
	}
}
