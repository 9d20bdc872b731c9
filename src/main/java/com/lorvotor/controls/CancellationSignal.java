/*
 * A cancel flag guarded by a lock on the chained list; cancel sets it once, then cancels each
 * chained signal outside the lock, and chain cancels a newly added signal at once if this one is
 * already cancelled. Repeated cancels find the flag set and stop, so cycles of chained signals
 * end.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CancellationSignal 
{
	public boolean isCancelled()
	{
		synchronized(_chained)
		{
			return _isCancelled;
		}
	}
	
	public void cancel()
	{
		ArrayList copy = null;
		
		synchronized(_chained)
		{
			if (!_isCancelled)
			{
				_isCancelled = true;
				copy = ArrayUtility.copyCPList(_chained);
			}
		}
		
		if (copy != null)
		{
			for (int i = 0; i < copy.size(); i++)
			{
				CancellationSignal chained = (CancellationSignal)copy.get(i);
				
				chained.cancel();
			}
		}
	}
	
	public void chain(CancellationSignal chained)
	{
		boolean cancel = false;
		
		synchronized(_chained)
		{
			_chained.add(chained);
			
			cancel = _isCancelled;
		}
		
		if (cancel)
		{
			chained.cancel();
		}
	}
	
	private ArrayList _chained = new ArrayList();
	private boolean _isCancelled;
}
