/*
 * Captures the last error passed to it as a DataLayerErrorBlock, so the caller can check hasError
 * afterwards. Each invoke overwrites the previous error.
 */
package com.lorvotor.reportplus.datalayer.util;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

public class ReportPlusErrorWrapper implements DataLayerErrorBlock {

	private ReportPlusError error;

	@Override
	public void invoke(ReportPlusError error) {
		this.error = error;
	}

	/**
	 * @return the error
	 */
	public ReportPlusError getError() {
		return error;
	}

	public boolean hasError() {
		return this.error != null;
	}

}
