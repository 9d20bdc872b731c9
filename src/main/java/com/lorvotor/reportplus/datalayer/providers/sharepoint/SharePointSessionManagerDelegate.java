/*
 * Adapts a SharePointFileManager to the session manager's delegate interface: the session key, the
 * validity check and the refresh all forward to the file manager. refreshSession wraps the pending
 * refresh request in a TaskHandle whose cancel block cancels that request.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.SharePointFileManager;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public class SharePointSessionManagerDelegate implements SessionManagerExecuteDelegate
{

    private SharePointFileManager _fileManager;
    public SharePointSessionManagerDelegate(SharePointFileManager fileManager)
    {
        _fileManager = fileManager;
    }

    @Override
    public String getSessionKey()
    {
        return _fileManager.getSessionKey();
    }


    @Override
    public boolean isValidSession(Object session)
    {
        return _fileManager.isValidSession(session);
    }

    /**
     * Gives the cancel block access to the request started in refreshSession.
     */
    class RefreshSessionClosure 
    {
    	public IRequest request;
    }

    @Override
    public TaskHandle refreshSession(ObjectBlock completionHandler, CloudErrorBlock errorHandler)
    {
    	final RefreshSessionClosure closure = this.new RefreshSessionClosure();
    	// The completion and error handlers go straight to the file manager, which reports the
    	// refreshed session or the failure through them.
    	closure.request =  _fileManager.refreshSession(completionHandler, errorHandler);
    	return new TaskHandle(new DataLayerAsyncBlock() {
			
			
			public void invoke()
			{
				closure.request.cancel();
				
			}
		});
    }

}
