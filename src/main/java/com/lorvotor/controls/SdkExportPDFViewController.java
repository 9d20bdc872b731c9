/*
 * PDF export controller that uses a caller-supplied parent view as its root view and as the host
 * for the annotation editor.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;

public class SdkExportPDFViewController extends RPExportPDFViewController {
	
	CPViewBase _parentView;
	
	public SdkExportPDFViewController(CPViewBase parentView, RPExportDashboardObject dashboard, String workspaceId) {
		super(dashboard, workspaceId);
		_parentView = parentView;
	}
	
	@Override
	protected CPViewBase resolveRootView() {
		return _parentView;
	}
	
	@Override
	protected String showAnnotationEditor(CPAnnotationView annotationView){
		return annotationView.show(_parentView);
	}
}
