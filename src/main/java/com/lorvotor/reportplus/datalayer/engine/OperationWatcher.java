/*
 * Holds one success and one error callback. Both are set only in the constructor because the
 * setters are private, so a watcher's pair never changes after creation.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ObjectBlock;

public class OperationWatcher {

	private ObjectBlock _successBlock, _errorBlock;
	
	public OperationWatcher(ObjectBlock successBlock, ObjectBlock errorBlock) {
		this.setSuccessBlock(successBlock);
		this.setErrorBlock(errorBlock);
	}
	
	private ObjectBlock setSuccessBlock(ObjectBlock value) {
		this._successBlock = value;
		return value;
	}

	public ObjectBlock getSuccessBlock() {
		return this._successBlock;
	}

	private ObjectBlock setErrorBlock(ObjectBlock value) {
		this._errorBlock = value;
		return value;
	}

	public ObjectBlock getErrorBlock() {
		return this._errorBlock;
	}
}
