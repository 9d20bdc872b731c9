/*
 * Tracks one batch of files pinned together so results come back in the order they were submitted.
 * Each file's identifier maps in _order to a slot index, and _pinnedFiles holds one slot per file;
 * slots start as empty-string placeholders and filePinned overwrites them with the resulting
 * document. A counter of finished files, successful or not, tells when the whole batch is done.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMPinGroupInfo
{
	// we need to keep track of the original order.
	public EMPinGroupInfo(ArrayList pinGroup)
	{
		// keep track of the order so we can get back the final cards in
		// the correct order
		_order = new CPJSONObject();
		_groupCount = pinGroup.size();
		_pinnedCount = 0;
		_pinnedFiles = new ArrayList();
		for (int i = 0; i < _groupCount ; i++)
		{
			LinkedDocument file = (LinkedDocument)pinGroup.get(i);
			_order.setValueForKey(file.resolvedAlternateIdentifer(), i);
			// Placeholder; a slot still holding a string at the end marks a file that failed or
			// was cancelled, and resolvePinnedFiles leaves it out.
			_pinnedFiles.add("");
		}
		setPins(new ArrayList());
	}
	public void addFilesToGroup(ArrayList files)
	{
		// New files take the slots after the existing ones, e.g. a group of 3 that adds 2 files
		// gives them indices 3 and 4.
		int startIndex = _groupCount;
		_groupCount += files.size();
		for (int i = 0; i < files.size() ; i++)
		{
			LinkedDocument file = (LinkedDocument)files.get(i);
			_order.setValueForKey(file.resolvedAlternateIdentifer(), startIndex + i);
			_pinnedFiles.add("");
		}
	}
	private ArrayList _pins;
	private ArrayList setPins(ArrayList value)
	{
		_pins = value;
		return value;
	}
	public ArrayList getPins()
	{
		return _pins;
	}
	private ArrayList _cards;
	public ArrayList setCards(ArrayList value)
	{
		_cards = value;
		return value;
	}
	public ArrayList getCards()
	{
		return _cards;
	}
	
	private ListBlock _successBlock;
	public ListBlock setSuccessBlock(ListBlock value)
	{
		_successBlock = value;
		return value;
	}
	public ListBlock getSuccessBlock()
	{
		return _successBlock;
	}
	CPJSONObject _order;
	int _groupCount;
	int _pinnedCount;
	ArrayList _pinnedFiles;
	public void replaceFileId(String oldFileId, String newFileId)
	{
		// Maps the new key to the same slot so a later filePinned with the uploaded file's
		// identifier lands in the original position.
		int order = _order.resolveIntegerForKey(oldFileId);
		_order.setValueForKey(newFileId, order);
	}
	public void filePinned(LinkedDocument file)
	{
		String fileId = file.resolvedAlternateIdentifer();
		int order = _order.resolveIntegerForKey(fileId);
		_pinnedFiles.set(order, file);
	}
	public ArrayList resolvePinnedFiles()
	{
		ArrayList pinnedFiles = new ArrayList();
		for (int i = 0; i < _pinnedFiles.size(); i++ )
		{
			Object object = _pinnedFiles.get(i);
			// if it's a string then it was an error so we should leave it out.
			if (!(object instanceof String))
				pinnedFiles.add(object);
		}
		return pinnedFiles;
	}
	public void finishedPinningAFileInGroup()
	{
		_pinnedCount++;
	}
	public boolean isFinishedPinningGroup()
	{
		// Counts every finished file, including errors and cancellations, against the total that
		// includes files added later.
		return _pinnedCount >= _groupCount;
	}
	private GoogleAnalyticsPinPath _pinPath;
	public GoogleAnalyticsPinPath setPinPath(GoogleAnalyticsPinPath value)
	{
		_pinPath = value;
		return value;
	}
	public GoogleAnalyticsPinPath getPinPath()
	{
		return _pinPath;
	}
}
