package com.lorvotor.mobile.controls;

/**
 * Drives a transition: its progress goes from the start value to the end value over the
 * interval, eased by the easing function, one step per frame of the tick provider. Each step
 * raises PropertyChanged("TransitionProgress"); the owner reads getTransitionProgress there and
 * redraws. Without a tick provider (no frames to run on) a started transition ends at once.
 */
class DoubleAnimator
{
	private static ITickProvider _tickProvider;

	public static ITickProvider setTickProvider(ITickProvider value)
	{
		_tickProvider = value;
		return value;
	}

	public static ITickProvider getTickProvider()
	{
		return _tickProvider;
	}

	private final double _from;
	private final double _to;
	private int _intervalMilliseconds;
	private EasingFunctionHandler _easingFunction;
	private double _transitionProgress;
	private boolean _active;
	private boolean _needsFlush;
	private long _startTime;
	private int _tickId = -1;
	private ITickProvider _connectedProvider;

	public DoubleAnimator(double from, double to, int intervalMilliseconds)
	{
		_from = from;
		_to = to;
		_intervalMilliseconds = intervalMilliseconds;
		_transitionProgress = from;
	}

	public int setIntervalMilliseconds(int value)
	{
		_intervalMilliseconds = value;
		return value;
	}

	public int getIntervalMilliseconds()
	{
		return _intervalMilliseconds;
	}

	public EasingFunctionHandler setEasingFunction(EasingFunctionHandler value)
	{
		_easingFunction = value;
		return value;
	}

	public EasingFunctionHandler getEasingFunction()
	{
		return _easingFunction;
	}

	public double getTransitionProgress()
	{
		return _transitionProgress;
	}

	public boolean animationActive()
	{
		return _active;
	}

	/**
	 * True while a step is due that has not been shown yet: flush brings the progress up to now.
	 */
	public boolean getNeedsFlush()
	{
		return _needsFlush;
	}

	private PropertyChangedEventHandler _propertyChanged;

	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		_propertyChanged = value;
	}

	public PropertyChangedEventHandler getPropertyChanged()
	{
		return _propertyChanged;
	}

	public void start()
	{
		_startTime = System.currentTimeMillis();
		_active = true;
		_transitionProgress = _from;
		if (_intervalMilliseconds <= 0 || _tickProvider == null)
		{
			finish();
			return;
		}
		if (_connectedProvider != _tickProvider)
		{
			disconnect();
			_connectedProvider = _tickProvider;
			_tickId = _connectedProvider.setupTicking(new Action(this, "DoubleAnimator.Tick")
			{
				public void invoke()
				{
					tick();
				}
			});
		}
		_needsFlush = true;
		_connectedProvider.requestFrame(_tickId);
	}

	public void stop()
	{
		_active = false;
		_needsFlush = false;
		disconnect();
	}

	public void flush()
	{
		if (_active)
		{
			step();
		}
	}

	private void tick()
	{
		if (!_active)
		{
			return;
		}
		step();
		if (_active)
		{
			_needsFlush = true;
			_connectedProvider.requestFrame(_tickId);
		}
	}

	private void step()
	{
		_needsFlush = false;
		double elapsed = (System.currentTimeMillis() - _startTime) / (double)_intervalMilliseconds;
		if (elapsed >= 1.0)
		{
			finish();
			return;
		}
		double eased = _easingFunction == null ? elapsed : _easingFunction.invoke(elapsed);
		setProgress(_from + (_to - _from) * eased);
	}

	private void finish()
	{
		_active = false;
		_needsFlush = false;
		disconnect();
		setProgress(_to);
	}

	private void setProgress(double value)
	{
		_transitionProgress = value;
		if (_propertyChanged != null)
		{
			_propertyChanged.invoke(this, new PropertyChangedEventArgs("TransitionProgress"));
		}
	}

	private void disconnect()
	{
		if (_connectedProvider != null && _tickId >= 0)
		{
			_connectedProvider.teardownTicking(_tickId);
		}
		_connectedProvider = null;
		_tickId = -1;
	}
}
