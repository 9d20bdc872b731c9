package com.lorvotor.mobile.controls;

/**
 * Interpolates a dictionary of frame values (keyed, for instance, by their data items) between
 * the dictionaries of two frames: each key of either frame gets a value in the target, reused
 * when the target has one, made new otherwise, and filled by the interpolation action from the
 * two frames' values (either may be null); values that come out invalid, and keys of neither
 * frame, leave the target.
 */
class DictInterpolator__3<TKey, TValue, TOwner>
{
	private Action__6<TValue, Float, TValue, TValue, TOwner, TOwner> _interpolateValue;
	private Func__2<TValue, Boolean> _isValid;
	private Func__1<TValue> _create;

	/**
	 * getKey gives the key a value is filed under; the dictionaries handed to interpolate are
	 * already keyed so.
	 */
	public DictInterpolator__3(TypeInfo keyType, TypeInfo valueType, TypeInfo ownerType, Action__6<TValue, Float, TValue, TValue, TOwner, TOwner> interpolateValue, Func__2<TValue, TKey> getKey, Func__2<TValue, Boolean> isValid, Func__1<TValue> create)
	{
		this._interpolateValue = interpolateValue;
		this._isValid = isValid;
		this._create = create;
	}

	public void interpolate(Dictionary__2<TKey, TValue> target, float p, Dictionary__2<TKey, TValue> from, Dictionary__2<TKey, TValue> to, TOwner fromOwner, TOwner toOwner)
	{
		java.util.LinkedHashSet<TKey> keys = new java.util.LinkedHashSet<TKey>();
		IEnumerator__1<KeyValuePair__2<TKey, TValue>> fromEntries = from.getEnumerator();
		while (fromEntries.moveNext())
		{
			keys.add(fromEntries.getCurrent().getKey());
		}
		IEnumerator__1<KeyValuePair__2<TKey, TValue>> toEntries = to.getEnumerator();
		while (toEntries.moveNext())
		{
			keys.add(toEntries.getCurrent().getKey());
		}

		java.util.ArrayList<TKey> stale = new java.util.ArrayList<TKey>();
		IEnumerator__1<KeyValuePair__2<TKey, TValue>> targetEntries = target.getEnumerator();
		while (targetEntries.moveNext())
		{
			TKey key = targetEntries.getCurrent().getKey();
			if (!keys.contains(key))
			{
				stale.add(key);
			}
		}
		for (TKey key : stale)
		{
			target.removeKey(key);
		}

		for (TKey key : keys)
		{
			TValue value = target.containsKey(key) ? target.getItem(key) : this._create.invoke();
			TValue fromValue = from.containsKey(key) ? from.getItem(key) : null;
			TValue toValue = to.containsKey(key) ? to.getItem(key) : null;
			this._interpolateValue.invoke(value, p, fromValue, toValue, fromOwner, toOwner);
			if (this._isValid.invoke(value))
			{
				target.setItem(key, value);
			}
			else if (target.containsKey(key))
			{
				target.removeKey(key);
			}
		}
	}
}
