/*
 * Fills the diagnostics screen's generator fields, asking for no new footage and one critique of
 * two annotations with three endpoints each, then clicks the generate button. The library holds a
 * single footage, so the one critique must be attached to it. That critique must have its file and
 * thumbnail on disk and a positive duration.
 */
package com.evvalor.androideye.data;

import android.app.Activity;
import android.widget.EditText;

import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.gallery.resources.DiagnosticsActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evvalor.androideye.startup.StartupActivityTest.writeEye;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The diagnostics screen's "Generate videos" asked for critiques: each one is drawn on a footage of
 * the library and saved as a real critique.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleCritiqueGeneratorTest {

	@Test
	public void generatedCritiqueIsDrawnOnLibraryFootage() throws Exception {
		RecordingManager recordings = Host.freshRecordings();
		String path = FileUtilities.getFootageDirectory() + "swing.eye";
		writeEye(path);
		Footage footage = recordings.addFootage(path);
		Activity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
		int[] fields = { ViewIds.numberOfFootage, ViewIds.numberOfCritiques, ViewIds.annotationsPerCritique,
				ViewIds.endpointsPerAnnotation };
		// Values pair with fields by index: 0 footage, 1 critique, 2 annotations per critique, 3
		// endpoints per annotation.
		String[] values = { "0", "1", "2", "3" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) diagnostics.findViewById(fields[i])).setText(values[i]);
		}

		diagnostics.findViewById(ViewIds.generateVideosButton).performClick();
		Host.settle();

		List<Critique> critiques = recordings.getCritiquesOf(footage.getId());
		assertEquals(1, critiques.size());
		// countCritiques is also 1, so no critique was made anywhere other than on this footage.
		assertEquals(1, recordings.countCritiques());
		Critique critique = critiques.get(0);
		assertTrue(new File(critique.getFilePath()).isFile());
		assertTrue(new File(critique.getImagePath()).isFile());
		assertTrue(critique.readDuration(diagnostics) > 0);
	}
}
