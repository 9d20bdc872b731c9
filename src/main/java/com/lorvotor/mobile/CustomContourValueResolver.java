package com.lorvotor.mobile;

/**
class to determine the contours based on a method provided by the user.
*/
public class CustomContourValueResolver extends ContourValueResolver {
    private String _getCustomContourValuesRef = null;

    /**
    Event that is raised when a method for getting custom contour values is requested.
    @param value JavaScript function in string format.
    */
    public void setGetCustomContourValuesScript(final String value) {
        // The anonymous callback stores the new ref id on this instance through self.
        final CustomContourValueResolver self = this;
        onRefChanged("GetCustomContourValues", null, value, true, new IOnRefChanged() {
            public void refChanged(String newRefId, Object oref, Object nref){
                self._getCustomContourValuesRef = newRefId;
                // The ref key is marked dirty, not the event name, because serializeCore checks
                // GetCustomContourValuesRef.
                markDirty("GetCustomContourValuesRef");
            }
        });
    }

    /**
    Event that is raised when a method for getting custom contour values is requested.
    @param value Event arguments containing CustomContourValueResolver object related to the request.
    */
    public void setGetCustomContourValues(IEventHandler<CustomContourValueResolverEventArgs> value) {
        if (value != null) {
            setHandler(CustomContourValueResolverEventArgs.class, getName(), "GetCustomContourValues", value);
            final CustomContourValueResolver self = this;
            // This fixed script raises GetCustomContourValues, the same name the handler was just
            // registered under, so calls reach the Java handler.
            onRefChanged("GetCustomContourValues", null, "function(sender, args) { raiseEvent('GetCustomContourValues', sender, args); }", true, new IOnRefChanged() {
                public void refChanged(String newRefId, Object oref, Object nref){
                    self._getCustomContourValuesRef = newRefId;
                    markDirty("GetCustomContourValuesRef");
                }
            });
        } else {
            setHandler(CustomContourValueResolverEventArgs.class, getName(), "GetCustomContourValues", null);
            final CustomContourValueResolver self = this;
            // A null script clears the ref. The callback stores null instead of newRefId, so the
            // cleared state is what gets serialized.
            onRefChanged("GetCustomContourValues", null, null, true, new IOnRefChanged() {
                public void refChanged(String newRefId, Object oref, Object nref){
                    self._getCustomContourValuesRef = null;
                    markDirty("GetCustomContourValuesRef");
                }
            });
        }
    }

	@Override
	public void serializeCore(RendererSerializer serializer) {
		super.serializeCore(serializer);
		// Sent only after one of the setters marked the ref dirty. After clearing, the value
		// passed is null.
		if (isDirty("GetCustomContourValuesRef")) serializer.addStringProp("getCustomContourValuesRef", _getCustomContourValuesRef);
	}

	@Override
	public Object findByName(String name) {
	    return null;
	}

	@Override
	protected String getType() {
	    return "CustomContourValueResolver";
	}
}
