/*
 * Declares a single callback, onAnnotation, that receives a DrawingView.AnnotationEvent.
 */
package com.evvalor.widget;

public interface  AnnotationListener {
	
	void onAnnotation(DrawingView.AnnotationEvent event);
}
