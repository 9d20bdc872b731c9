package com.lorvotor.mobile;

import java.util.HashMap;

/**
used as the argument for events raised when a multi-scale image is downloaded.
*/
public class DownloadingMultiScaleImageEventArgs extends BaseRendererElement {
    private String _uri;

    /**
    Property that gets the uri of the image to be downloaded.
    @return Uri string.
    */
    public String getUri() {
        return _uri;
    }
    /**
    Property that sets the uri of the image to be downloaded.
    @param value Uri string.
    */
    public void setUri(String value) {
        markDirty("Uri");
        _uri = value;
    }

	@Override
	public void serializeCore(RendererSerializer serializer) {
		super.serializeCore(serializer);
		if (isDirty("Uri")) serializer.addStringProp("uri", _uri);
	}

	@Override
	void _toEventJson(BaseRendererControl control, HashMap<String, String> props) {
		super._toEventJson(control, props);
		// Put into props as is, null included, whenever it is dirty.
		if (isDirty("Uri")) props.put("uri", _uri);
	}
	
	@Override
	void _fromEventJson(BaseRendererControl control, HashMap<String, String> props) {
		super._fromEventJson(control, props);
		// Assigned directly to the field, so a received uri is not marked dirty.
		if (props.containsKey("uri")) _uri = props.get("uri");
	}

	public Object findByName(String name) {
	    return null;
	}

	protected String getType() {
	    return "DownloadingMultiScaleImageEventArgs";
	}
}
