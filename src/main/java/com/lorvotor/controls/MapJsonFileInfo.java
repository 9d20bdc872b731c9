/*
 * Describes one versioned JSON data file from the map manifest and exposes its parsed contents in
 * lookup. whenLocalFileAvailable queues an action and loads the file from MapFileDataStore's cache
 * when a matching version is stored; otherwise it downloads the file. Once lookup is set,
 * onLocalFileAvailable runs the queued actions in order.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class MapJsonFileInfo extends BackingStoreObjectBase
{
    public MapJsonFileInfo(){}
    public MapJsonFileInfo(CPJSONObject data)
    {
        super(data);
    }
    
    public String getFileName()
    {
        return resolveStringForKey("fileName");
    }
    
    public String getVersion()
    {
        return resolveStringForKey("version");
    }
    
    private ArrayList _whenLocalFileAvailableQueue;
    public HashMap lookup;
    /**
     * The action is queued first, so it runs together with any earlier waiters once lookup is set;
     * with a cached file this happens before the call returns.
     */
    public void whenLocalFileAvailable(ExecutionBlock action)
    {
        if (_whenLocalFileAvailableQueue == null)
        {
            _whenLocalFileAvailableQueue = new ArrayList();
        }
        
        _whenLocalFileAvailableQueue.add(action);
        if (lookup == null)
        {
            lookup = MapFileDataStore.getLocalFile(this);
        }
        
        if (lookup != null)
        {
            onLocalFileAvailable();
        }
        else
        {
            download();
        }
    }
    
    /**
     * Downloads "<fileName>.json" from the server base URL, stores it in the cache under that name
     * with this entry's version, reloads lookup from the cache, and then runs the waiting actions.
     */
    public void download()
    {
        final DownloadCapture capture = new DownloadCapture();
        capture.fileName = getFileName() + ".json";
        String fileUrl = MapFileDataStore.resolveServerUrl() + capture.fileName;
        HttpRequestBuilder.create().setURL(fileUrl).setHttpMethod(SessionHTTPMethod.GET).setFileDownloadedHandler(new FileDownloadedBlock()
                {
                    public void invoke(String filePath)
                    {
                        MapFileDataStore.getInstance().addFileToStorage(capture.fileName, capture.fileName, MapJsonFileInfo.this.getVersion(), filePath);
                        lookup = MapFileDataStore.getLocalFile(MapJsonFileInfo.this);
                        onLocalFileAvailable();
                    }
                }).setErrorHandler(new CloudErrorBlock()
                {
                    public void invoke(CloudError param)
                    {
                        
                    }
                }).buildAndExecute();
    }
    
    /**
     * Each action is removed before it is invoked and the size is checked again, so actions queued
     * during a callback also run.
     */
    private void onLocalFileAvailable()
    {
        if (_whenLocalFileAvailableQueue != null)
        {
            ArrayList whenLocalFileAvailableQueueLocalCopy = _whenLocalFileAvailableQueue;
            synchronized (whenLocalFileAvailableQueueLocalCopy)
            {
            	while(_whenLocalFileAvailableQueue.size() > 0)
                {
                    ExecutionBlock nextHandler = (ExecutionBlock)(_whenLocalFileAvailableQueue.get(0));
                    _whenLocalFileAvailableQueue.remove(0);
                    nextHandler.invoke();
            	}
            }
        }
        
    }
    
    class DownloadCapture{
    
        public String fileName;
    }
    
    
}
