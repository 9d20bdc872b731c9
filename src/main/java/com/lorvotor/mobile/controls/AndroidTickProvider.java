/*
 * Runs registered actions on the thread that created the provider, posting at most one pending
 * frame at a time. Callers register an action to get an id, call requestFrame for each frame they
 * want, and remove the action by id when done.
 */
package com.lorvotor.mobile.controls;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AndroidTickProvider implements ITickProvider
{

	private int _nextId;
	List<Action> _toCall;
	private boolean _framePending;
	
	private Handler _handler;
	private HashMap<Integer, Action> _tickingAnimations;
	
	public AndroidTickProvider()
	{

		_nextId = 0;
		
		_toCall = new ArrayList<Action>();
		_framePending = false;
		
		_handler = new Handler();
		_tickingAnimations = new HashMap<Integer, Action>();
		
	}
	
	private Runnable _tickRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			Tick();
		}
	};
	
	private void Tick()
	{
		
		// Cleared first so an action can request the next frame from inside its own call.
		_framePending = false;
		
		_toCall.clear();
		
		// Copying into _toCall lets actions add or remove map entries while the list runs.
		for (Action action : _tickingAnimations.values())
		{
			_toCall.add(action);
		}
		
		for (int i = 0; i < _toCall.size(); i++)
		{
			_toCall.get(i).invoke();
		}
		
		_toCall.clear();
		
	}
	
	public int setupTicking(Action action)
	{
		int id = _nextId++;
		
		_tickingAnimations.put(id, action);
		
		return id;
	}
	
	public void requestFrame(int id)
	{
		if (_framePending)
		{
			return;
		}
		
		_framePending = true;
		
		_handler.post(_tickRunnable);
	}
	
	public void teardownTicking(int id)
	{
		if (_tickingAnimations.containsKey(id))
		{
			_tickingAnimations.remove(id);
		}
	}

}
