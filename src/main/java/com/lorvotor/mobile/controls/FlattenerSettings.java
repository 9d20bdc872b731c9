/*
 * Holds one shared, lazily created settings object whose chunking amount starts at 3000 and can be
 * read or replaced.
 */
package com.lorvotor.mobile.controls;

public class FlattenerSettings 
{
	private static FlattenerSettings _instance;
	
	private int _chunkingAmount;	
	
	/// Default constructor.
	private FlattenerSettings() 
	{ 
		this.setChunkingAmount(3000);
	}

	public static FlattenerSettings getInstance()
	{
		if (_instance == null) {
			_instance = new FlattenerSettings();
		}
		return _instance;
	}
	
	/** Gets or sets the chunking amount.
	*/
	public int setChunkingAmount(int value) { return _chunkingAmount = value; }	
	public int getChunkingAmount() { return _chunkingAmount; }	
}
