/*
 * Event arguments carrying one animate flag, marked dirty by its setter and written as true or
 * false under animate only when dirty.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class RenderRequestedEventArgs extends BaseRendererElement {
	private boolean _animate;
	public boolean getAnimate() {
		return _animate;
	}
	public void setAnimate(boolean value) {
		markDirty("Animate");

		_animate = value;
	}

	@Override
	public void serializeCore(RendererSerializer ser) {
		super.serializeCore(ser);
		if (isDirty("Animate"))
			ser.addBooleanProp("animate", _animate);
	}
    @Override
    void _toEventJson(BaseRendererControl control, HashMap<String,String> target)
        {
        super._toEventJson(control, target);
		if (isDirty("Animate")){
			target.put("animate", Boolean.valueOf(_animate).toString().toLowerCase());
		}

        }
    @Override
        void _fromEventJson(BaseRendererControl control, HashMap<String,String> source) {
            super._fromEventJson(control, source);
			// Parsed with returnToBoolean and stored without marking it dirty; an absent key keeps
			// the current flag.
			if(source.containsKey("animate"))
{
_animate = returnToBoolean(source.get("animate"));
}
        }
	public Object findByName(String name) {

		return null;
	}
	protected String getType() {
		return "RenderRequestedEventArgs";
	}
}
