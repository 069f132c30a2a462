/*
 * Generates sample data: footage is made by copying a random sample recording's .eye, .jpg and
 * .m4a files to a new path and registering it. Critiques are made by replaying random drawing
 * gestures on a simulated clock while a recorder captures them. One PlaybackClock drives both the
 * drawing manager and the recorder, so every gesture gets a timestamp in the recording. The final
 * annotations are then drawn into a bitmap and saved as the critique's image when it has an image
 * path.
 */
package com.evvalor.androideye.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.google.common.base.Strings;
import com.google.common.io.Files;
import com.evvalor.android.video.PlaybackClock;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.FileUtilities.StorageUnavailableException;
import com.evvalor.androideye.TestKitPaths;
import com.evvalor.androideye.critique.CritiqueCollector;
import com.evvalor.androideye.critique.CritiqueDrawingHandler;
import com.evvalor.androideye.critique.CritiqueRecorder;
import com.evvalor.utilities.BitmapUtils;
import com.evvalor.utilities.CameraSize;
import com.evvalor.utilities.TypedArrays;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;
import com.evvalor.widget.drawingobject.DrawingObjectList;
import com.evvalor.widget.drawingobject.DrawingObjectManager;
import com.evvalor.widget.drawingobject.ToolColorPrefs;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Generate random recordings, each with a list of annotations and a final image.
 */
public class SampleCritiqueGenerator {

  /**
   * Colour resource ids; each object's colour is drawn from these.
   */
  static final Integer[] ANNOTATION_COLORS = { ColorResources.CERed, ColorResources.CEGreen, ColorResources.CEBlue,
      ColorResources.CEYellow, ColorResources.CEWhite };

  private Random random;
  private Context context;
  private RecordingManager recordingManager;

  public SampleCritiqueGenerator(Context context, RecordingManager recordingManager) {
    this.context = context;
    this.recordingManager = recordingManager;
    this.random = new Random();
  }

  public Footage createSampleRecording() throws StorageUnavailableException, IOException {
    // Stripping the extension gives a stem shared by the three sibling files.
    String basePath = FileUtilities.newFootagePath().replace(".eye", "");

    List<String> exampleFiles = FileUtilities.getFilesWithExtension(TestKitPaths.getFootageSamplesPath(), ".eye");
    // For example, a picked sample ".../walk.eye" becomes ".../walk", and walk.eye, walk.jpg and
    // walk.m4a are then copied.
    String exampleFilePath = TypedArrays.randomElement(random, exampleFiles).replace(".eye", "");

    copyRecordingFiles(exampleFilePath, basePath);

    // Registered only after all three files are copied.
    return recordingManager.addFootage(basePath + ".eye");
  }

  private void copyRecordingFiles(String exampleFilePath, String basePath) throws IOException {
    // Guava's copy throws IOException if a source is missing, so each sample needs all three
    // files; files already copied stay in place.
    Files.copy(new File(exampleFilePath + ".eye"), new File(basePath + ".eye"));
    Files.copy(new File(exampleFilePath + ".jpg"), new File(basePath + ".jpg"));
    Files.copy(new File(exampleFilePath + ".m4a"), new File(basePath + ".m4a"));
  }

  public CritiqueResult createSampleCritique(boolean inMemory, int maxObjects, int maxStrokes) throws StorageUnavailableException {
    return createCritique(inMemory, DrawingObjectFactory.modeOrder, null, maxObjects, maxStrokes);
  }

