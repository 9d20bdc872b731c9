/*
 * Plain data holder for one onboarding bubble: its title and message, the views it captures or
 * positions against, coordinates and preferred width that default to -1, and callbacks for a
 * capture action and group key changes.
 */
package com.lorvotor.controls;

class EMOnBoardingInfo
{
    public String bubbleId;
    
    public String title;
    public String message;
    public CPViewBase captureView;
    public CPViewBase relativeView;
    
    public int x = -1;
    public int y = -1;
    
    public int preferredWidth = -1;
    
    public ExecutionBlock captureViewAction;
    public boolean newUserOnboarding;
    public String groupKey;
    
    public DoubleStringExecutionCallbackBlock groupKeyChanged;
    
    public EMOnBoardingInfo()
    {
        
    }
}
