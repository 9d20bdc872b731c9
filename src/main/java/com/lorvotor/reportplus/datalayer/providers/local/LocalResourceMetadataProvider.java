/*
 * Lists the children of a node in a local-file browser on a background task. The data source root
 * yields a synthetic "Samples" folder plus the entries of the configured root folder. The Samples
 * node yields sample files read from classpath resources, and any other node yields the entries of
 * the matching subfolder. The root folder and the resource-loading class both come from
 * LocalResourceProvider's static configuration. Folder ids carry a "resource:" prefix and relative
 * path, so a returned folder can be passed back in as the next parent.
 */
package com.lorvotor.reportplus.datalayer.providers.local;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.BaseResourceMetadataProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocalResourceMetadataProvider extends BaseResourceMetadataProvider{
    private IDataLayerContext context;
    public LocalResourceMetadataProvider (IDataLayerContext context){
        this.context=context;
        
    }
    
    @Override
    protected String getMainProviderIcon() {
        return null;
    }    

    /**
     * Fallback sample names, used only when the "/Samples" listing resource is missing or cannot
     * be read.
     */
    private static List<String> sampleFiles = new ArrayList<String>(){{
        add("HR Dataset_2016.xlsx");
        add("UpMedia.xlsx");
    }};
    
    /**
     * Prefers the class registered through LocalResourceProvider.setResourcesClass, so resources
     * resolve against that class's loader; otherwise uses this class.
     */
    private Class getResourcesClass() {
        Class configuredResourcesClass = LocalResourceProvider.getConfiguredResourcesClass();
        
        return configuredResourcesClass == null ? getClass() : configuredResourcesClass;
    }
        

    @Override
    public TaskHandle getChildren(final IDataLayerContext context, final MetadataProviderChildrenRequest request, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorBlock) {
        // The result is delivered through handler from the executor. The returned TaskHandle is
        // created independently of the queued work.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                MetadataItem parentItem = request.getParentItem();
                BaseDataSource dataSource = request.getDataSource();
                // Only one of three branches runs: data source root, the Samples node, or an
                // ordinary folder whose id encodes its path.
                boolean loadingFromDataSource = parentItem.getItemType().equals("METADATA-ITEM-TYPE-DATASOURCE");
                boolean samples = false;
                boolean loadingSamplesFolder = false;
                String path = "";
                String rootPath = null;
                if (loadingFromDataSource) { 
                    loadingSamplesFolder = true;
                    rootPath = LocalResourceProvider.getRootPath(context);
                }
                else if (parentItem.getId().equals("resource:/Samples")) {
                    samples = true;
                }
                else {
                    // For example, "resource:/Reports" gives subPath "/Reports", and with the
                    // default root "./" rootPath becomes "./Reports". Child ids are then built
                    // under "/Reports".
                    String subPath = getPath(parentItem.getId());
                    rootPath = LocalResourceMetadataProvider.combinePaths(LocalResourceProvider.getRootPath(context), subPath);
                    path = subPath;
                }
                
                ArrayList ret = new ArrayList();      
                if (samples) {
                    List<String> fileNames = null;
                    // The resource is treated as a text listing, one file name per line.
                    InputStream stream = getResourcesClass().getResourceAsStream("/Samples");
                    if (stream != null) {
                        fileNames = readFileNames(stream);
                    }

                    // This is null when the resource is absent or reading failed. An empty listing
                    // stays empty and produces no items.
                    if (fileNames == null) {
                        fileNames = new ArrayList(sampleFiles);
                    }

                    for (String fileName : fileNames) {
                        ResourceItemMetadata fileItem = createSampleFileItem(dataSource, fileName);
                        ret.add(processFileItem(context, request.getContext(), fileItem, request.getCacheSettings()));
                    }

                } else {
                    if (loadingSamplesFolder) {
                        ret.add(createSamplesFolderItem(dataSource));
                    }
                    File rootFolder = new File(rootPath);
                    // Lists only folders that resolve inside the configured root, so an id like
                    // "resource:/../x" yields no children. A missing root still yields the Samples
                    // item when loading from the data source.
                    if (isInsideFolder(LocalResourceProvider.getRootPath(context), rootPath) && rootFolder.exists() && rootFolder.isDirectory()) {
                        for (File file : rootFolder.listFiles()) {
                            if (file.isDirectory()) {
                                // At the root, path is "", so a folder "Data" gets id
                                // "resource:/Data".
                                ret.add(createFolderItem(dataSource, path, file.getName()));
                            } else {
                                ResourceItemMetadata fileItem = createFileItem(dataSource, path, file.getName());

                                ret.add(processFileItem(context, request.getContext(), fileItem, request.getCacheSettings()));
                            }
                        }
                    }
                }
                
                
                // Invoked even when the list is empty.
                handler.invoke(ret);
            }
        }, errorBlock);
        return new TaskHandle();
    }
    
    private static MetadataItem createSamplesFolderItem(BaseDataSource dataSource) {
        MetadataItem ret = new MetadataItem();
        ret.setDataSource(dataSource);
        ret.setDisplayName("Samples");
        ret.setHasData(false);
        ret.setHasResource(false);
        ret.setIsContainer(true);
        ret.setId("resource:/Samples");
        ret.setItemType("METADATA-ITEM-TYPE-FOLDER");
        return ret;
    }
    
    /**
     * Joins with exactly one slash at the seam: ("./", "/a") gives "./a" and ("root", "a") gives
     * "root/a". Slashes elsewhere are left as they are.
     */
    private static String combinePaths(String parent, String child) {
        if (parent.endsWith("/")) {
            return child.startsWith("/") ? parent + child.substring(1) : parent + child;
        } else {
            return child.startsWith("/") ? parent + child : parent + "/" + child;
        }
    }

    /**
     * Both paths are canonicalised, resolving ".." and links, before comparing. Matching base plus
     * a trailing separator keeps "/data2" from counting as inside "/data". An empty string means
     * the current directory, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(String rootFolder, String path) {
        try {
            String base = new File(rootFolder.length() == 0 ? "." : rootFolder).getCanonicalPath();
            String target = new File(path.length() == 0 ? "." : path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Strips one known scheme prefix, leaving "/Reports" from "local:/Reports" or
     * "resource:/Reports". Ids without a known prefix are returned unchanged.
     */
    private static String getPath(String id) {
        if (id.startsWith("local:")) {
            return id.substring("local:".length());
        } else if (id.startsWith("resource:")) {
            return id.substring("resource:".length());
        } else {
            return id;
        }
    }
    
    /**
     * Trims each line, so a blank line becomes an empty name. Any exception is printed and turned
     * into null, which makes the caller use the fallback list.
     */
    private static List<String> readFileNames(InputStream inputStream) 
    {
        try {
            BufferedReader br = new BufferedReader( new InputStreamReader(inputStream)); 
            String line;
            List<String> ret = new ArrayList<String>();
            
            while ((line = br.readLine()) != null) 
            {
                ret.add(line.trim());
            }
            
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * "report.xlsx" gives "xlsx", "a.b.csv" gives "csv", a name with no dot gives null, and a
     * trailing dot gives "".
     */
    private static String getFileExtension(String fileName) 
    {
        int lastdot = fileName.lastIndexOf('.');
        if (lastdot < 0) {
            return null;
        }
        else {
            return fileName.substring(lastdot + 1);
        }
    }
    
    /**
     * The URI is the "resource:/Samples/..." id itself, so the file is later looked up as a
     * classpath resource rather than on disk.
     */
    private static ResourceItemMetadata createSampleFileItem(BaseDataSource dataSource, String fileName) { 
        DataSourceItem sampleDSItem = new DataSourceItem();
        sampleDSItem.setDataSourceId(dataSource.getId());
        sampleDSItem.setHasAsset(true);
        sampleDSItem.setHasTabularData(false);
        sampleDSItem.setTitle(fileName);
        sampleDSItem.setId("resource:/Samples/" + fileName);
        sampleDSItem.getProperties().setObjectValue("URI", sampleDSItem.getId());
        
        ResourceItemMetadata ret = new ResourceItemMetadata();
        ret.setDisplayName(fileName);
        ret.setContentType(getContentType(getFileExtension(fileName)));
        ret.setDataSource(dataSource);
        ret.setItemType("METADATA-ITEM-TYPE-FILE");
        ret.setHasData(false);
        ret.setHasResource(true);
        ret.setId(sampleDSItem.getId());
        ret.setDataSourceItem(sampleDSItem);
        return ret;
    }
        
    /**
     * The id keeps the "resource:" scheme so getPath can recover the relative path when this
     * folder is expanded.
     */
    private static MetadataItem createFolderItem(BaseDataSource dataSource, String itemPath, String subfolderName) {
        MetadataItem ret = new MetadataItem();
        ret.setDisplayName(subfolderName);
        ret.setId("resource:" + itemPath + "/" + subfolderName);
        ret.setDataSource(dataSource);
        ret.setItemType("METADATA-ITEM-TYPE-FOLDER");
        ret.setIsContainer(true);
        return ret;
    }
    
    /**
     * The id uses "resource:" while the URI uses "local:", so loading reads from the root folder
     * on disk. For example, path "/Reports" and file "a.csv" give id "resource:/Reports/a.csv" and
     * URI "local:/Reports/a.csv".
     */
    private static ResourceItemMetadata createFileItem(BaseDataSource dataSource, String itemPath, String fileName) {   
        DataSourceItem sampleDSItem = new DataSourceItem();
        sampleDSItem.setDataSourceId(dataSource.getId());
        sampleDSItem.setHasAsset(true);
        sampleDSItem.setHasTabularData(false);
        sampleDSItem.setTitle(fileName);
        sampleDSItem.setId("resource:" + itemPath + "/" + fileName);
        sampleDSItem.getProperties().setObjectValue("URI", "local:" + itemPath + "/" + fileName);
               
        ResourceItemMetadata ret = new ResourceItemMetadata();
        ret.setContentType(getContentType(getFileExtension(fileName)));
        ret.setDisplayName(sampleDSItem.getTitle());
        ret.setId(sampleDSItem.getId());
        ret.setDataSource(dataSource);
        ret.setItemType("METADATA-ITEM-TYPE-FILE");
        ret.setHasResource(true);
        ret.setDataSourceItem(sampleDSItem);

        return ret;
    }
    
    @Override
    protected String getProviderId() {
        // The same "LOCALFILE" key selects this provider's settings in
        // LocalResourceProvider.getRootPath.
        return "LOCALFILE";
    }

    
}
