package com.lorvotor.mobile.controls;

/**
* Provides a default implementation of a class for obtaining randomness.
*/
class DefaultRandomnessGenerator implements IRandomnessGenerator
{
	private Random _random;
	
	/** Gets the next random in the range of min to max. 
	* @param min The lower bound of the range.
	* @param max The upper bound of the range. 
	**/
	public int next(int min, int max)
	{
		return _random.next(min, max);
	}
	
	/** Gets the next random as a double. **/
	public double nextDouble()
	{
		return _random.nextDouble();
	}
	
	/**
	* A generator for random values.
	* 
	* @param random The Random class to use when providing randomness
	*/
	public DefaultRandomnessGenerator(Random random)
	{
		// The Random is held by reference, so generators from one source all draw from the same
		// sequence.
		_random = random;
	}
}
