/*
 * Draws the x axis title for either the top or the bottom axis, chosen by the constructor. The
 * frame getters and renderLayer read the matching top or bottom fields of the snapshot, which must
 * be a SeriesSnapshot or the casts throw ClassCastException. Nothing is drawn when this location's
 * title is null. The title is unrotated and uses the snapshot's font, size and color.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;
import android.graphics.Typeface;

/** @hide */
public class XAxisTitleLayer extends com.lorvotor.mobilechart.CalculatedLayer {

	XAxisLocation _location = XAxisLocation.TOP;
	
	public XAxisTitleLayer(XAxisLocation location) {
		_location = location;
	}
	
	/**
	 * Any location other than BOTTOM, including TOP, reads the top title frame.
	 */
	public float frameX(SnapshotBase snapshot) {
		SeriesSnapshot sSnapshot = (SeriesSnapshot)snapshot;
		return _location == XAxisLocation.BOTTOM ? sSnapshot.xTitleBottomFrameX : sSnapshot.xTitleTopFrameX;
	}
	
	public float frameY(SnapshotBase snapshot) {
		SeriesSnapshot sSnapshot = (SeriesSnapshot)snapshot;
		return _location == XAxisLocation.BOTTOM ? sSnapshot.xTitleBottomFrameY : sSnapshot.xTitleTopFrameY;
	}
	
	public float frameWidth(SnapshotBase snapshot) {
		SeriesSnapshot sSnapshot = (SeriesSnapshot)snapshot;
		return _location == XAxisLocation.BOTTOM ? sSnapshot.xTitleBottomFrameWidth : sSnapshot.xTitleTopFrameWidth;
	}
	
	public float frameHeight(SnapshotBase snapshot) {
		SeriesSnapshot sSnapshot = (SeriesSnapshot)snapshot;
		return _location == XAxisLocation.BOTTOM ? sSnapshot.xTitleBottomFrameHeight : sSnapshot.xTitleTopFrameHeight;
	}
	
	public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase snapshotBase, float xOffset, float yOffset,
			float width, float height) {
		
		SeriesSnapshot snapshot = (SeriesSnapshot)snapshotBase;


		float fontSize = snapshot.fontSize;
		int fontColor = snapshot.fontColor;
		Typeface font = snapshot.fontName;
		
		if (snapshot.xAxisTopTitle == null && _location == XAxisLocation.TOP) {
            return;
        }
        if (snapshot.xAxisBottomTitle == null && _location == XAxisLocation.BOTTOM) {
            return;
        }
        
        TextInstructions textInstructions = new TextInstructions();

        textInstructions.degrees = 0;
        textInstructions.x = xOffset + width / 2;
        // The text is centred horizontally in the frame and placed 5 density-scaled pixels above
        // the vertical middle; with density 2, yOffset 100 and height 40, y is 100 - 10 + 20 =
        // 110.
        textInstructions.y = yOffset + (-5   * NativeUtility.utility().getScreenDensity()) + height  /2 ;
        textInstructions.alignment  = TextVerticalAlignment.TOP;
        textInstructions.font = font;
        textInstructions.fontSize = fontSize;
        textInstructions.text = _location == XAxisLocation.TOP ? snapshot.xAxisTopTitle : snapshot.xAxisBottomTitle;
        textInstructions.textColor = fontColor;

        // draw text
        textInstructions.draw(view, canvas);
		
	}
	
}
