/*
 * Maximizes a view by moving it from its own parent into the popup container and back.
 * prepareForAnimation keeps the root and popup; when showing, it places the view in the popup at
 * its current root-relative frame, and layoutPopup then lays it out at the given size below the
 * screen top inset. hide returns the view to its parent just long enough to record its frame
 * there, then moves it back into the popup; the hiding prepareForAnimation must follow hide, since
 * it reads that frame. cleanUp returns the view to its parent for good.
 */
package com.lorvotor.controls;

public class CPMaximizePopupManager extends CPPopupManagerBase {

	CPViewBase _view;
	CPViewBase _parent;
	CPViewBase _root;
	CPPopupContainerView _popup;
	CPPoint _rp;
	int _vw;
	int _vh;

	public CPMaximizePopupManager(CPViewBase view) {
		_view = view;
	}
	
	@Override
	public boolean getAutoHideWhenClickingOutsideView() {
		return false;
	}
	@Override
	public boolean getAutoHidesAfterDuration() {
		return false;
	}
	@Override
	public boolean getAcceptsInput() {
		return true;
	}
	@Override
	public int getBackgroundViewColor(){
		return ColorUtility.createColor(0, 0, 0, 0);
	}
	
	@Override
	public void hide(){
		int x = _view.getCurrentX();
		int y = _view.getCurrentY();
		int w = _view.getCurrentWidth();
		int h = _view.getCurrentHeight();
		
		addBackToParent();
		
		// Taken after sizeChanged has laid the parent out, so this frame is where the view will
		// rest once it is returned.
		_rp = _view.translatePoint(new CPPoint((float)0,(float)0), _root);
		_vw = _view.getCurrentWidth();
		_vh = _view.getCurrentHeight();
		
		removeFromParent(_popup);
		_popup.measureView(_view, x, y, w, h);
	}
	
	@Override
	public void layoutPopup(CPPopupContainerView popup, CPViewBase root, int width, int height){
		super.layoutPopup(popup, root, width, height);
		
		int tm = NativeUIUtility.utility().getScreenTopInset();
		layingOutView(popup, _view, 0, tm, width, height - tm);
	}
	
	@Override
	public void show(CPPopupContainerView popup){
	}
	
	protected void layingOutView(CPViewBase container, CPViewBase innerView, int x, int y, int width, int height) {
		container.measureView(innerView, x, y, width, height);
	}
	protected void showingView(CPViewBase container, CPViewBase innerView, int x, int y, int width, int height) {
		container.measureView(innerView, x, y, width, height);
	}
	protected void hidingView(CPViewBase container, CPViewBase innerView, int x, int y, int width, int height) {
		container.measureView(innerView, x, y, width, height);
	}
	
	@Override
	public void prepareForAnimation(CPPopupContainerView popup,CPViewBase root, int width, int height) {
		this._root = root;
		this._popup = popup;
		
		super.prepareForAnimation(popup, root, width, height);
		
		if (isShowing) {
			CPPoint p = _view.translatePoint(new CPPoint((float)0,(float)0), root);
			int w = _view.getCurrentWidth();
			int h = _view.getCurrentHeight();
			
			removeFromParent(popup);
			showingView(popup, _view, (int)p.x, (int)p.y, w, h);
		} else {
			hidingView(popup, _view, (int)_rp.x, (int)_rp.y, _vw, _vh);
		}
	}
	
	private void removeFromParent(CPPopupContainerView popup) {
		// Records the current parent for addBackToParent; each call overwrites it.
		_parent = (CPViewBase)_view.getParent();
		_parent.removeView(_view);
		popup.addView(_view);
	}
	
	private void addBackToParent() {
		CPViewBase vp = (CPViewBase)_view.getParent();
		vp.removeView(_view);
		_parent.addView(_view);
		_parent.sizeChanged(_parent.getCurrentWidth(), _parent.getCurrentHeight()); 
	}
	
	@Override
	public void cleanUp(){
		super.cleanUp();
		
		addBackToParent();
	}
}
