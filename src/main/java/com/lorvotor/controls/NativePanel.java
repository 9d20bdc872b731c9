/*
 * A ViewGroup panel that places each child at the absolute position, size and opacity stored in
 * its CPLayoutParams. onMeasure hands the measured size to measureChildren, which is empty here,
 * and onLayout lays out every non-animating child, descending into CPViewBase children when the
 * bounds changed or the shared ForceRecursiveLayout flag is set. It also tracks a hidden state
 * tied to view visibility and can render itself into a bitmap, optionally clipped to a rounded
 * shape.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class NativePanel extends InteractivePanel  {

	public NativePanel() {
		super();
	}
	
	public NativePanel(Context context) {
		super(context);
	}
	
	public NativePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NativePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void setupPanel() {
		super.setupPanel();
		// Panels start visible and without rapid-click support.
		this._isHidden = false;
		this._supportsRapidClicks = false;
	}		
	
	public void giveFocus() {

	}
	
	public void calculateSizeToFit() {

	}
	
	public int getCalculatedHeight(){
		return 0;
	}
	
	public int getCalculatedWidth(){
		return 0;
	}
	
	@Override
	public void measureChildren(int w, int h) {

	}
	
	protected void measureChild(View child, int width, int height, int offsetX, int offsetY, double scale) {

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		final int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		final int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		this.measureChildren(measuredWidth, measuredHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
	}
	
	/**
	 * Static, so one request applies to every NativePanel; the first onLayout to run consumes and
	 * clears it.
	 */
	public static boolean ForceRecursiveLayout = false;

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean forceRecursiveLayout = changed || ForceRecursiveLayout;
		ForceRecursiveLayout = false;
		
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			CPLayoutParams params = getParams(child);
			// Animating children are skipped so this pass does not override their current frame.
			if (!params.getIsAnimating())
			{
				if (forceRecursiveLayout) {					
					
					layoutChildRecursive(child, params, 1);
				} else {
					layoutChild(child, params, 1);
				}
			}
		}
	}	
	
	protected void layoutChildren() {
	}	
	
	public CPLayoutParams getParams(View child) {
		LayoutParams lp = child.getLayoutParams();
		if (lp instanceof CPLayoutParams) {
			return (CPLayoutParams) lp;
		}
		else {
			return null;
		}
	}
	
	/**
	 * The child's frame runs from x, y to x plus w, y plus h at the given zoom, e.g. x 10 and w 50
	 * give left 10 and right 60.
	 */
	public void layoutChild(View child, CPLayoutParams params, double zoomFactor) {
		child.layout(params.getX(zoomFactor), params.getY(zoomFactor), 
				params.getX(zoomFactor) + params.getW(zoomFactor), params.getY(zoomFactor) + params.getH(zoomFactor));
		child.setAlpha((float)params.getOpacity(zoomFactor));		
	}
	
	public void layoutChildRecursive(View child, CPLayoutParams params, double zoomFactor) {
		layoutChild(child, params, zoomFactor);
		
		if (child instanceof CPViewBase) {
			((CPViewBase)child).layoutChildrenRecursive(zoomFactor);
		}
	}
	
	protected void measureChild(View child, int width, int height) {
		child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));		
	}
	
	/**
	 * Returning false for other types makes ViewGroup replace them through generateLayoutParams
	 * when a child is added, so getParams finds CPLayoutParams.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof CPLayoutParams;
	}
	
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new CPLayoutParams();
	}
	
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height are carried over; other fields of the source are dropped.
		return new CPLayoutParams(p.width, p.height);
	}
	
	public void setIsHidden(boolean value){
		boolean oldValue = this._isHidden;
		this._isHidden = value;
		// INVISIBLE keeps the panel's space in layout; visibility is set on every call, but
		// onIsHiddenChanged fires only when the value actually changes.
		setVisibility(value ? View.INVISIBLE : View.VISIBLE);
		
		if (oldValue != value)
		{
			onIsHiddenChanged(this._isHidden);
		}
	}
	
	protected void onIsHiddenChanged(boolean isHidden) {
		
	}
	
	public boolean getIsHidden(){
		return this._isHidden;
	}


	boolean _isHidden;
	
	public void setClipToBounds(boolean clip) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		    // Lollipop and above
			setClipToOutline(clip);
		} else{
		    // before Lollipop
			setClipChildren(clip);
		}
	}
	public int getBackgroundColor() {
		// No background reads as fully transparent; otherwise the background must be a
		// ColorDrawable for the cast to succeed.
		if (getBackground() == null)
			return ColorUtility.createNativeColor(0, 0, 0, 0);
		return ((ColorDrawable)getBackground()).getColor();
	}			
	
	public Bitmap captureImage() {		

		int width = this.getWidth();
		int height = this.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		if (this instanceof RoundedImageDrawingDelegate){
			RoundedImageDrawingDelegate delegate = (RoundedImageDrawingDelegate)this;
			if (delegate.getApplyCornerRadiusToImageCapture()){
				Path clipPathToUse = new Path();
				float r = delegate.getClipInsetForImageCapture();
				// Corner radii of half the width and height make the clip an oval inset by r on
				// each side, e.g. 100 by 60 with r 0 gives a 100 by 60 ellipse.
				clipPathToUse.addRoundRect(r, r, width - r, height - r,
						                       width/2, height/2, Path.Direction.CW);
				c.clipPath(clipPathToUse);
			}
		}
		else{
			
			// Panels that are not rounded-image delegates may add their own clip through this hook
			// before drawing.
			AddPathToDrawing(c, width, height);
			
		}
		this.draw(c);		
		return bitmap;
	}
	
	public void takeScreenshot(final ObjectBlock block) {		
		Bitmap screenshot = this.captureImage();	
		// The capture is synchronous, so the block runs on the calling thread before this method
		// returns.
		block.invoke(screenshot);
	}
	
	protected void AddPathToDrawing(Canvas c, float width, float height) {
	}
	
	public boolean supportsRapidClicks () {
		return _supportsRapidClicks;
	}
	public void setSupportsRapidClicks ( boolean val) {
		_supportsRapidClicks = val;
	}
	boolean _supportsRapidClicks;	

}
