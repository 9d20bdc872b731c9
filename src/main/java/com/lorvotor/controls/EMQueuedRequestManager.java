/*
 * Runs keyed requests strictly one at a time. queue() stores each request under a key and appends
 * the key to _queue. It saves the caller's success, error and download blocks, then rewires the
 * request so those events come back here. updateQueue() starts the oldest waiting key, or the
 * newest when FIFO is off, only while nothing is running. Each completion looks up the caller's
 * block by _currentKey, clears that key's bookkeeping, invokes the block and then calls next() to
 * start the following request.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMQueuedRequestManager
{

	/**
	 * Key of the running request; cleanup() clears it to null before the caller's block runs,
	 * while _currentRequest stays set until next().
	 */
	String _currentKey;
	RequestBase _currentRequest;
	HashMap _errorBlocksLookup;
	/**
	 * Requests still waiting to start, by key; updateQueue() removes an entry at the moment it
	 * starts that request.
	 */
	HashMap _keyedLookup;
	HashMap _keyedStateLookup;
	/**
	 * Waiting keys in the order they were queued; the running key is no longer in this list.
	 */
	ArrayList _queue;
	HashMap _successBlocksLookup;
	HashMap _downloadedBlocksLookup;
	Object _currentState;
	/**
	 * True takes the oldest key from the front of _queue, false takes the newest from the end.
	 */
	boolean _useFifo = true;

	public EMQueuedRequestManager()
	{
		// reset() also creates every map and the list, so a new manager starts empty and idle.
		reset();
	}

	public void changeLoadingOrder(boolean useFifo)
	{
		_useFifo = useFifo;
	}

	/**
	 * Reports a key as known while it is either waiting or running.
	 */
	public boolean containsKey(String key)
	{
		if (NativeDictionaryUtility.containsKey(_keyedLookup, key))
		{
			return true;
		}

		if (_currentKey != null && _currentKey.equals(key))
		{
			return true;
		}

		return false;
	}

	/**
	 * Discards all waiting requests and their blocks without invoking any of them, and cancels the
	 * running one.
	 */
	public void reset()
	{
		if (_currentRequest != null)
		{
			_currentRequest.cancel();
		}
		_currentRequest = null;
		_currentKey = null;
		_currentState = null;

		_keyedLookup = new HashMap();
		_keyedStateLookup = new HashMap();
		_queue = new ArrayList();
		_successBlocksLookup = new HashMap();
		_errorBlocksLookup = new HashMap();
		_downloadedBlocksLookup = new HashMap();
	}

	public String queue(String suggestedKey, Request request)
	{
		final boolean defReplace = false;
		return queue(suggestedKey, request, defReplace);
	}

	public String queue(String suggestedKey, Request request,
			boolean replaceIfNecessary)
	{

		return queue(suggestedKey, request, null, replaceIfNecessary);
	}

	/**
	 * A key not yet waiting is queued, unless it equals the running key and replaceIfNecessary is
	 * false. For example, with "a" running, queue("a", r) is ignored, but with replace on it is
	 * appended and runs after the current one. A key already waiting keeps its place in _queue:
	 * with replace on, its request, blocks and state are overwritten, otherwise the new request is
	 * dropped. The key used is returned in every case.
	 */
	public String queue(String suggestedKey, Request request, Object state,
			boolean replaceIfNecessary)
	{
		String usedKey = suggestedKey;
		if (usedKey == null)
		{
			// A null key gets a generated UID, so each such call queues a separate entry.
			usedKey = NativeStringUtility.generateUID();
		}

		boolean keyExists = NativeDictionaryUtility.containsKey(_keyedLookup, usedKey);
		if (!keyExists)
		{
			if (replaceIfNecessary || _currentRequest == null
					|| !CPStringUtility.areStringsEqual(_currentKey, usedKey))
			{
				_queue.add(usedKey);

				registerRequest(usedKey, request, state);

				// Starts the new request at once if nothing is running.
				updateQueue();
			}
		}
		else
		{
			if (replaceIfNecessary)
			{
				registerRequest(usedKey, request, state);
			}
		}
		return usedKey;
	}

	/**
	 * The caller's blocks must be read before setBlocks() replaces them with the manager's own
	 * routing blocks. A null download block or null state is simply not stored.
	 */
	private void registerRequest(final String usedKey, Request request,
			Object state)
	{
		_keyedLookup.put(usedKey, request);

		_successBlocksLookup.put(usedKey, request.getSuccessBlock());

		_errorBlocksLookup.put(usedKey, request.getErrorBlock());

		if (request.getDownloadBlock() != null)
		{
			_downloadedBlocksLookup.put(usedKey, request.getDownloadBlock());
		}

		request.setBlocks(new RequestSuccessBlock()
		{
			public void invoke(RequestBase request, Object resolvedData)
			{
				success(request, resolvedData);

			}
		}, new RequestErrorBlock()
		{
			public void invoke(RequestBase request, CloudError error)
			{
				error(request, error);

			}
		}, new SessionRequestFileDownloadedBlock()
		{

			public void invoke(RequestBase sender, String downloadedFilePath)
			{
				downloaded(sender, downloadedFilePath);

			}
		});

		if (state != null)
		{
			_keyedStateLookup.put(usedKey, state);
		}
	}

	private void updateQueue()
	{
		// Example: with _queue = [a, b, c], FIFO starts a and LIFO starts c; the other two keep
		// their order.
		if (_currentRequest == null && _queue.size() > 0)
		{
			int index = 0;
			if (!_useFifo)
			{
				index = _queue.size() - 1;
			}

			_currentKey = (String) (_queue.get(index));
			_queue.remove(index);
			_currentRequest = (Request) (_keyedLookup.get(_currentKey));

			if (NativeDictionaryUtility.containsKey(_keyedStateLookup, _currentKey))
			{
				_currentState = _keyedStateLookup.get(_currentKey);
				NativeDictionaryUtility.removeValue(_keyedStateLookup, _currentKey);
			}
			else
			{
				_currentState = null;
			}

			// The request leaves the waiting map here, but containsKey() still finds it through
			// _currentKey.
			NativeDictionaryUtility.removeValue(_keyedLookup, _currentKey);

			// Executed last, so _currentKey and _currentState are already set when any callback
			// reads them.
			_currentRequest.execute();

		}
		else
		{
			// A running request that was canceled elsewhere is dropped here, and the next one is
			// started.
			if (_currentRequest != null && _currentRequest.getIsCanceled())
			{
				next();
			}
		}
	}

	/**
	 * A running key is canceled and the queue advances. A waiting key loses its request, blocks
	 * and state. Any other key changes nothing.
	 */
	public void cancel(String key)
	{
		if (CPStringUtility.areStringsEqual(key, _currentKey))
		{
			_currentRequest.cancel();
			next();
		}
		else
		{
			if (_queue.contains(key))
			{
				_queue.remove(key);

				cleanupForKey(key);

				NativeDictionaryUtility.removeValue(_keyedLookup, key);

				if (NativeDictionaryUtility.containsKey(_keyedStateLookup, key))
				{
					NativeDictionaryUtility.removeValue(_keyedStateLookup, key);
				}
			}
		}
	}

	/**
	 * The block is fetched before cleanup() removes it and nulls _currentKey. While it runs,
	 * _currentRequest is still set, so anything it queues waits, and next() then starts it.
	 */
	private void success(RequestBase request, Object resolvedData)
	{
		if (NativeDictionaryUtility.containsKey(_successBlocksLookup, _currentKey))
		{
			RequestSuccessBlock block = (RequestSuccessBlock) (_successBlocksLookup.get(_currentKey));

			cleanup();

			block.invoke(request, resolvedData);
		}

		next();
	}

	/**
	 * Same order as success(): fetch the block, clean up, invoke it, then advance.
	 */
	private void error(RequestBase request, CloudError cloudError)
	{
		if (NativeDictionaryUtility.containsKey(_errorBlocksLookup, _currentKey))
		{

			RequestErrorBlock block = (RequestErrorBlock) (_errorBlocksLookup.get(_currentKey));

			cleanup();

			block.invoke(request, cloudError);
		}

		next();
	}

	/**
	 * A download event also finishes the current request and advances the queue.
	 */
	private void downloaded(RequestBase request, String filePath)
	{
		if (NativeDictionaryUtility.containsKey(_downloadedBlocksLookup, _currentKey))
		{
			SessionRequestFileDownloadedBlock block = (SessionRequestFileDownloadedBlock) (_downloadedBlocksLookup.get(_currentKey));
			cleanup();

			block.invoke(request, filePath);
		}

		next();
	}

	private void cleanup()
	{
		if (_currentKey != null)
		{
			cleanupForKey(_currentKey);
			_currentKey = null;
		}
	}

	private void cleanupForKey(String key)
	{
		NativeDictionaryUtility.removeValue(_errorBlocksLookup, key);
		NativeDictionaryUtility.removeValue(_successBlocksLookup, key);
		if (NativeDictionaryUtility.containsKey(_downloadedBlocksLookup, key))
		{
			NativeDictionaryUtility.removeValue(_downloadedBlocksLookup, key);
		}
	}

	/**
	 * Calling cleanup() again after a completion is harmless, because _currentKey is already null.
	 */
	private void next()
	{
		cleanup();
		_currentRequest = null;
		updateQueue();
	}

	// properties
	public int getQueuedCount()
	{
		// Waiting plus running: for example, 2 waiting and 1 running gives 3.
		int queuedCount = _queue.size();
		if (_currentRequest != null)
		{
			queuedCount = queuedCount + 1;
		}

		return queuedCount;
	}

	/**
	 * Counts only the waiting requests, never the running one.
	 */
	public int getActualQueuedCount()
	{
		return _queue.size();
	}
}
