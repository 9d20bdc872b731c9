/*
 * Keeps one lazily created registry that maps a class's simple name to a factory function.
 * registerFactory stores a factory, and createInstance looks one up and calls it. Classes in
 * different packages with the same simple name share one key.
 */
package com.lorvotor.mobile.controls;

class DVContainer
{

	private DVContainer()
	{
		_factories = new Dictionary__2<String, Func__1<Object>>(new TypeInfo(String.class), new TypeInfo(Func__1.class, new TypeInfo[0]));
	}

	private Dictionary__2<String, Func__1<Object>> _factories;

	private static DVContainer _instance;

	public static DVContainer getInstance()
	{
		if (_instance == null)
			_instance = new DVContainer();

		return _instance;
	}

	public void registerFactory(Class<?> type, Func__1<Object> creator)
	{
		synchronized (_factories)
		{
			_factories.add(type.getSimpleName(), creator);
		}
	}

	/**
	 * The factory runs while the registry lock is held. If no factory is registered under the
	 * simple name, this throws a RuntimeException whose message comes from throwMessage.
	 */
	public Object createInstance(Class<?> index, Func__1<String> throwMessage)
	{
		synchronized (_factories)
		{
			if (_factories.containsKey(index.getSimpleName()))
			{
				return _factories.getItem(index.getSimpleName()).invoke();
			}
		}

		throw new RuntimeException(throwMessage.invoke());
	}

}
