/*
 * Renders a critique to mp4 in two stages. Critique.compositeToEye composites it with a
 * CritiquePlayer, then a CyclopsExporter encodes the composite together with the audio. The
 * converter passes itself as the progress updater to both stages and rescales each report into
 * half of the outer updater's range. convert sets the stage field before either stage can report
 * progress.
 */
package com.evvalor.androideye.encoder.service;

import android.content.Context;

import com.evvalor.android.stagefright.CyclopsExporter;
import com.evvalor.android.stagefright.ProgressUpdater;
import com.evvalor.android.video.VideoFailedException;
import com.evvalor.androideye.critique.CritiqueInfo;
import com.evvalor.androideye.critique.CritiquePlayer;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.androideye.sidebyside.SideBySideCritiqueRenderer;
import com.evvalor.utilities.DebugLog;

public class CritiqueConverter implements ProgressUpdater {
	CyclopsExporter exporter;
	ProgressUpdater progressUpdater;
	ExportStage stage; 

	public CritiqueConverter(final ProgressUpdater progressListener) {
		this.progressUpdater = progressListener;
	}
	
	public boolean convert(Context context, long critiqueId, String in, String audio, String out) {
		stage = ExportStage.STAGE_COMPOSITE_CYCLOPS;
		DebugLog.debug(this, "CritiqueConveter::convert() start");

		// A critique whose info cannot be read fails at once.
		CritiqueInfo critiqueInfo = new CritiqueDatabase(context, in).readInfo();
		if (critiqueInfo == null) {
			return false;
		}
		
		Integer numberOfTracks = critiqueInfo.getIntegerOrNull("CritiqueNumberOfTracks");
		
		try {
			// One track, or no recorded count (older single-track critiques), uses the plain player.
			// Any other count uses the side-by-side renderer.
			CritiquePlayer player = (numberOfTracks == null || numberOfTracks == 1) ? new CritiquePlayer(context, in) : new SideBySideCritiqueRenderer(context, in);
			
			// VideoWidth, VideoHeight and CritiqueDuration must be present and numeric. Parse
			// errors are not caught here; only VideoFailedException is.
			String composite = Critique.compositeToEye(context, critiqueId, in, Integer.parseInt(critiqueInfo.getProperty("VideoWidth")), Integer.parseInt(critiqueInfo.getProperty("VideoHeight")), Long.parseLong(critiqueInfo.getProperty("CritiqueDuration")), player, this);
			
			if (composite != null) {
				DebugLog.debug(this, "CritiqueConveter::convert() Converting eye to mp4");
				// The stage switches before the exporter starts, so every encoder report lands in
				// the upper half.
				stage = ExportStage.STAGE_RENDER_MP4;
				exporter = new CyclopsExporter(context, this);
				exporter.convert(composite, audio, out);
			}
		} catch (VideoFailedException e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Releases the exporter and drops the reference, so a second cancel does nothing.
	 */
	public void cancel() {
		if (exporter != null) {
			exporter.release();
			exporter = null;
		}
	}

	@Override
	public boolean updateProgress(final int progress) {
		boolean success = true;
		// A null stage throws NullPointerException, so this must only be called after convert has
		// set it.
		switch (stage) {
			case STAGE_COMPOSITE_CYCLOPS:
				// Compositing covers the lower half: a report of 40 goes out as 20.
				success = progressUpdater.updateProgress(progress / 2);
				break;
			case STAGE_RENDER_MP4:
				// Encoding covers the upper half: a report of 40 goes out as 50 + 20 = 70.
				success = progressUpdater.updateProgress(50 + progress / 2);
				break;
			default:
				throw new RuntimeException("Huh? Invalid ExportStage!");
		}
		return success;
	}

	@Override
	public void onCrash() {
		// Stub
		// We don't currently handle crashes of native code
		// in the converter service.
	}

	enum ExportStage {
		STAGE_COMPOSITE_CYCLOPS, STAGE_RENDER_MP4
	}
}