  public CritiqueResult createCritique(boolean inMemory, Integer[] modes, Footage target, int maxObjects, int maxStrokes) throws StorageUnavailableException {
    String basePath = null;
    // In-memory mode leaves basePath null for both the critique and its database.
    if (!inMemory) {
      basePath = FileUtilities.newCritiquePath();
    }

    if (target == null) {
      // With no target, any footage the manager picks at random is annotated.
      target = recordingManager.getRandomFootage(random);
    }

    Critique critique = recordingManager.createCritique(basePath, 0, new Recording[] { target });
    CameraSize size = target.getVideoSize();
    // The drawing area matches the target video's size.
    DrawingObjectFactory drawingFactory = new DrawingObjectFactory(context, size.getWidth(), size.getHeight());
    PlaybackClock clock = new PlaybackClock();

    DrawingObjectManager drawingManager = new DrawingObjectManager(drawingFactory);
    drawingManager.setTimeSource(clock);
    // Started before recording, so gesture times count up from the recorder's start.
    clock.start();

    CritiqueCollector collector = new CritiqueCollector();
    CritiqueDatabase output = new CritiqueDatabase(context, basePath);
    CritiqueRecorder recorder = new CritiqueRecorder(output, target.getFilePath(), size.getWidth(), size.getHeight(), 0, 0, 2);
    recorder.setClock(clock);
    // Each recorded event goes to both the drawing handler and the collector.
    recorder.addListener(new CritiqueDrawingHandler(drawingManager, 0));
    recorder.addListener(collector);
    recorder.start();
    collector.onSeek(new CritiqueProgressListener(), 1, 1);

    // Each object picks a mode and colour, then plays a down, some moves and an up, with random
    // pauses on the clock.
    for (int i = 0; i < maxObjects; i++) {
      addRandomObject(drawingFactory, modes);
      addRandomStrokeStart(drawingManager, clock, size);
      addRandomStrokes(drawingManager, clock, maxStrokes, size);
      addRandomStrokeEnd(drawingManager, clock, size);
    }

    // Drawn after all gestures and before the recorder finishes, so the image shows every object.
    drawFrame(drawingManager, critique, size);

    recorder.finish();

    return new CritiqueResult(this, critique, output);
  }

  private void drawFrame(DrawingObjectManager drawingManager, Critique critique, CameraSize size) {
    Bitmap bitmap = BitmapUtils.createBitmapWithRetry(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    DrawingObjectList.drawAll(drawingManager.getUndoStack(), canvas, -1, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
    // Skipped when the critique has no image path.
    if (!Strings.isNullOrEmpty(critique.getImagePath())) {
      BitmapUtils.saveAsJpeg(bitmap, critique.getImagePath());
    }
  }

  private void addRandomObject(DrawingObjectFactory drawingFactory, Integer[] modes) {
    drawingFactory.setMode(TypedArrays.randomElement(random, modes));
    // The colour goes to ToolColorPrefs for the chosen mode, not to the factory directly.
    ToolColorPrefs.saveColor(context, drawingFactory.getMode(), context.getResources().getColor(TypedArrays.randomElement(random, ANNOTATION_COLORS)));
  }

  private void addRandomStrokeStart(DrawingObjectManager drawingManager, PlaybackClock clock, CameraSize size) {
    double x, y;
    // Multiplying and then dividing by the width cancels out, so x is a normalized value in [0,
    // 1); for example, 0.4 × 1280 / 1280 = 0.4.
    x = random.nextDouble() * size.getWidth() / size.getWidth();
    y = random.nextDouble() * size.getHeight() / size.getHeight();
    clock.addTime(random.nextInt(250));                                    // Wait up to a quarter second
    drawingManager.hitTest(x, y, MotionEvent.ACTION_DOWN);
  }

  private void addRandomStrokes(DrawingObjectManager drawingManager, PlaybackClock clock, int maxStrokes, CameraSize size) {
    // Gives 0 to maxStrokes − 1 moves, e.g. 0–4 for maxStrokes 5; maxStrokes must be at least 1,
    // or Random throws IllegalArgumentException.
    int strokeCount = random.nextInt(maxStrokes);
    for (int i = 0; i < strokeCount; i++) {
      drawingManager.hitTest(random.nextDouble() * size.getWidth() / size.getWidth(), random.nextDouble() * size.getHeight() / size.getHeight(), MotionEvent.ACTION_MOVE);
      // The clock moves after each move, so moves get rising timestamps.
      clock.addTime(random.nextInt(250));
    }
  }

  private void addRandomStrokeEnd(DrawingObjectManager drawingManager, PlaybackClock clock, CameraSize sampleSize) {
    // Normalized to [0, 1), as at the stroke start.
    double x = random.nextDouble() * sampleSize.getWidth() / sampleSize.getWidth();
    double y = random.nextDouble() * sampleSize.getHeight() / sampleSize.getHeight();
    clock.addTime(random.nextInt(250));
    drawingManager.hitTest(x, y, MotionEvent.ACTION_UP);
  }
}
