/*
 * Callback contract for board listeners: the board manager calls updatedBoardReceived with each
 * board it receives.
 */
package com.lorvotor.controls;

interface SPEvoBoardDelegate
{
	public void updatedBoardReceived(SPEvoBoard board);
}
