package com.lorvotor.mobile;

/**
The map imagery class that allows you to specify a getImageUri function from which the imagery is loaded.
*/
public class CustomMapImagery extends GeographicMapImagery {
    private String _getTileImageUriRef = null;

    /**
    Event that will get the image uri template for the particular map imagery.
    @param value JavaScript function in string format.
    */
    public void setGetTileImageUriScript(final String value) {
        // The anonymous callback stores the new ref id on this instance through self.
        final CustomMapImagery self = this;
        onRefChanged("GetTileImageUri", null, value, true, new IOnRefChanged() {
            public void refChanged(String newRefId, Object oref, Object nref){
                self._getTileImageUriRef = newRefId;
                markDirty("GetTileImageUriRef");
            }
        });
    }

    /**
    Event that will get the image uri template for the particular map imagery.
    @param value GetTileImageUriArgs
    */
    public void setGetTileImageUri(IEventHandler<GetTileImageUriArgs> value) {
        if (value != null) {
            setHandler(GetTileImageUriArgs.class, getName(), "GetTileImageUri", value);
            final CustomMapImagery self = this;
            // This fixed script raises GetTileImageUri, the same name the handler was just
            // registered under, so requests reach the Java handler.
            onRefChanged("GetTileImageUri", null, "function(sender, args) { raiseEvent('GetTileImageUri', sender, args); }", true, new IOnRefChanged() {
                public void refChanged(String newRefId, Object oref, Object nref){
                    self._getTileImageUriRef = newRefId;
                    markDirty("GetTileImageUriRef");
                }
            });
        } else {
            setHandler(GetTileImageUriArgs.class, getName(), "GetTileImageUri", null);
            final CustomMapImagery self = this;
            // A null script clears the ref. The callback stores null instead of newRefId, so the
            // cleared state is what gets serialized.
            onRefChanged("GetTileImageUri", null, null, true, new IOnRefChanged() {
                public void refChanged(String newRefId, Object oref, Object nref){
                    self._getTileImageUriRef = null;
                    markDirty("GetTileImageUriRef");
                }
            });
        }
    }

	@Override
	public void serializeCore(RendererSerializer serializer) {
		super.serializeCore(serializer);
		// Sent only after one of the setters marked the ref dirty. After clearing, the value
		// passed is null.
		if (isDirty("GetTileImageUriRef")) serializer.addStringProp("getTileImageUriRef", _getTileImageUriRef);
	}

	@Override
	public Object findByName(String name) {
	    return null;
	}

	@Override
	protected String getType() {
	    return "CustomMapImagery";
	}
}
