/*
 * Image export controller hosted in a caller-supplied parent view. When a success handler is
 * supplied, the exported image is passed to that handler instead of going through the base export.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

public class SdkExportImageViewController extends RPExportImageViewController {
	
	public SdkExportImageViewController(CPViewBase parentView, Bitmap imageToExport, String dashboardName, int width, int height, CancellableObjectBlock successHandler) {
		super(imageToExport, dashboardName, width, height);
		_successHandler = successHandler;
		_parentView = parentView;
	}
	
	CancellableObjectBlock _successHandler = null;
	CPViewBase _parentView = null;
	
	@Override
	protected void exportImage() {
		if (_successHandler != null) {
			// When the handler returns false, the progress display is hidden and the controller
			// closes; when it returns true, this method does nothing more.
			if (!_successHandler.invoke(_exportImage)) {
				ProgressHelper.hideProgress(getView(), true);
				close();
			}
		}
		else {			
			super.exportImage();
		}
	}
	
	@Override
	protected String showAnnotationEditor(CPAnnotationView annotationView){
		return annotationView.show(_parentView);
	}

	@Override
	protected CPViewBase resolveRootView() {		
		return _parentView;
	}
}
