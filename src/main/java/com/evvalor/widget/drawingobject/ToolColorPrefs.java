/*
 * Maps each drawing mode to a preference key and a default color, and reads or writes the chosen
 * color in a private shared-preferences file. getSavedColor falls back to the default when nothing
 * is saved, and saveColor writes under the same key. Arrow and scribble arrow (3, 5) share one
 * key, so they share one color.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvalor.widget.ColorResourceIds;

public class ToolColorPrefs {
	private static final String FILE_NAME = "ToolColorsFile";
	
	/**
	 * Any mode without a case throws, which stops createObject before an object is made.
	 */
	public static String getColorPrefKey(int DRAWING_MODE){
		String key;
		switch (DRAWING_MODE) {
		case 0:
			key = "PREFERRED_PATH_COLOR";
			break;
		case 1:
			key = "PREFERRED_CIRCLE_COLOR";
			break;
		case 2:
			key = "PREFERRED_LINE_COLOR";
			break;
		case 3:
		case  5:
			key = "PREFERRED_ARROW_COLOR";
			break;
		case 4:
			key =  "PREFERRED_RECTANGLE_COLOR";
			break;
		case 6:
			key =  "PREFERRED_PAN_COLOR";
			break;
		case 7:
			key =  "PREFERRED_TEXT_COLOR";
			break;
		case 8:
			key =  "PREFERRED_ANGLE_COLOR";
			break;
		case 9:
			key =  "PREFERRED_POINTER_COLOR";
			break;
		case 1000:
			key =  "PREFERRED_TIMER_COLOR";
			break;
		case 1001:
			key =  "PREFERRED_SPOTLIGHT_COLOR";
			break;
		default:
			throw new RuntimeException(String.format("Invalid drawing mode!: %d", DRAWING_MODE));
		}
		return key;
	}
	
	public static int getDefaultColor(Context context, int DRAWING_MODE){
		int color;
		switch (DRAWING_MODE) {
		case 0:
			color = context.getResources().getColor(ColorResourceIds.CEYellow);
			break;
		case 1:
			color = context.getResources().getColor(ColorResourceIds.CERed);
			break;
		case 2:
			color = context.getResources().getColor(ColorResourceIds.CEGreen);
			break;
		case 3:
		case  5:
			color = context.getResources().getColor(ColorResourceIds.CEWhite);
			break;
		case 4:
			color = context.getResources().getColor(ColorResourceIds.CEBlue);
			break;
		case 6:
			// Mode 6 has no color resource and defaults to 0.
			color = 0;
			break;
		case 7:
		case 1000:
		case 1001:
			color = context.getResources().getColor(ColorResourceIds.CEWhite);
			break;
		case 8:
			color = context.getResources().getColor(ColorResourceIds.CEGreen);
			break;
		case 9:
			color = context.getResources().getColor(ColorResourceIds.CERed);
			break;
		default:
			throw new RuntimeException(String.format("Invalid drawing mode: %d!", DRAWING_MODE));
		}
		return color;
	}
	
	public static int getSavedColor(Context context, int DRAWING_MODE){
		//get shared prefs file
		String pref_key = getColorPrefKey(DRAWING_MODE); 
		// The default is always looked up, even when a saved value exists, so every call needs a
		// valid context.
		int def_color = getDefaultColor(context, DRAWING_MODE);
		SharedPreferences typePreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return typePreferences.getInt(pref_key, def_color);
	}
	
	public static void saveColor(Context context, int DRAWING_MODE, int color){
		//get shared prefs file
		String pref_key = getColorPrefKey(DRAWING_MODE); 
		SharedPreferences typePreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = typePreferences.edit();
		editor.putInt(pref_key, color);
		// commit writes synchronously, and its success result is ignored.
		editor.commit();
	}
}
