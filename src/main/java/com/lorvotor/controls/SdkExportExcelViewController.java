/*
 * Excel export controller that uses a caller-supplied parent view both as its root view and as the
 * host for the annotation editor.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;

public class SdkExportExcelViewController extends RPExportExcelViewController {

	/**
	 * Set in the constructor and returned as the root view.
	 */
	CPViewBase _parentView;
	
	public SdkExportExcelViewController(CPViewBase parentView, RPExportDashboardObject dashboardObject) {
		super(dashboardObject);
		_parentView = parentView;
	}
	
	@Override
	protected CPViewBase resolveRootView() {		
		return _parentView;
	}
	
	protected String showAnnotationEditor(CPAnnotationView annotationView){
		return annotationView.show(_parentView);
	}
	
}
