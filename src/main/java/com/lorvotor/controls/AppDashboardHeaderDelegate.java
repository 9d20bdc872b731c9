package com.lorvotor.controls;

public interface AppDashboardHeaderDelegate extends SimpleDashboardHeaderDelegate
{
    /**
     * Reports a certification change for the given source. The state is a boxed Boolean, so it can
     * be null.
     */
    void headerCertificationChanged(String sourceIdentifier, Boolean certificationState);
}
