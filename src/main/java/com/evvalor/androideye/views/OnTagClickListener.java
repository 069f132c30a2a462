/*
 * Callback that receives the text of the tag bubble the user clicked.
 */
package com.evvalor.androideye.views;

public interface OnTagClickListener
{
	void onTagClicked(String tag);
}
