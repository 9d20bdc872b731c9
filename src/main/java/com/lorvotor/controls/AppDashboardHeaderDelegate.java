package com.lorvotor.controls;

public interface AppDashboardHeaderDelegate extends SimpleDashboardHeaderDelegate
{
    /**
     * Reports a certification change and the AI-disabled flag chosen with it. The flag is a boxed
     * Boolean, so it can be null.
     */
    void headerCertificationChanged(String certification, Boolean isAIDisabled);
}
