/*
 * Tracks one unit of work: a running flag and a list of watchers, each holding a success and an
 * error callback registered through addWatcher.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ObjectBlock;

import java.util.ArrayList;

public class Operation {

	private ArrayList _watchers;
	private boolean _isRunning;
	
	public Operation() {
		_watchers = new ArrayList();
	}
	
	public ArrayList getWatchers() {
		return this._watchers;
	}

	public boolean setIsRunning(boolean value) {
		this._isRunning = value;
		return value;
	}
	
	public boolean getIsRunning() {
		return this._isRunning;
	}
	
	/**
	 * Appends with no duplicate check and returns the new watcher; getWatchers hands out this same
	 * list.
	 */
	public OperationWatcher addWatcher(ObjectBlock success, ObjectBlock error) {
		OperationWatcher watcher = new OperationWatcher(success, error);
		this.getWatchers().add(watcher);
		return watcher;
	}
}
