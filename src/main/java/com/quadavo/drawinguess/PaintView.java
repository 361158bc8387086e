/*
 * A custom view that keeps each stroke as a FingerPath in a list and redraws all of them in onDraw
 * under the current zoom and pan. Single-finger touches build a new SerializablePath smoothed with
 * quadratic segments. Multi-finger gestures update the pan offsets and feed a ScaleGestureDetector
 * that changes the zoom. The tool flags, colour and stroke width are copied into each FingerPath
 * when it starts, so later changes leave finished strokes alone.
 */
package com.quadavo.drawinguess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

/**
 * Custom view that draws the finger paths on a canvas
 * and supports pinch zoom and panning.
 */

public class PaintView extends View {

	private ArrayList<FingerPath> paths = new ArrayList<FingerPath>();
	/**
	 * Redo list: cancel pushes onto it, redo pops from it, and touchStart replaces it with an
	 * empty list.
	 */
	private ArrayList<FingerPath> tempPaths = new ArrayList<FingerPath>();

	public final static int DEFAULT_COLOR = Color.BLACK;
	public final static int DEFAULT_BG_COLOR = Color.WHITE;
	// default Stroke width
	public static int BRUSH_SIZE = 20;

	private int backgroundColor = DEFAULT_BG_COLOR;
	private int strokeWidth;
	private int currentColor;

	private boolean filler;
	private boolean eraser;

	/**
	 * Minimum movement, on either axis, before touchMove extends the path. For example, a move of
	 * 3 in x and 2 in y is ignored.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private float mX, mY;
	/**
	 * The path being drawn. It is the same object stored in the newest FingerPath, so extending it
	 * changes what onDraw draws.
	 */
	private SerializablePath mPath;

	private Paint mPaint;
	private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	private Bitmap mBitmap;
	private Canvas mCanvas;

	private static final int NONE = 0;
	private static final int ZOOM = 2;
	private static int DRAG = 1;
	/**
	 * Multi-touch state: ZOOM once a second finger goes down, DRAG after a pointer lifts. It
	 * starts at 0, which is NONE.
	 */
	private int mode;

	private ScaleGestureDetector detector;
	/**
	 * Set during multi-finger gestures. While it is set, single-finger MOVE and UP events do not
	 * extend the path; the next single-finger DOWN clears it.
	 */
	public boolean zoomViewActivated = false;

	private float scaleFactor = 1;
	private float startX = 0, startY = 0;
	/**
	 * Pan offsets in screen pixels. The previous* pair keeps the offset from the end of the last
	 * two-finger gesture, so a new gesture continues from there.
	 */
	private float translateX = 0, translateY = 0;
	private float previousTranslateX = 0, previousTranslateY = 0;
	private boolean disabled;
	
	private static float MIN_ZOOM = 1f;
	private static float MAX_ZOOM = 5f;


	/**
	 * Delegates to the attribute constructor, which already creates a detector; the assignment
	 * here replaces that detector.
	 */
	public PaintView(Context context) {
		this(context, null);
		detector = new ScaleGestureDetector(getContext(), new ScaleListener());
	}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();

		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(DEFAULT_COLOR);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setXfermode(null);
		mPaint.setAlpha(0xff);

