/*
 * Declares one callback through which an updated EMUserFile is delivered.
 */
package com.lorvotor.controls;

interface EMUserFileDelegate
{
	abstract void updatedUserFileReceived(EMUserFile file);
}
