/*
 * Event arguments carrying the rectangle before and after a change, each marked dirty when set.
 * Only dirty rectangles go to the renderer serializer and to event maps, under oldRect and
 * newRect. Reading back from a map fills only the keys present, and unlike the setters it doesn't
 * mark them dirty.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class RectChangedEventArgs extends BaseRendererElement {
	private Rect _oldRect;
	public Rect getOldRect() {
		return _oldRect;
	}
	public void setOldRect(Rect value) {
		markDirty("OldRect");

		_oldRect = value;
	}
	private Rect _newRect;
	public Rect getNewRect() {
		return _newRect;
	}
	public void setNewRect(Rect value) {
		markDirty("NewRect");

		_newRect = value;
	}

	@Override
	public void serializeCore(RendererSerializer ser) {
		super.serializeCore(ser);
		if (isDirty("OldRect"))
			ser.addRectProp("oldRect", _oldRect);
		if (isDirty("NewRect"))
			ser.addRectProp("newRect", _newRect);
	}
    @Override
    void _toEventJson(BaseRendererControl control, HashMap<String,String> target)
        {
        super._toEventJson(control, target);
		if (isDirty("OldRect")){
			target.put("oldRect", rectToJson(_oldRect));
		}

		if (isDirty("NewRect")){
			target.put("newRect", rectToJson(_newRect));
		}

        }
    @Override
        void _fromEventJson(BaseRendererControl control, HashMap<String,String> source) {
            super._fromEventJson(control, source);
			// A missing key leaves the current rectangle untouched.
			if(source.containsKey("oldRect"))
{
_oldRect = jsonToRect(source.get("oldRect"));
}
			if(source.containsKey("newRect"))
{
_newRect = jsonToRect(source.get("newRect"));
}
        }
	public Object findByName(String name) {

		return null;
	}
	protected String getType() {
		return "RectChangedEventArgs";
	}
}