		detector = new ScaleGestureDetector(getContext(), new ScaleListener());
	}

	public void disableDraw() {
		disabled = true;
	}
	
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void init(DisplayMetrics metrics) {

		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);

		currentColor = DEFAULT_COLOR;
		strokeWidth = BRUSH_SIZE;

	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	private void setScaleFactore(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public ArrayList<FingerPath> getPaths() {
		return paths;
	}

	/**
	 * PaintActivity calls this after a rotation with 0.5 or 2.0.
	 */
	public void dividePath(float factor) {
		for (FingerPath fp : paths) {
			fp.dividePath(factor);
		}
	}

	public void setPaths(ArrayList<FingerPath> paths) {
		this.paths = paths;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	// Normal pencil tool
	public void normal() {
		eraser = false;
		filler = false;
	}

	// Eraser tool
	public void eraser() {
		eraser = true;
		filler = false;
	}

	// Filler tool
	public void filler() {
		eraser = false;
		filler = true;
	}

	// Undo the drawing
	public void cancel() {
		if (paths.size() != 0) {
			tempPaths.add(paths.get(paths.size() - 1));
			paths.remove(paths.size() - 1);
			invalidate();
		}
	}

	// Redo the drawing
	public void redo() {

		if (tempPaths.size() != 0) {
			paths.add(tempPaths.get(tempPaths.size() - 1));
			tempPaths.remove(tempPaths.size() - 1);
			invalidate();
		}

	}

	// Delete the drawing
	public void clear() {
		// The redo list is left untouched, so strokes undone before clearing can still be redone.
		backgroundColor = DEFAULT_BG_COLOR;
		paths.clear();
		normal();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// mCanvas is pointed at the canvas passed in for each frame, so the paths below are drawn
		// directly under the current scale and translation.
		mCanvas = canvas;
		canvas.save();
		canvas.scale(scaleFactor, scaleFactor);

		// The pan is clamped so the zoomed content covers the view: translateX must lie between (1
		// - scaleFactor) * width and 0. For example, width 1000 at scale 2 allows -1000 to 0, so
		// -1200 becomes -1000 and 50 becomes 0.
		if (translateX * -1 < 0) {
			translateX = 0;
		} 
		else if (translateX * -1 > (scaleFactor - 1) * getWidth()) {
			translateX = (1 - scaleFactor) * getWidth();
		}
		
		if (translateY * -1 < 0) {
			translateY = 0;
		}
		else if (translateY * -1 > (scaleFactor - 1) * getHeight()) {
			translateY = (1 - scaleFactor) * getHeight();
		}
		
		// Dividing by scaleFactor turns the pixel offset into scaled canvas units; an offset of
		// -600 at scale 2 translates by -300.
		canvas.translate(translateX / scaleFactor, translateY / scaleFactor);	
	
		mCanvas.drawColor(backgroundColor);

		if(paths != null) {

			//Redraw every stored path
			for (FingerPath fp : paths) {

				// The shared paint is reset for each path from that path's stored colour, width
				// and tool flags.
				mPaint.setColor(fp.color);
				mPaint.setStrokeWidth(fp.strokeWidth);
				mPaint.setMaskFilter(null);

				// Eraser strokes paint a white line.
				if (fp.eraser) {
					mPaint.setColor(Color.WHITE);
					mPaint.setStyle(Paint.Style.STROKE);
				}

				else if(fp.filler)
					mPaint.setStyle(Paint.Style.FILL);

				else
					mPaint.setStyle(Paint.Style.STROKE);

				mCanvas.drawPath(fp.path, mPaint);
			}

		}

		// The backing bitmap is drawn on top of the paths at the origin; it is non-null only after
		// init.
		if (mBitmap != null && mBitmapPaint != null)
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

		canvas.restore();

	}

	/**
	 * The new FingerPath is added before it has any points, so onDraw shows it while it grows.
	 * Starting a stroke also discards the redo history.
	 */
	private void touchStart(float x, float y) {

		mPath = new SerializablePath();

		FingerPath fp = new FingerPath(currentColor, filler, eraser,
				strokeWidth, mPath);

		paths.add(fp);
		tempPaths = new ArrayList<FingerPath>();
		
		mPath.reset();
		mPath.moveTo(x, y);

		mX = x;
		mY = y;

	}

	private void touchMove(float x, float y) {

		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The previous point becomes the control point and the midpoint becomes the end.
			// Moving from (10,10) to (20,14) adds a curve ending at (15,12).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}

	}

	private void touchUp() {
		// Finishes the stroke with a straight line to the last accepted point.
		mPath.lineTo(mX, mY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int pointerCount = event.getPointerCount();

		// Two or more pointers take the zoom and pan branch; a single pointer draws.
		if (pointerCount > 1) {
			boolean translated = false;

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				zoomViewActivated = true;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				mode = ZOOM;
				startX = event.getX() - previousTranslateX;
				startY = event.getY() - previousTranslateY;
				zoomViewActivated = true;
				break;

			case MotionEvent.ACTION_MOVE:
				// The pan follows the first pointer relative to where the second finger touched
				// down, offset by the pan kept from earlier gestures.
				translateX = event.getX() - startX;
				translateY = event.getY() - startY;

				// This is the first pointer's distance from that touch-down point; any nonzero
				// distance counts as a translation.
				double distance = Math.sqrt(Math.pow(
						event.getX() - (startX + previousTranslateX), 2)
						+ Math.pow(event.getY() - (startY + previousTranslateY),
								2));

				if (distance > 0) {
					translated = true;
				}

				break;

			case MotionEvent.ACTION_POINTER_UP:
				mode = DRAG;
				previousTranslateX = translateX;
				previousTranslateY = translateY;
				break;

			case MotionEvent.ACTION_UP:
				zoomViewActivated = true;
				break;
			}

			// Every multi-touch event also goes to the scale detector, which changes scaleFactor
			// through ScaleListener.
			detector.onTouchEvent(event);

			// Redraws while zooming, or while dragging once the view is zoomed in and the pointer
			// has moved.
			if ((mode == DRAG && scaleFactor != 1 && translated) || mode == ZOOM) {

				invalidate();

			}
		} else {

			if (disabled)
				return false;

			// Maps screen coordinates back into drawing coordinates by undoing the translation and
			// the scale. Touch x 400 at scale 2 with translateX -200 gives 400/2 + 200/2 = 300.
			float x = event.getX() / scaleFactor - (translateX / scaleFactor);
			float y = event.getY() / scaleFactor - (translateY / scaleFactor);

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				touchStart(x, y);
				invalidate();
				// A new single-finger stroke ends any zoom state, so its moves are drawn.
				if (zoomViewActivated)
					zoomViewActivated = false;
				break;

			case MotionEvent.ACTION_MOVE:
				if (!zoomViewActivated) {
					touchMove(x, y);
					invalidate();
				}
				break;

			case MotionEvent.ACTION_UP:
				if (!zoomViewActivated) {
					touchUp();
					invalidate();
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				zoomViewActivated = true;
				break;

			}
		}

		return true;

	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Multiplies the zoom by the detector's ratio for this event, then clamps it to 1–5;
			// for example, 4.5 × 1.2 = 5.4 becomes 5.
			scaleFactor *= detector.getScaleFactor();
			scaleFactor = Math.max(MIN_ZOOM, Math.min(scaleFactor, MAX_ZOOM));
			return true;
		}
	}

}
