package com.lorvotor.controls;

/**

 Helper Object to hold onboarding request information

 */
class OnboardingRequestInfo{
    public ObjectBlock action;
    /**
     * Starts at zero for each request, and nothing in this class changes it.
     */
    public int retryCount = 0;

    public OnboardingRequestInfo(ObjectBlock action) {
        this.action = action;
    }
}
