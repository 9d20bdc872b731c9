/*
 * Result of an onboarding run. It holds the ids of the created workspace, project and dashboard
 * board section, lists of created ids and request keys, and counts of example dashboards, pins,
 * pin sections and tasks. Although it extends CPJSONObject, its data sits in plain Java fields
 * that start null, empty or zero.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOnboardingResult extends CPJSONObject
{
    public String redirectPath;
    public String workspaceId;
    public String projectId;
    
    public ArrayList exampleDashboardIds = new ArrayList();
    public ArrayList defaultPinSectionIds = new ArrayList();
    public ArrayList defaultTaskIds = new ArrayList();
    
    public String projectDashboardBoardId;
    public String projectDashboardBoardSectionId;
    
    public ArrayList projectTaskRequestKeys = new ArrayList();
    public ArrayList projectDashboardRequestKeys = new ArrayList();
    public ArrayList defaultTaskRequestKeys = new ArrayList();
    public ArrayList defaultPinSectionRequestKeys = new ArrayList();
    public ArrayList defaultPinRequestKeys = new ArrayList();
    
    public int exampleDashboardsCreatedCount;
    public int defaultPinSectionCount;
    public int defaultTaskCount;
    public int defaultPinCount;
    
    public EMOnboardingResult()
    {
        
    }
}
