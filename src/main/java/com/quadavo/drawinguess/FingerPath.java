/*
 * Holds one drawn stroke (its colour, width, fill and eraser flags, and its path) as a
 * Serializable object that can be rescaled.
 */
package com.quadavo.drawinguess;

import android.graphics.Matrix;

import java.io.Serializable;

public class FingerPath implements Serializable {
	public int color;
	public boolean filler;
	public boolean eraser;
	public int strokeWidth;
	public SerializablePath path;

	public FingerPath(int color, boolean filler, boolean eraser, int strokeWidth, SerializablePath path) {
		this.color = color;
		this.filler = filler;
		this.eraser = eraser;
		this.strokeWidth = strokeWidth;
		this.path = path;
	}

	// Adapt the path to another scale 
	public void dividePath(float factor) {
		Matrix matrix = new Matrix();
		// The scale is uniform about the origin: a factor of 0.5 maps point (200, 100) to (100,
		// 50), while strokeWidth stays unchanged.
		matrix.setScale(factor, factor);
		path.transform(matrix);
	}
}
