/*
 * Runs the create-from-file request by passing its CreateFromFileAPIArgs to
 * DashboardManager.createDashboardFromFile, and returns no result.
 */
package com.lorvotor.controls;

class CreateDashboardFromFileAPICall extends EMAPICall
{
    public Object execute(Object argsO) 
    {
        CreateFromFileAPIArgs args = (CreateFromFileAPIArgs)argsO;
        
        DashboardManager.createDashboardFromFile(args);
        
        return null;
    } 
}
