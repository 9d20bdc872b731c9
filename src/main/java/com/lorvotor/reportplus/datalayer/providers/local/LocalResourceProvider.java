package com.lorvotor.reportplus.datalayer.providers.local;

import org.apache.commons.io.IOUtils;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IResourceProvider;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyDataSourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.ResettableFileInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Serves files from the configured root folder or from classpath resources.
 */
public class LocalResourceProvider implements IResourceProvider {
    public LocalResourceProvider(IDataLayerContext context){
        this.context=context;
        
    }
    
    private IDataLayerContext context;

    /**
     * This api gets the metadata provider instance
     * @return the required metadata provider instance
     */
    public IMetadataProvider getMetadataProvider() {
        return new LocalResourceMetadataProvider(context);
    }

    /**
     * No authentication is involved, so the cache key is always null.
     */
    public void getCacheKeyForDataSourceAuthentication(IDataLayerContext context, IDataLayerUserContext userContext, 
            BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, DataLayerStringSuccessBlock successBlock, 
            DataLayerErrorBlock errorBlock) {
        successBlock.invoke(null);
    }
    
    /**
     * Static, so one setting applies to every provider and metadata provider instance. Set it
     * before resources are loaded.
     */
    private static Class resourcesClass;
    
    public static void setResourcesClass(Class cls) {
        resourcesClass = cls;
    }
    
    static Class getConfiguredResourcesClass() {
        return resourcesClass;
    }
    
    private Class getResourcesClass() {
        Class configuredResourcesClass = LocalResourceProvider.getConfiguredResourcesClass();
        return configuredResourcesClass == null ? getClass() : configuredResourcesClass;
    }

    
    private String getRootPath() {
        return getRootPath(this.context);
    }
    
    static String getRootPath(IDataLayerContext context) {
        // Reads "RootFolder" from the LOCALFILE settings, defaulting to "./".
        return context.getSettings().getProviderSettings("LOCALFILE").getStringProperty("RootFolder", "./");
    }
    
