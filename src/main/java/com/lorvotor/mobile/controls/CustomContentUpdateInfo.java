/*
 * Carries per-update data for custom content: a string-keyed dictionary read by getItem and
 * written by setItem, plus one external object slot.
 */
package com.lorvotor.mobile.controls;

public class CustomContentUpdateInfo {

	private Object _externalObject = null;

	// a dictionary to save custom key value pairs
	private  Dictionary__2<String, Object> _data = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));

	public  Object getItem(final String key)
	{
		final GetItemState state = new GetItemState();
		state.key = key;
		state.value = null;
		// emulates an out parameter of tryGetValue
		if (!new Object() { public boolean invoke() { ByRefParam refParam = new ByRefParam<>(state.value); boolean found = _data.tryGetValue(state.key, refParam); state.value = refParam.value; return found; } }.invoke()) {
			// A missing key yields null, which a caller cannot tell apart from a key stored with a
			// null value.
			return null;
		}
		return state.value;
	}

	public  void setItem( String key_,  Object value_) {
		_data.setItem (key_, value_);
	}

	public Object setExternalObject( Object value)
	{
		return _externalObject = value;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}

	Object _createExternal() { return new IgaCustomContentUpdateInfo(); }

	class GetItemState {

		public String key;

		public  Object value;
	}
}
