package com.lorvotor.mobile.controls;

/**
* Provides a default implementation of a class for obtaining randomness.
*/
class DefaultRandomnessSource implements IRandomnessSource
{
	private Random _random = null;
	
	/**
	* Gets a generator for random values. All generators share this source's Random instance,
	* which is created on first use if none was supplied.
	* 
	* @param accessorProperty The data property name; not used by this implementation.
	*/
	public IRandomnessGenerator getGenerator(String accessorProperty)
	{
		// A Random passed to the constructor is kept; a null one is replaced by a fresh Random on
		// first use.
		if (_random == null)
		{
			_random = new Random();
		}
		return new DefaultRandomnessGenerator(_random);
	}
	
	/**
	 * With this constructor no Random exists until the first getGenerator call creates one.
	 */
	public DefaultRandomnessSource()
	{
	}
	/**
	* Creates a randomness source that uses the given Random instance.
	* @param random The Random instance to use.
	*/
	public DefaultRandomnessSource(Random random)
	{
		_random = random;
	}
}
