package com.lorvotor.controls;

/**
 * A block which resolves a CPView from a string identifier
 */
public abstract class ViewForIdBlock
{
	/**
	 * Returns the CPView corresponding to the identifier
	 * @param blockId
	 * @return
	 */
	public abstract CPViewBase invoke(String blockId);

}
