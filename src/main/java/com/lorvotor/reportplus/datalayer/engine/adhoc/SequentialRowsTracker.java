/*
 * Tracks one string value at a time so code walking rows in order can detect where a run of equal
 * values begins and ends; a null tracked value means no run is being tracked.
 */
package com.lorvotor.reportplus.datalayer.engine.adhoc;

class SequentialRowsTracker {
	private String _currentlyTrackedValue;

	public boolean getIsTracking() {
		return this.getCurrentlyTrackedValue() != null;
	}

	private String setCurrentlyTrackedValue(String currentlyTrackedValue) {
		return _currentlyTrackedValue = currentlyTrackedValue;
	}

	public String getCurrentlyTrackedValue() {
		return _currentlyTrackedValue;
	}

	public SequentialRowsTracker() {
		this.setCurrentlyTrackedValue(null);
	}

	public boolean trackValue(String value) {
		if (value == null) {
			this.setCurrentlyTrackedValue(null);
			return false;
		}

		// When nothing is tracked, the first clause is true and short-circuits, so equals is never
		// called on null. Tracking "A", "A", "B" returns true, false, true.
		boolean isChanged = (this.getCurrentlyTrackedValue() == null && value != null) || (!this.getCurrentlyTrackedValue().equals(value));
		this.setCurrentlyTrackedValue(value);
		return isChanged;
	}

	public boolean checkIsLast(String value) {
		if (!this.getCurrentlyTrackedValue().equals(value)) {
			this.setCurrentlyTrackedValue(null);
			return true;
		}

		return false;
	}
}
