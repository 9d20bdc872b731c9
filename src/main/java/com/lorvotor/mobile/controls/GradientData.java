/*
 * Holds the stop entries of a gradient, starting with an empty list, and can reorder them by
 * offset.
 */
package com.lorvotor.mobile.controls;

class GradientData {
	private List__1<GradientStopData> _gradientStops;

	public GradientData()   {
		//The stop entries for this gradient.
		_gradientStops = setGradientStops( new List__1<GradientStopData>(new TypeInfo(GradientStopData.class)));
	}

	public List__1<GradientStopData> setGradientStops(List__1<GradientStopData> value) {
		_gradientStops = value; return value; 
	}
	public List__1<GradientStopData> getGradientStops() {  
		return _gradientStops;
	}

	public void sort() {
		// The comparator compares x's offset to y's, so the list is sorted in place into ascending
		// offset order.
		getGradientStops().sort((Func__3<GradientStopData, GradientStopData, Integer>)new Func__3<GradientStopData, GradientStopData, Integer>(){public Integer invoke(GradientStopData x, GradientStopData y){
			return NumberUtil.doubleCompareTo(x.getOffset(),y.getOffset());
		}});
	}
}
