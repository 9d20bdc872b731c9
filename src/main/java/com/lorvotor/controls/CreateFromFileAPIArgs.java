/*
 * Carries the inputs of the create-dashboard-from-file API call: the file id, the provider that
 * holds the file, and an optional shared team id and subsite id. Each setter stores its value and
 * returns it. No field is checked here; CreateDashboardFromFileAPICall passes the whole object to
 * DashboardManager.
 */
package com.lorvotor.controls;

class CreateFromFileAPIArgs extends EMAPIArgsBase 
{
    private String _fileId;
    
    public String setFileId(String id)
    {
        _fileId = id;
        
        return _fileId;
    }
    
    public String getFileId()
    {
        return _fileId;
    }
    
    private ProviderBase _provider;
    
    public ProviderBase setProvider(ProviderBase provider)
    {
        _provider = provider;
        
        return _provider;
    }
    
    public ProviderBase getProvider()
    {
        return _provider;
    }
    
    private String _sharedTeamId;
    
    public String setSharedTeamId(String id)
    {
        _sharedTeamId = id;
        
        return _sharedTeamId;
    }
    
    public String getSharedTeamId()
    {
        return _sharedTeamId;
    }
    
    private String _subsiteId;
    
    public String setSubsiteId(String id)
    {
        _subsiteId = id;
        
        return _subsiteId;
    }
    
    public String getSubsiteId()
    {
        return _subsiteId;
    }
    
}
