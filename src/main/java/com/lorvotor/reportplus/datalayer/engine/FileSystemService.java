/*
 * Resolves file-system locations for cached and temporary data, and clears them by category. Cache
 * paths are built under a dataset cache root taken from the general settings. If that is unset,
 * the configured cache path is used, and after that a folder under java.io.tmpdir. Each path
 * lookup creates its target directory as a side effect. Temporary files and directories live in
 * named subfolders of a fixed folder under java.io.tmpdir, and clearCacheCategory deletes those
 * subfolders one category at a time. The special temp category instead removes only loose .tmp
 * files lying directly in java.io.tmpdir.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IFileStorage;
import com.lorvotor.reportplus.datalayer.IFileSystemService;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.io.File;
import java.io.IOException;

public class FileSystemService implements IFileSystemService
{
    /**
     * Supplies the settings for every cache-root lookup; the settings are read again on each call
     * rather than cached here.
     */
    protected IDataLayerContext context;
    
    
    protected IFileStorage cacheStorage;
    
    
    /**
     * Initializes a new instance of FileSystemService.
     */
    public FileSystemService(IDataLayerContext context)
    {
        this.context = context;
        
        // Built once from the same context and handed out unchanged by getCacheFileStorage.
        this.cacheStorage = new LocalFileStorage(context);
    }
    
    
    /**
     * 
     * @return The root of the cache, either from the general settings, or a default.
     */
    protected String getCacheRoot()
    {
        String res = context.getSettings().getGeneral().getCachePath();
        
        if (res != null)
        {
            return res;
        }
        else
        {
            // Without a configured path the root is java.io.tmpdir joined to
            // EngineConstants.cacheRoot with a forward slash, which java.io.File accepts as a
            // separator on every platform.
            return System.getProperty("java.io.tmpdir") + "/" + EngineConstants.cacheRoot;
        }
    }
    
    
    /**
     * Get the cache file storage at the default cache root.
     */
    public IFileStorage getCacheFileStorage()
    {
        return this.cacheStorage;
    }
    
    
    /* (non-Javadoc)
     * @see com.lorvotor.reportplus.datalayer.IFileSystemService#getPathForCacheFile(String, String, String)
     */
    public String getPathForCacheFile(String subdirectory, String filename, String extension)
    {
        // Resolves against the dataset cache root, so this method and getPathForDatasetCacheFile
        // return the same path for the same arguments.
        return this.getPathForCacheFile(this.getDatasetCacheRoot(),
            subdirectory, filename, extension);
    }
    
    
    private String getPathForCacheFile(String cacheRoot, String subdirectory, String filename,
            String extension)
    {
        String dirPath = cacheRoot;
        
        // A null or empty subdirectory puts the result directly in the root.
        if (subdirectory != null && subdirectory.length() != 0)
        {
            dirPath += "/" + subdirectory;
        }
        
        File dir = new File(dirPath);
        
        // Ensure that the directory is created.
        dir.mkdirs();
        
        // Only when both filename and extension are null is the directory path itself returned. An
        // extension with or without a leading dot gives the same name: filename "data" with "csv"
        // or ".csv" yields .../data.csv, and a null extension yields .../data.
        if (filename != null || extension != null)
        {
            if (extension == null)
            {
                return new File(dirPath, filename).getAbsolutePath();
            }
            else if (extension.startsWith("."))
            {
                return new File(dirPath, filename + extension).getAbsolutePath();
            }
            else
            {
                return new File(dirPath, filename + "." + extension).getAbsolutePath();
            }
        }
        else
        {
            return dir.getAbsolutePath();
        }
    }
    
    
    /* (non-Javadoc)
     * @see com.lorvotor.reportplus.datalayer.IFileSystemService#getPathForDatasetCacheFile(String, String, String)
     */
    public String getPathForDatasetCacheFile(String subdirectory, String filename,
            String extension)
    {
        // Delegates straight to the public getPathForCacheFile, which already uses the dataset
        // cache root.
        return this.getPathForCacheFile(subdirectory, filename, extension);
    }
    
    
    /**
     * Two-level fallback: the dataset cache path, then the general cache path through
     * getCacheRoot, and finally the java.io.tmpdir default.
     */
    private String getDatasetCacheRoot()
    {
        String res = context.getSettings().getGeneral().getDatasetCachePath();
        
        if (res != null)
        {
            return res;
        }
        else
        {
            // Fall back to the standard cache.
            return this.getCacheRoot();
        }
    }
    
    
    /* (non-Javadoc)
     * @see com.lorvotor.reportplus.datalayer.IFileSystemService#getPathForTempFile(String, String, String)
     */
    public String getPathForTempFile(String useCase, String filenamePrefix, String extension)
    {
        // With a use case, the file goes into that use case's subfolder, which is created if
        // needed; otherwise File.createTempFile places it directly in java.io.tmpdir. A dot is
        // always prepended to extension, so "csv" gives a name ending in .csv.
        if (useCase != null && useCase.length() > 0)
        {
            File tempDir = this.getTempSubDirectory(useCase);
            
            try
            {
                return File.createTempFile(filenamePrefix, "." + extension, tempDir).getAbsolutePath();
            }
            catch (IOException e)
            {
                // File.createTempFile also rejects prefixes shorter than three characters with
                // IllegalArgumentException; an IOException reaches callers as a RuntimeException
                // wrapping the cause.
                throw new RuntimeException(e);
            }
        }
        else
        {
            try
            {
                return File.createTempFile(filenamePrefix, "." + extension).getAbsolutePath();
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        }
    }
    
    
    /* (non-Javadoc)
     * @see com.lorvotor.reportplus.datalayer.IFileSystemService#getPathForTempDir(String, String)
     */
    public String getPathForTempDir(String useCase, String directoryName)
    {
        // Only the use-case folder is created; the directoryName path beneath it is returned
        // without being created. Without a use case, directoryName itself becomes a subfolder of
        // the fixed temp folder and is created.
        if (useCase != null && useCase.length() > 0)
        {
            File tempDir = this.getTempSubDirectory(useCase);
            
            return new File(tempDir, directoryName).getAbsolutePath();
        }
        else
        {
            return this.getTempSubDirectory(directoryName).getAbsolutePath();
        }
    }
    
    
    /* (non-Javadoc)
     * @see com.lorvotor.reportplus.datalayer.IFileSystemService#clearCacheCategory(String, DataLayerSuccessBlock, DataLayerErrorBlock)
     */
    public void clearCacheCategory(String category, final DataLayerSuccessBlock successBlock,
            DataLayerErrorBlock errorBlock)
    {
        // A null category reports an error and returns without calling successBlock; every other
        // branch ends by calling successBlock.
        if (category == null)
        {
            errorBlock.invoke(new ReportPlusError("category is required"));
            return;
        }
        else if (category.equals(EngineConstants.tempCacheCategory))
        {
            // Delete the temporary files in the temp root.
            String tempRoot = System.getProperty("java.io.tmpdir");
            
            File tempDir = new File(tempRoot);
            
            File[] subItems = tempDir.listFiles();
            
            if (subItems != null)
            {
                for (File subItem : subItems)
                {
                    // Only regular files ending in .tmp at the top level are removed, so
                    // subdirectories, including the fixed folder that holds the use-case
                    // subfolders, stay in place.
                    if (!subItem.isDirectory() && subItem.getName().endsWith(".tmp"))
                    {
                        // We can delete the first level of temporary files in a safe manner.
                        // All of our temporary directories should be in a subfolder of
                        // getTempSubDirectory, ensuring that they aren't affected here.
                        subItem.delete();
                    }
                }
            }
        }
        else
        {
            // getTempSubDirectory creates the category folder if it is absent, so the deletion
            // always targets an existing folder, even for a category that was never used.
            NativeFileUtility.deleteDirectory(this.getTempSubDirectory(category).getAbsolutePath());
        }
        
        successBlock.invoke();
    }
    
    
    /**
     * Shared by temp files, temp directories and category clearing, so a use-case name and a cache
     * category name map to the same folder. Because mkdirs is used, repeated calls return the same
     * folder without error.
     */
    private File getTempSubDirectory(String directoryName)
    {
        String tempRoot = System.getProperty("java.io.tmpdir");
        
        // Give our temp directories a nice name.
        File tempRevealDir = new File(tempRoot + "/RevealTemp/" + directoryName);
        
        tempRevealDir.mkdirs();
        
        return tempRevealDir;
    }
}
