package com.lorvotor.mobile;

import java.util.HashMap;

/**
Event arguments used to get the contour values.
*/
public class CustomContourValueResolverEventArgs extends BaseRendererElement {
    private double[] _contourValues;

    /**
    Property that gets the array of contours values.
    */
    public double[] getContourValues() {
        return _contourValues;
    }
    /**
    Property that sets the array of contours values.
    @param value array of contour values.
    */
    public void setContourValues(double[] value) {
        // The array is kept by reference, not copied. Editing its entries later does not mark it
        // dirty again.
        markDirty("ContourValues");
        _contourValues = value;
    }

	@Override
	public void serializeCore(RendererSerializer serializer) {
		super.serializeCore(serializer);
		if (isDirty("ContourValues")) serializer.addDoubleArrayProp("contourValues", _contourValues);
	}

	@Override
	void _toEventJson(BaseRendererControl control, HashMap<String, String> props) {
		super._toEventJson(control, props);
		if (isDirty("ContourValues")) props.put("contourValues", java.util.Arrays.toString(_contourValues));
	}
	
	@Override
	void _fromEventJson(BaseRendererControl control, HashMap<String, String> props) {
		super._fromEventJson(control, props);
	}

	public Object findByName(String name) {
	    return null;
	}

	protected String getType() {
	    return "CustomContourValueResolverEventArgs";
	}
}
