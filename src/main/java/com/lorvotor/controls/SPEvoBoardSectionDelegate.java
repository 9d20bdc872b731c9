/*
 * Callback that hands an implementer an updated board section.
 */
package com.lorvotor.controls;

interface SPEvoBoardSectionDelegate
{
	void updatedBoardSectionReceived(SPEvoBoardSection newBoardSection);
}
