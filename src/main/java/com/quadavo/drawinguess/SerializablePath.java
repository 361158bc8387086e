package com.quadavo.drawinguess;

import android.graphics.Matrix;
import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Path that implements Serializable so drawn paths
 * can be saved in the instance state, together with
 * its recorded points.
 */

class SerializablePath extends Path implements Serializable {

	private ArrayList<float[]> pathPoints;
	
	public SerializablePath() {
		super();
		pathPoints = new ArrayList<float[]>();
	}
	
	public SerializablePath(SerializablePath src) {
		super(src);
		// The copy shares src's point list, so points added to either one appear in both.
		pathPoints = src.pathPoints;
	}
	
	public void addPathPoints(float[] point) {
		pathPoints.add(point);
	}
	
	public void loadPathPointsAsQuadTo() {
		// Consumes the first point as the start, so the list must not be empty. Each remaining
		// entry holds a control x,y then an end x,y.
		float[] startpoint = pathPoints.remove(0);
		moveTo(startpoint[0], startpoint[1]);
		for (float[] f: pathPoints) {
			quadTo(f[0], f[1], f[2], f[3]);
		}
	}
	
	@Override
	public void transform(Matrix matrix) {
		super.transform(matrix);
	}
	
}
