/*
 * Runs keyed, time-based animations off a shared tick provider. Adding an animation replaces any
 * with the same key, registers one tick action while any animation exists and requests a frame.
 * Each tick turns every animation's elapsed time into eased progress for its callback, drops
 * finished ones, then requests the next frame or unregisters when none remain.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

class AnimationManager
{
	private Dictionary__2<String, AnimationState> _currentAnimations;
	
	private boolean _isTicking;
	private int _tickID;
	private ITickProvider _tickProvider;
	
	public AnimationManager(ITickProvider tickProvider)
	{
		_currentAnimations = new Dictionary__2<String, AnimationState>(new TypeInfo(String.class), new TypeInfo(AnimationState.class));
		_isTicking = false;
		_tickID = -1;
		
		_tickProvider = tickProvider;
	}
	
	private Calendar getStartTime()
	{
		return Calendar.getInstance();
	}
	
	// This method lets the caller choose from and to values
	public void addAnimation(String key, Object target, int duration, final Action__2<Double, AnimationState> tick, Func__2<Double, Double> easing, double fromValue, double toValue)
	{
		AnimationState animation = new AnimationState();
		animation.setKey(key);
		animation.setFromValue(fromValue);
		animation.setToValue(toValue);
		animation.setTarget(target);
		animation.setDuration(duration);
		// Start time is taken when the animation is added, so elapsed time counts from this call,
		// not from the first frame.
		animation.setStartTime(getStartTime());
		animation.setTick(tick);
		animation.setEasing(easing);

		addAnimation(animation);
	}
	
	/**
	 * Leaves from and to values at their default of 0; the callback gets only the eased progress.
	 */
	public void addAnimation(String key, Object target, int duration, final Action__2<Double, AnimationState> tick, Func__2<Double, Double> easing)
	{
		AnimationState animation = new AnimationState();
		animation.setKey(key);
		animation.setTarget(target);
		animation.setDuration(duration);
		animation.setStartTime(getStartTime());
		animation.setTick(tick);
		animation.setEasing(easing);

		addAnimation(animation);
	}
	
	private void addAnimation(AnimationState animation)
	{
		if (_currentAnimations.containsKey(animation.getKey()))
		{
			// KEEP_CURRENT removes the old animation without a final callback.
			cancelAnimation(animation.getKey(), CancelBehavior.KEEP_CURRENT);
		}

		_currentAnimations.add(animation.getKey(), animation);

		checkTicking();

		_tickProvider.requestFrame(_tickID);
	}
	
	/** Cancels a currently active animation
	 *
	 *  behavior defines whether to stop completely, or to go to the beginning or end
	 */
	public void cancelAnimation(String animationKey, CancelBehavior behavior)
	{
		if (!_currentAnimations.containsKey(animationKey))
		{
			return;
		}

		AnimationState currentAnimation = _currentAnimations.getItem(animationKey);

		final Action__2<Double, AnimationState> tick = currentAnimation.getTick();
        
        // TO_BEGINNING and TO_END push one last callback with the eased 0 or 1; KEEP_CURRENT skips
        // both.
        if (behavior == CancelBehavior.TO_BEGINNING)
        {
			currentAnimation.getTick().invoke(currentAnimation.getEasing().invoke(0.0), currentAnimation);
        }
        
        if (behavior == CancelBehavior.TO_END)
        {
			currentAnimation.getTick().invoke(currentAnimation.getEasing().invoke(1.0), currentAnimation);
        }

		_currentAnimations.removeKey(animationKey);

        checkTicking();
    }
    
	private void checkTicking()
	{
		if (_currentAnimations.getCount() == 0)
		{
			teardownTicking();
		}
		else
		{
			setupTicking();
		}
	}
    
	private void setupTicking()
	{
		if (_isTicking)
		{
			return;
		}

		_isTicking = true;

		_tickID = _tickProvider.setupTicking(new Action(this, "Lorvotor.AnimationManager.Tick") {
			@Override
			public void invoke()
			{
				AnimationManager.this.tick();
			}
		});
	}
	
	private void teardownTicking()
	{
		if (_isTicking)
		{
			_tickProvider.teardownTicking(_tickID);
			// -1 marks no registration, so the old id is not handed to the provider again.
			_tickID = -1;
        }
        
		_isTicking = false;
	}
	
	/**
     * Length of an animation frame in milliseconds, about 60 frames per second.
     */
    final int FRAME_SIZE = 16;
    
	private void tick()
	{
		double tickAmount;
		double renderTime;

		Calendar now = Calendar.getInstance();

		List__1<String> keys = new List__1<String>(new TypeInfo(String.class));
		boolean isCompleting;

		IEnumerator__1<AnimationState> enu = _currentAnimations.getValues().getEnumerator();
		while (enu.moveNext())
		{
			AnimationState animation = enu.getCurrent();
			isCompleting = false;
			renderTime = now.getTime().getTime() - animation.getStartTime().getTime().getTime();

			// Past the duration, time is clamped so the last callback gets progress exactly 1
			// before easing, and the animation is marked for removal.
			if (renderTime >= animation.getDuration())
			{
				renderTime = animation.getDuration();
				isCompleting = true;
			}

			// Throttles callbacks to one per 16 ms of elapsed time: with lastRender at 32, a tick
			// at 40 ms is skipped, while the final clamped frame always runs.
			if ((renderTime - animation.getLastRender() >= FRAME_SIZE) || renderTime == animation.getDuration())
			{
				animation.setLastRender((int)renderTime);
				animation.setIsCompleting(isCompleting);

				// For a 300 ms animation at 150 ms this gives 0.5 before easing.
				tickAmount = renderTime / animation.getDuration();
				tickAmount = animation.getEasing().invoke(tickAmount);

				animation.getTick().invoke(tickAmount, animation);
				
				if (isCompleting)
				{
					keys.add(animation.getKey());
				}
			}
		}

		// Removals wait until enumeration of the values ends, so the dictionary is not changed
		// while being enumerated.
		IEnumerator__1<String> en2 = keys.getEnumerator();
		while (en2.moveNext())
		{
			String key = en2.getCurrent();
			_currentAnimations.removeKey(key);
		}

		checkTicking();
		
		if (_isTicking)
		{
			_tickProvider.requestFrame(_tickID);
		}
	}
    
    /* ui called methods */
    public void clear()
    {
    	// Drops all animations without final callbacks and unregisters from the provider.
    	_currentAnimations.clear();
    	teardownTicking();
    }
    
}
