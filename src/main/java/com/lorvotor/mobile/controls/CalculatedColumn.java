/*
 * A column of doubles that lists the names of the columns it is based on. Enumeration is delegated
 * to the provider.
 */
package com.lorvotor.mobile.controls;

class CalculatedColumn
  implements IEnumerable__1<Double>
{
	private IEnumerable__1<Double> _valuesProvider;
	
	public CalculatedColumn(IEnumerable__1<Double> valuesProvider, String... basedOnColumns)
	{
		_valuesProvider = valuesProvider;

		// A varargs call with no names gives an empty based-on list.
		_basedOn = new List__1<String>(new TypeInfo(String.class), basedOnColumns);
	}
	
	public CalculatedColumn(IEnumerable__1<Double> valuesProvider, IList__1<String> basedOnList)
	{
		_valuesProvider = valuesProvider;

		_basedOn = new List__1<String>(new TypeInfo(String.class), basedOnList);
	}
	
	private List__1<String> _basedOn;
	public IList__1<String> getBasedOn()
	{
		return _basedOn;
	}

	public IEnumerator__1<Double> getEnumerator()
	{
		// Each call asks the provider for a new enumerator.
		return _valuesProvider.getEnumerator();
	}

	public IEnumerator getEnumeratorObject()
	{
		return _valuesProvider.getEnumerator();
	}

	private Object _externalObject = null;
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return _externalObject;
	}
	

	Object _createExternal()
	{
		// Builds a new IgaCalculatedColumn each call without storing it in the external-object
		// field.
		return new IgaCalculatedColumn();
	}


	@Override
	public com.lorvotor.mobile.controls.TypeInfo getTypeInfo() {
		// Reports IEnumerable of Double as the base type and no type parameters.
		TypeInfo genericEntry_0 = new TypeInfo(IEnumerable__1.class, 
				new TypeInfo[] { new TypeInfo(Double.class) });
		
		TypeInfo typeInfo = new TypeInfo(CalculatedColumn.class);
		typeInfo.baseTypeInfos = new TypeInfo[] { genericEntry_0 };
		typeInfo.typeParameters = new TypeInfo[] {  };
		return typeInfo;
	}
}
