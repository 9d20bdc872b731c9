/*
 * Event arguments carrying one integer load status. Setting it marks the value dirty, and only a
 * dirty status is written. It goes out through the renderer serializer or as a decimal string
 * under currentStatus in an event map.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class ProgressiveLoadStatusEventArgs extends BaseRendererElement {
	private int _currentStatus;
	public int getCurrentStatus() {
		return _currentStatus;
	}
	public void setCurrentStatus(int value) {
		markDirty("CurrentStatus");

		_currentStatus = value;
	}

	@Override
	public void serializeCore(RendererSerializer ser) {
		super.serializeCore(ser);
		if (isDirty("CurrentStatus"))
			ser.addNumberProp("currentStatus", _currentStatus);
	}
    @Override
    void _toEventJson(BaseRendererControl control, HashMap<String,String> target)
        {
        super._toEventJson(control, target);
		if (isDirty("CurrentStatus")){
			target.put("currentStatus", Integer.valueOf(_currentStatus).toString());
		}

        }
    @Override
        void _fromEventJson(BaseRendererControl control, HashMap<String,String> source) {
            super._fromEventJson(control, source);
			// A present key is parsed with returnToInt and stored directly, which doesn't mark it
			// dirty. An absent key keeps the current status.
			if(source.containsKey("currentStatus"))
{
_currentStatus = returnToInt(source.get("currentStatus"));
}
        }
	public Object findByName(String name) {

		return null;
	}
	protected String getType() {
		return "ProgressiveLoadStatusEventArgs";
	}
}