    /**
     * This api opens a file
     * @param context the current data layer context
     * @param request the current provider resource request
     * @param successBlock the success block to invoke after an successful file open
     * @param errorBlock the error block to invoke after a file open error
     * @return the task handle
     */    
    public TaskHandle loadResource(IDataLayerContext context, ProviderResourceRequest request, DataLayerResourceSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        // A "local:" URI tries disk first and then the classpath. A "resource:" URI, or one with
        // no scheme, goes straight to the classpath.
        String uri = getUriForItem(request.getDataSourceItem());
        
        boolean isLocalFile = false;
        String resourcePath;
        if (uri.startsWith("local:")) {
            resourcePath = uri.substring("local:".length());
            isLocalFile = true;
        }
        else if (uri.startsWith("resource:")) {
            resourcePath = uri.substring("resource:".length());
        }
        else {
            resourcePath = uri;
        }
        
        
        InputStream ret = null;
        if (isLocalFile) {
            String rootFolder = getRootPath();
            String fileName;
            // With root "./" and "a.xlsx" the result is "./a.xlsx". With root "data" it is
            // "data/a.xlsx". An empty root uses the path as given.
            if (rootFolder.endsWith("/")) {
                fileName = rootFolder + resourcePath;
            }
            else if (rootFolder.length() == 0) {
                fileName = resourcePath; 
            }
            else {
                fileName = rootFolder + "/" + resourcePath;   
            }
            
            // A file outside the root, or one that does not exist, is not opened from disk. It
            // falls through to the classpath lookup instead.
            boolean exists = isInsideFolder(rootFolder, fileName) && NativeFileUtility.fileExists(fileName);
            if (exists) {
                ret = NativeDataLayerUtility.openFile(fileName, errorBlock);
                // Ends here without invoking either block again; only errorBlock was handed to
                // openFile.
                if (ret == null) {
                    return new TaskHandle();
                }
            }
            else {
                // Keeps only the final name, with backslashes normalized first, so "dir\\a.xlsx"
                // becomes "/a.xlsx".
                resourcePath = "/" + new File(resourcePath.replace('\\', '/')).getName();
            }
        }
        
        if (ret == null) {
            // Lookup order is the full path, then "/<name>", then "/Samples/<name>". resourcePath
            // is reduced to the bare name for the error message and the ResourceInfo.
            ret = getResourcesClass().getResourceAsStream(resourcePath);

            if (ret == null) {
                String fileName = new File(resourcePath.replace('\\', '/')).getName();
                resourcePath = fileName;
                ret = getResourcesClass().getResourceAsStream("/" + fileName);

                if (ret == null) {
                    ret = getResourcesClass().getResourceAsStream("/Samples/" + fileName);
                }
            }
            
            if (ret != null) {
                // Copy to a temp file so the stream can be marked and reset
                if (!ret.markSupported()) {
                    try {
                        File temp = File.createTempFile("local_resource_file_", null);
                        try (FileOutputStream outStream = new FileOutputStream(temp)) {
                            IOUtils.copy(ret, outStream);
                        }
                        
                        ret.close();
                        
                        ret = new ResettableFileInputStream(temp);                       
                    } catch (Exception ex) {
                        errorBlock.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "Problem while creating a resettable file input stream.", ex));
                        
                        return new TaskHandle();
                    }
                }
                
                // The mark limit is 2^30 bytes (1 GiB), so consumers can reset after reading up to
                // that much.
                ret.mark(1073741824);
            }
        }
        
        if (ret == null) {
            errorBlock.invoke(new ReportPlusError("File not found: " + resourcePath));
        }
        else {        
            try {
                // available() is only an estimate of the download size. Failures are ignored
                // because the size is informational.
                request.getRequestContext().getExecutionInfo().setDownloadSize(ret.available());
            } catch (Exception e) {
            }
            
            successBlock.invoke(getResourceInfo(resourcePath), ret);
        }
        return new TaskHandle();
    }

    /**
     * This api gets the provider key
     * @return the provider key
     */
    public String getProviderKey() {
        return ProviderKeys.localFileProviderKey;
    }

    /**
     * This api verifies a connection
     * @param context the current data layer context
     * @param request the provider verify connection request
     * @param successBlock the success block to invoke after an successful connection verification
     * @param errorBlock the error block to invoke after a connection verification error
     * @return the task handle
     */
    public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        successBlock.invoke();
        return new TaskHandle();
    }

    /**
     * This api verifies a data source
     * @param context the current data layer context
     * @param request the provider verify data source request
     * @param successBlock the success block to invoke after an successful data source verification
     * @param errorBlock the error block to invoke after a data source verification error
     * @return the task handle
     */
    public TaskHandle verifyDataSource(IDataLayerContext context, ProviderVerifyDataSourceRequest request, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        successBlock.invoke();
        return new TaskHandle();
    }
    
    /**
     * Same canonical-path containment test as the metadata provider. An empty root means the
     * working directory.
     */
    private static boolean isInsideFolder(String rootFolder, String fileName) {
        try {
            String base = new File(rootFolder.length() == 0 ? "." : rootFolder).getCanonicalPath();
            String target = new File(fileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private static String getUriForItem(BaseDataSourceItem dsItem) {
        return (String)dsItem.getProperties().getObjectValue("URI");
    }

    private static ResourceInfo getResourceInfo(String resourcePath)
    {
        ResourceInfo ret = new ResourceInfo();
        
            File file = new File(resourcePath);
            ret.setFileName(file.getName());
            ret.setContentType(LocalResourceMetadataProvider.getContentType(NativeDataLayerUtility.getFileExtension(file.getName())));
            // The last-modified time is set only when resourcePath exists as a file path. Items
            // found only on the classpath have none.
            if (file.exists()) {
                long lastModified = file.lastModified();
                Calendar modifiedCalendar = Calendar.getInstance();
                modifiedCalendar.setTimeInMillis(lastModified);
                ret.setLastModifiedOn(modifiedCalendar);            
            }

        return ret;
    }


    /**
     * This provider keeps no cache, so there is nothing to clear
     */
    public void clearCache() {
        
    }

    /**
     * This provider keeps no cache, so there is nothing to clear
     * @param dataSource the data source whose cache is to be cleared
     */
    public void clearDataSourceCache(BaseDataSource dataSource) {
        
    }
}
