/*
 * Per-context onboarding helper fetched through CPContextManager under contextManagerKey. As
 * written, every query and action here does nothing: isEnabled is false, isBubbleTurnedOff is true
 * and getBubbleInfo is null. The two registerAndShow methods wrap a showBubble or showBubbles call
 * in an ExecutionBlock and pass it to register, so nothing is shown unless a subclass overrides
 * register and the show methods.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVOnboardingUtility
{
    public static String contextManagerKey = "RVOnboardingUtility";

    private String _contextId;
    
	/**
	 * Casts whatever CPContextManager.resolveManager returns for this context and key; a
	 * non-matching object there throws ClassCastException.
	 */
	public static RVOnboardingUtility utility(String contextId)
	{
		return (RVOnboardingUtility)CPContextManager.resolveManager(contextId, RVOnboardingUtility.contextManagerKey);
	}
	public RVOnboardingUtility(String contextId)
	{
		_contextId = contextId;
	}
	protected String getContextId()
	{
		return _contextId;
	}
	/**
	 * The arguments are captured in a block, so the bubble is shown only when register invokes it,
	 * not at call time.
	 */
	public void registerAndShowBubble(final RVOnboardingBubbleType bubbleType, final CPViewBase relativeView, final int preferredWidth, final ExecutionBlock block)  
	{
		register(bubbleType, new ExecutionBlock() 
		{
			@Override
			public void invoke()
			{
				showBubble(bubbleType, relativeView, preferredWidth, block);
			}
		});
	}
	public void registerAndShowBubbles(final ArrayList infos)  
	{
		register(new ExecutionBlock() 
		{
			@Override
			public void invoke()
			{
				showBubbles(infos);
			}
		});	
	}
	public boolean isEnabled() { return false; }
	public void register(ExecutionBlock block) {}
	public void register(RVOnboardingBubbleType bubbleType, ExecutionBlock block) {}
	public void showBubble(RVOnboardingBubbleType bubbleType, CPViewBase relativeView, int preferredWidth, ExecutionBlock block) { }
	public void showBubbles(ArrayList infos) {	}
	public RVOnboardingBubbleInfo getBubbleInfo(RVOnboardingBubbleType type, CPViewBase relativeView, int preferredWidth, ExecutionBlock block) { return null; }
	public boolean isBubbleTurnedOff(RVOnboardingBubbleType bubbleType) { return true; }
	public void turnOffBubble(RVOnboardingBubbleType bubbleType) {}
	public void unregister() {}
}
