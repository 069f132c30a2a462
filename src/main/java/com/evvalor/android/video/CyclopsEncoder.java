/*
 * Writes raw frames to a video file through a native writer. create opens it with a size, bitrate
 * and path, each push method passes one frame with its timestamp, and stop finishes the writing.
 */
package com.evvalor.android.video;

public class CyclopsEncoder {

  static {
    // These libraries load directly rather than through NativeLibraryLoader, so no API-level check
    // applies here. Static blocks run in textual order, so this library loads before the other
    // one.
    System.loadLibrary("stlport_shared");
  }
  
  static {
    System.loadLibrary("androidvideo");
  }

  private long nativeHandle = 0;

  /**
   * The private constructor forces creation through create, which checks the native result.
   */
  private CyclopsEncoder() {}

  public static CyclopsEncoder create(int width, int height, int bitrate, String file) {
    CyclopsEncoder encoder = new CyclopsEncoder();
    encoder.nativeHandle = WriterInitialize(width, height, bitrate, file);
    // A zero handle means native setup failed. Returning null means callers must check the result
    // before pushing frames.
    if (encoder.nativeHandle == 0) {
      return null;
    }
    return encoder;
  }

  /**
   * Each push returns false on a zero handle without calling native code. The frame must be in the
   * named pixel layout, with its timestamp in milliseconds.
   */
  public boolean pushFrameNV21(byte[] frame, long timestampMs) {
    if (nativeHandle == 0) {
      return false;
    }
    boolean succeeded = WriterPushFrameNV21(nativeHandle, frame, timestampMs);
    return succeeded;
  }

  public boolean pushFrameRGBA(byte[] frame, long timestampMs) {
    if (nativeHandle == 0) {
      return false;
    }
    boolean succeeded = WriterPushFrameRGBA(nativeHandle, frame, timestampMs);
    return succeeded;
  }

  public boolean pushFrameYV12(byte[] frame, long timestampMs) {
    if (nativeHandle == 0) {
      return false;
    }
    boolean succeeded = WriterPushFrameYV12(nativeHandle, frame, timestampMs);
    return succeeded;
  }

  public boolean stop() {
    if (nativeHandle == 0) {
      return false;
    }
    boolean succeeded = WriterStop(nativeHandle);
    return succeeded;
  }
  
  private static native long WriterInitialize(int width, int height, int bitrate, String path);

  /**
   * The three push methods differ only in the pixel layout named to native code, so the byte array
   * must match the method chosen.
   */
  private static native boolean WriterPushFrameYV12(long nativeHandle, byte[] frame, long timestamp);
  private static native boolean WriterPushFrameNV21(long nativeHandle, byte[] frame, long timestamp);
  private static native boolean WriterPushFrameRGBA(long nativeHandle, byte[] frame, long timestamp);

  private static native boolean WriterStop(long nativeHandle);

}
