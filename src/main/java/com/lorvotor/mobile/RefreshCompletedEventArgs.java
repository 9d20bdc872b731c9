/*
 * Event arguments with no data of their own. Serialization and both event-map conversions only
 * call the base class, and getType supplies the event name.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class RefreshCompletedEventArgs extends BaseRendererElement {
	@Override
	public void serializeCore(RendererSerializer ser) {
		super.serializeCore(ser);
	}
    @Override
    void _toEventJson(BaseRendererControl control, HashMap<String,String> target)
        {
        super._toEventJson(control, target);
        }
    @Override
        void _fromEventJson(BaseRendererControl control, HashMap<String,String> source) {
            super._fromEventJson(control, source);
        }
	public Object findByName(String name) {

		return null;
	}
	protected String getType() {
		return "RefreshCompletedEventArgs";
	}
}
