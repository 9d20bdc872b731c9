/*
 * Describes one funnel layout frame: label visibility and alignment flags, an outer label width
 * and a list of slice descriptions. The static interpolate writes a blend of two frames into a
 * third for a progress value t. Flags are taken from the second frame. The width is mixed
 * linearly. The result's slice list is resized to the longer input, and slices are blended index
 * by index. Where one frame has fewer slices, its last slice stands in for the missing ones.
 */
package com.lorvotor.mobile.controls;

class FunnelFrame {
	private boolean _innerLabelsShown;

	/**
	 * Starts with a new SliceInfoList so getSlices returns a list before anything else is set.
	 */
	public FunnelFrame() {
		SliceInfoList newSliceInfoList = new SliceInfoList();
		this.setSlices(newSliceInfoList);
	}

	public boolean setInnerLabelsShown(boolean value) {
		this._innerLabelsShown = value;
		return value;
	}

	public boolean getInnerLabelsShown() {
		return this._innerLabelsShown;
	}

	public boolean setOuterLabelsShown(boolean value) {
		this._outerLabelsShown = value;
		return value;
	}

	private boolean _outerLabelsShown;

	public boolean getOuterLabelsShown() {
		return this._outerLabelsShown;
	}

	public boolean setOuterAlignedLeft(boolean value) {
		this._outerAlignedLeft = value;
		return value;
	}

	private boolean _outerAlignedLeft;

	public boolean getOuterAlignedLeft() {
		return this._outerAlignedLeft;
	}

	public SliceInfoList setSlices(SliceInfoList value) {
		this._slices = value;
		return value;
	}

	private SliceInfoList _slices;

	public SliceInfoList getSlices() {
		return this._slices;
	}

	public double setOuterLabelWidth(double value) {
		this._outerLabelWidth = value;
		return value;
	}

	private double _outerLabelWidth;

	public double getOuterLabelWidth() {
		return this._outerLabelWidth;
	}

	public static void interpolate(FunnelFrame result, FunnelFrame array1,
			FunnelFrame array2, double t) {
		// pt weights array1 and t weights array2; with t 0.25 and widths 100 and 200 the result
		// width is 100*0.75 + 200*0.25 = 125.
		double pt = 1 - t;
		int curr = 0, delta = 1;
		// Booleans cannot be blended, so the flags jump straight to the values of array2 for any
		// t.
		result.setInnerLabelsShown(array2.getInnerLabelsShown());
		result.setOuterAlignedLeft(array2.getOuterAlignedLeft());
		result.setOuterLabelsShown(array2.getOuterLabelsShown());

		result.setOuterLabelWidth(array1.getOuterLabelWidth() * pt
				+ array2.getOuterLabelWidth() * t);

		int len1 = array1.getSlices().getCount();
		int len2 = array2.getSlices().getCount();
		int len = Math.max(len1, len2);

		// Grows result to len by appending a fresh array of null entries; those slots are then
		// passed as the previous value to SliceInfo.interpolate below.
		if (result.getSlices().getCount() < len) {
			SliceInfo[] list = new SliceInfo[len
					- result.getSlices().getCount()];
			result.getSlices().insertRange(result.getSlices().getCount(), list);
		}
		// Drops result slices beyond len so that no slice from an earlier, longer frame remains.
		if (result.getSlices().getCount() > len) {
			result.getSlices().removeRange(len,
					result.getSlices().getCount() - len);
		}

		int i, leni;
		curr = 0;
		delta = 1;
		leni = Math.min(len1, len2);
		// Blends the indices both frames share; with len1 3 and len2 5, indices 0 to 2 are paired
		// here and 3 to 4 are handled in the next block.
		for (i = curr; i < leni; i += delta) {

			result.getSlices().inner[i] = SliceInfo.interpolate(
					result.getSlices().inner[i], array1.getSlices().inner[i],
					array2.getSlices().inner[i], t, pt);

		}

		if (len1 < len2) {
			// missing slices of the first frame are filled with its last slice
			SliceInfo filler1;
			if (len1 > 0) {
				filler1 = array1.getSlices().inner[len1 - 1];
			} else {
				// A frame with no slices has no last slice to reuse, so a default SliceInfo is
				// used as the filler.
				filler1 = new SliceInfo();
			}

			curr = len1;
			delta = 1;
			leni = len2;
			for (i = curr; i < leni; i += delta) {

				result.getSlices().inner[i] = SliceInfo.interpolate(
						result.getSlices().inner[i], filler1,
						array2.getSlices().inner[i], t, pt);

			}

		}

		if (len1 > len2) {
			// missing slices of the second frame are filled with its last slice
			SliceInfo filler2;
			if (len2 > 0) {
				filler2 = array2.getSlices().inner[len2 - 1];
			} else {
				filler2 = new SliceInfo();
			}

			curr = len2;
			delta = 1;
			leni = len1;
			for (i = curr; i < leni; i += delta) {

				result.getSlices().inner[i] = SliceInfo.interpolate(
						result.getSlices().inner[i], array1.getSlices().inner[i],
						filler2, t, pt);

			}

		}

	}
}
