/*
 * Carries the run context to run-event handlers, plus a handled flag a handler can set to mark the
 * event as dealt with.
 */
package com.lorvotor.mobile.controls;

class DataSeriesAdapterRunEventArgs
{
	private DataSeriesAdapterRunContext _runContext;
	public DataSeriesAdapterRunContext setRunContext(DataSeriesAdapterRunContext value) { return _runContext = value; }
	public DataSeriesAdapterRunContext getRunContext() { return _runContext; }
	
	private boolean _handled;
	public boolean setHandled(boolean value) { return _handled = value; }
	public boolean getHandled() { return _handled; }
	
}
