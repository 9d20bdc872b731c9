/*
 * Keeps one shared store of map data: it downloads a JSON manifest that describes shape,
 * localization and coordinate lookup files, then serves versioned copies of those files from a
 * local file cache. initialize starts the manifest request. Its success path builds the single
 * instance, waits for the matching localization file, keeps that file's English-to-locale
 * dictionary, and then drains the static queue of callbacks registered through whenReady. Each
 * manifest list is turned into info objects on first access and cached after that. Static lookups
 * such as getMapInfoShp read the shared instance, so initialization must have produced it first.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.db.EMFileStorage;
import com.lorvotor.reportplus.datalayer.engine.db.EMFileStorageItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MapFileDataStore extends BackingStoreObjectBase
{
    /**
     * Name of the local file storage area used by both constructors and by clearFileStorage.
     */
    private static final String CACHE_NAME = "ShapeFileCache";
    public static final String SERVER = "https://downloads.example/xplatform/reveal/v1.0.0.2/";
    /**
     * Filled from the localization file's lookup once initialization finishes; while it is null,
     * getLocalizedText returns its input unchanged.
     */
    private static HashMap _englishToLocaleDictionary;
    private static MapFileDataStore _instance;
    /**
     * Callbacks waiting for the instance; the list is created on the first whenReady call and
     * onReady drains it in first-in, first-out order.
     */
    private static ArrayList _whenReadyQueue;
    /**
     * Moves from UNINITIALIZED to INITIALIZING in initialize, then to INITIALIZED after the
     * localization file loads, or to ERRORED if the manifest request fails; clearCache sets it
     * back to UNINITIALIZED.
     */
    private static InitializationState _status;
    static
    {
        _whenReadyQueue = null;
        _instance = null;
        _englishToLocaleDictionary = null;
        _status = InitializationState.UNINITIALIZED;
    }
    
    private MapFileDataStore(CPJSONObject data)
    {
        super(data);
        _localFileCache = new EMFileStorage(CACHE_NAME);
    }
    
    /**
     * Used for embedded hosts, so the cache lives under the supplied path.
     */
    private MapFileDataStore(CPJSONObject data, String path)
    {
        super(data);
        _localFileCache = new EMFileStorage(CACHE_NAME, path);
    }
    
    /**
     * initialize is asynchronous, so the first call normally returns null; the instance exists
     * only after the manifest response has been handled.
     */
    public static MapFileDataStore getInstance()
    {
        if (_instance == null)
        {
            initialize();
        }
        
        return _instance;
    }
    
    private EMFileStorage _localFileCache;
    
    public String setServerPath(String value)
    {
        setValueForKey("serverPath", value);
        return value;
    }
    
    public String getServerPath()
    {
        return resolveStringForKey("serverPath");
    }
    
    public String setRelativeServerPath(String value)
    {
        setValueForKey("relativeServerPath", value);
        return value;
    }
    
    public String getRelativeServerPath()
    {
        return resolveStringForKey("relativeServerPath");
    }
    
    /**
     * Built once from the manifest's "shapeFiles" list; stays null if the manifest has no such
     * key.
     */
    ArrayList _mapInfo;
    public ArrayList getShapeFiles()
    {
        ensureMapInfo();
        return _mapInfo;
    }
    
    void ensureMapInfo()
    {
        // The two checks together make the conversion run at most once; a present key whose list
        // resolves to null yields an empty list rather than null.
        if (containsKey("shapeFiles") && _mapInfo == null)
        {
            _mapInfo = new ArrayList();
            ArrayList list = resolveListForKey("shapeFiles");
            if (list != null)
            {
                int i = 0;
                int count = list.size();
                for (; i < count; i++)
                {
                    CPJSONObject obj = CPJSONObject.createFromJSONObject(list.get(i));
                    MapDataSourceInfo info = new MapDataSourceInfo(obj);
                    _mapInfo.add(info);
                }
            }
        }
    }
    
    ArrayList _localizationFiles;
    public ArrayList getLocalizationFiles()
    {
        ensureLocalizationFiles();
        return _localizationFiles;
    }
    
    void ensureLocalizationFiles()
    {
        // Same build-once pattern as ensureMapInfo, applied to the "localizationFiles" list.
        if (containsKey("localizationFiles") && _localizationFiles == null)
        {
            _localizationFiles = new ArrayList();
            ArrayList list = resolveListForKey("localizationFiles");
            if (list != null)
            {
                int i = 0;
                int count = list.size();
                for (; i < count; i++)
                {
                    CPJSONObject obj = CPJSONObject.createFromJSONObject(list.get(i));
                    MapLocalizationFileInfo info = new MapLocalizationFileInfo(obj);
                    _localizationFiles.add(info);
                }
            }
        }
    }
    
    ArrayList _coordinateLookupFiles;
    public ArrayList getCoordinateLookupFiles()
    {
        ensureCoordinateLookupFiles();
        return _coordinateLookupFiles;
    }
    
    void ensureCoordinateLookupFiles()
    {
        // Same build-once pattern, applied to the "coordinateLookupFiles" list.
        if (containsKey("coordinateLookupFiles") && _coordinateLookupFiles == null)
        {
            _coordinateLookupFiles = new ArrayList();
            ArrayList list = resolveListForKey("coordinateLookupFiles");
            if (list != null)
            {
                int i = 0;
                int count = list.size();
                for (; i < count; i++)
                {
                    CPJSONObject obj = CPJSONObject.createFromJSONObject(list.get(i));
                    MapCoordinateLookupFileInfo info = new MapCoordinateLookupFileInfo(obj);
                    _coordinateLookupFiles.add(info);
                }
            }
        }
    }
    
    /**
     * Returns true only when the instance already exists. It returns false both while a request is
     * in flight and right after starting one, so the result cannot tell a caller whether the data
     * is ready. After an ERRORED state, a later call starts a fresh request.
     */
    public static boolean initialize()
    {
        if (_instance != null)
        {
            return true;
        }
        else if (_status == InitializationState.INITIALIZING)
        {
            // A second call made during the request does not start another download.
            return false;
        }
        
        _status = InitializationState.INITIALIZING;
        EMLocalizationHelper.getCurrentSupportedLocale();
        // On success the parsed manifest goes to receivedMapInfo; on failure only the status
        // changes, so callbacks queued through whenReady stay in the queue.
        HttpRequestBuilder.create().setURL(resolveServerUrl() + "/MapData.json").setResponseType(SessionResponseType.JSON).setHttpMethod(SessionHTTPMethod.GET).setSuccessHandler(new ObjectBlock()
                {
                    public void invoke(Object param)
                    {
                        receivedMapInfo((CPJSONObject)param);
                    }
                }).setErrorHandler(new CloudErrorBlock()
                {
                    public void invoke(CloudError param)
                    {
                        _status = InitializationState.ERRORED;
                    }
                }).buildAndExecute();
        return false;
    }
    
    /**
     * Needs the shared instance to exist. The cached file is used only if its stored version
     * matches the manifest entry. For example, an entry with file name "world" and version "3"
     * returns the path of "world.shp" only if that file was stored as version "3"; otherwise the
     * method returns null.
     */
    public static String getMapInfoShp(MapDataSourceInfo info)
    {
        EMFileStorageItemInfo item = _instance._localFileCache.getFile(info.getFileName() + ".shp");
        if (item != null && item.getVersion().equals(info.getVersion()))
        {
            return item.getFullPath();
        }
        
        return null;
    }
    
    /**
     * Same version-checked lookup as getMapInfoShp, for the ".dbf" file.
     */
    public static String getMapInfoDbf(MapDataSourceInfo info)
    {
        EMFileStorageItemInfo item = _instance._localFileCache.getFile(info.getFileName() + ".dbf");
        if (item != null && item.getVersion().equals(info.getVersion()))
        {
            return item.getFullPath();
        }
        
        return null;
    }
    
    /**
     * True only when "<fileName>.json" is cached with exactly this entry's version.
     */
    public static boolean hasLocalFile(MapJsonFileInfo info)
    {
        EMFileStorageItemInfo item = _instance._localFileCache.getFile(info.getFileName() + ".json");
        if (item != null)
        {
            return item.getVersion().equals(info.getVersion());
        }
        
        return false;
    }
    
    /**
     * When the cached version matches, reads the JSON file into a map and returns a copy made by
     * toDictionary; returns null when the file is absent or has a different version.
     */
    public static HashMap getLocalFile(MapJsonFileInfo info)
    {
        EMFileStorageItemInfo item = _instance._localFileCache.getFile(info.getFileName() + ".json");
        if (item != null && item.getVersion().equals(info.getVersion()))
        {
            HashMap result = NativeDataLayerUtility.deserializeFromJsonStream(NativeDataLayerUtility.openDataStream(NativeDataLayerUtility.openFile(item.getFullPath(), new DataLayerErrorBlock()
            {
                public void invoke(ReportPlusError param)
                {
                }
            })), new DataLayerErrorBlock()
            {
                public void invoke(ReportPlusError param)
                {
                }
            });
            return MapFileDataStore.toDictionary(result);
        }
        
        return null;
    }
    
    /**
     * Shallow copy: each key returned by getKeysList is put into a new HashMap with the same value
     * reference.
     */
    public static HashMap toDictionary(HashMap map)
    {
        HashMap result = new HashMap();
        ArrayList keys = NativeDataLayerUtility.getKeysList(map);
        int i = 0;
        int count = keys.size();
        for (; i < count; i++)
        {
            String key = (String)(keys.get(i));
            result.put(key, map.get(key));
        }
        
        return result;
    }
    
    /**
     * Success path of initialize. The instance is assigned before the localization file is
     * available, so getIsReady becomes true at this point while the status is still INITIALIZING.
     */
    private static void receivedMapInfo(CPJSONObject data)
    {
        final ReceivedMapInfoCapture capture = new ReceivedMapInfoCapture();
        if (SdkUtility.isEmbedded())
        {
            // Embedded hosts supply their own cache directory for shape files.
            _instance = new MapFileDataStore(data, SdkUtility.getShapesCachePath());
        }
        else
        {
            _instance = new MapFileDataStore(data);
        }
        
        // Picks the strings file for English and the current locale; getLocalizationInfo falls
        // back to the "MapStrings.en.en" entry.
        capture.localizationInfo = _instance.getLocalizationInfo("en", EMLocalizationHelper.getCurrentSupportedLocale());
        // Setting the dictionary and the status and draining the queue wait until this file is
        // local. That happens at once if the right version is already cached, or after a download.
        capture.localizationInfo.whenLocalFileAvailable(new ExecutionBlock()
                {
                    public void invoke()
                    {
                        _englishToLocaleDictionary = capture.localizationInfo.lookup;
                        _status = InitializationState.INITIALIZED;
                        onReady();
                    }
                });
    }
    
    public static InitializationState getStatus()
    {
        return _status;
    }
    
    /**
     * Searches the shape file tree depth first, matching either the id or a non-empty alternate
     * id, and returns the first hit. A top-level entry is checked before its children, and its
     * children before the next top-level entry. Returns null for a null or empty id, or when the
     * manifest has no shape files.
     */
    public MapDataSourceInfo getInfo(String id)
    {
        if (!CPStringUtility.isNullOrEmpty(id) && getShapeFiles() != null)
        {
            int i = 0;
            for (; i < getShapeFiles().size(); i++)
            {
                MapDataSourceInfo item = (MapDataSourceInfo)(getShapeFiles().get(i));
                if (item.getId().equals(id)
                        || !CPStringUtility.isNullOrEmpty(item.getAlternateId()) && item.getAlternateId().equals(id))
                {
                    return item;
                }
                
                MapDataSourceInfo childInfo = getChildInfo(item, id);
                if (childInfo != null)
                {
                    return childInfo;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Recursive helper for getInfo with the same matching rule; the recursion stops at entries
     * that have no children.
     */
    private MapDataSourceInfo getChildInfo(MapDataSourceInfo parentInfo, String id)
    {
        if (parentInfo.getChildren() != null)
        {
            int i = 0;
            for (; i < parentInfo.getChildren().size(); i++)
            {
                MapDataSourceInfo item = (MapDataSourceInfo)(parentInfo.getChildren().get(i));
                if (item.getId().equals(id)
                        || !CPStringUtility.isNullOrEmpty(item.getAlternateId()) && item.getAlternateId().equals(id))
                {
                    return item;
                }
                
                if (item.getChildren() != null)
                {
                    MapDataSourceInfo childInfo = getChildInfo(item, id);
                    if (childInfo != null)
                    {
                        return childInfo;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * File names of all localization entries, in manifest order.
     */
    public ArrayList getLocalizationFileNames()
    {
        ArrayList localeFileNames = new ArrayList();
        int i = 0;
        for (; i < getLocalizationFiles().size(); i++)
        {
            localeFileNames.add(((MapLocalizationFileInfo)(getLocalizationFiles().get(i))).getFileName());
        }
        
        return localeFileNames;
    }
    
    /**
     * Builds the wanted name from language and locale, using "en" for a null or empty part; for
     * "en" and "fr" it looks for "MapStrings.en.fr". An exact match returns at once. Otherwise the
     * "MapStrings.en.en" entry is returned if present, or null if it is not.
     */
    public MapLocalizationFileInfo getLocalizationInfo(String language, String locale)
    {
        String searchedFileName = "MapStrings." + (CPStringUtility.isNullOrEmpty(language) ? "en" : language) + "." + (CPStringUtility.isNullOrEmpty(locale) ? "en" : locale);
        MapLocalizationFileInfo defaultFile = null;
        int i = 0;
        for (; i < getLocalizationFiles().size(); i++)
        {
            MapLocalizationFileInfo item = (MapLocalizationFileInfo)(getLocalizationFiles().get(i));
            if (item.getFileName().equals(searchedFileName))
            {
                return item;
            }
            else if (item.getFileName().equals("MapStrings.en.en"))
            {
                defaultFile = item;
            }
        }
        
        return defaultFile;
    }
    
    /**
     * Stores the file under the given name and version, then returns the full path of the stored
     * copy as read back from the cache.
     */
    public String addFileToStorage(String fileNameToStoreAs, String originalFileName, String version, String sourceFilePath)
    {
        _localFileCache.storeFile(fileNameToStoreAs, originalFileName, sourceFilePath, version);
        return _localFileCache.getFile(fileNameToStoreAs).getFullPath();
    }
    
    /**
     * True as soon as receivedMapInfo has created the instance, even before the localization
     * dictionary is loaded.
     */
    private static boolean getIsReady()
    {
        return _instance != null;
    }
    /**
     * Holder that lets the anonymous callback in whenReady read the identifier and the action.
     */
    private static class WhenReadyCapture
    {
    
        public String identifier;
        public ExecutionBlock action;
    }
    
    
    /**
     * With a non-empty identifier, the action runs once the store exists and the matching shape
     * entry's file is local; if no entry matches, the action is not run. With an empty identifier,
     * the action is queued and runs once the instance exists, and initialization starts if none is
     * in progress.
     */
    public static void whenReady(String mapInfoIdentifier, ExecutionBlock action)
    {
        final WhenReadyCapture capture = new WhenReadyCapture();
        capture.identifier = mapInfoIdentifier;
        capture.action = action;
        if (!CPStringUtility.isNullOrEmpty(capture.identifier))
        {
            ExecutionBlock handleMapFileDataStoreReady = new ExecutionBlock() {
                
                public void invoke() {
                    MapDataSourceInfo info = null;
                    info = MapFileDataStore.getInstance().getInfo(capture.identifier);
                    if (info != null)
                    {
                        info.whenLocalFileAvailable(capture.action);
                    }
                }
                
            };
            if (getIsReady())
            {
                handleMapFileDataStoreReady.invoke();
            }
            else
            {
                // Registers the lookup itself as a plain ready callback, so the identifier is
                // resolved only after the manifest has loaded.
                whenReady("", handleMapFileDataStoreReady);
            }
            
            return;
        }
        
        if (_whenReadyQueue == null)
        {
            _whenReadyQueue = new ArrayList();
        }
        
        // The action is queued before readiness is checked, so when the store is already ready,
        // onReady runs it at once together with anything still waiting.
        _whenReadyQueue.add(capture.action);
        if (getIsReady())
        {
            onReady();
        }
        else if (_status != InitializationState.INITIALIZING)
        {
            // This branch also retries after an earlier ERRORED state.
            initialize();
        }
    }
    
    /**
     * Called once the localization file is ready, and again from whenReady after that; it does
     * nothing if no callback was ever queued.
     */
    private static void onReady()
    {
        if (_whenReadyQueue != null)
        {
            ArrayList whenReadyQueueLocalCopy = _whenReadyQueue;
            // Runs the queued callbacks in order, re-checking the queue as callbacks may add more.
            synchronized (whenReadyQueueLocalCopy)
            {
                while (_whenReadyQueue.size() > 0)
                {
                    ExecutionBlock nextReady = (ExecutionBlock)(_whenReadyQueue.get(0));
                    _whenReadyQueue.remove(0);
                    nextReady.invoke();
                }
            }
        }
    }
    
    /**
     * Translates English map text through the loaded dictionary, returning the input unchanged
     * when no dictionary is loaded or the text has no entry.
     */
    public static String getLocalizedText(String source)
    {
        if (_englishToLocaleDictionary == null)
        {
            return source;
        }
        
        if (_englishToLocaleDictionary.containsKey(source))
        {
            return (String)(_englishToLocaleDictionary.get(source));
        }
        else
        {
            return source;
        }
    }
    
    /**
     * Runs through whenReady, so a store that was never loaded is initialized first and then
     * cleared.
     */
    public static void clearCache()
    {
        whenReady("", new ExecutionBlock()
                {
                    public void invoke()
                    {
                        getInstance().clearFileStorage();
                        _instance = null;
                        _status = InitializationState.UNINITIALIZED;
                        // This runs from inside onReady's drain loop, so any callbacks still
                        // queued behind this one are dropped.
                        _whenReadyQueue.clear();
                        // The dictionary is the same map object as the localization entry's
                        // lookup, so clearing it also empties that entry's map.
                        if (_englishToLocaleDictionary != null)
                        {
                            _englishToLocaleDictionary.clear();
                        }
                    }
                });
    }
    
    /**
     * Empties the cache, then replaces it with a new storage created from the cache name alone.
     */
    public void clearFileStorage()
    {
        _localFileCache.clearCache();
        _localFileCache = new EMFileStorage(CACHE_NAME);
    }
    
    /**
     * Asks each coordinate lookup file in manifest order and returns the first non-null
     * coordinate; returns null for an empty key or when nothing matches.
     */
    public LatLng getCoordinate(String key)
    {
        if (CPStringUtility.isNullOrEmpty(key))
        {
            return null;
        }
        
        int i = 0;
        for (; i < getCoordinateLookupFiles().size(); i++)
        {
            LatLng coordinate = ((MapCoordinateLookupFileInfo)(getCoordinateLookupFiles().get(i))).getCoordinate(key);
            if (coordinate != null)
            {
                return coordinate;
            }
        }
        
        return null;
    }
    /**
     * Holds the action and the counter shared by the per-file callbacks in
     * whenCoordinateLookupReady.
     */
    private static class WhenCoordinateLookupReadyCapture
    {
    
        public ExecutionBlock action;
        public int downloadsPending;
    }
    
    
    /**
     * The counter starts at the number of lookup files, and each file's availability callback
     * decrements it; the action runs when the counter reaches zero. With two files, the first
     * callback leaves 1 and the second reaches 0 and runs the action.
     */
    public static void whenCoordinateLookupReady(ExecutionBlock action)
    {
        final WhenCoordinateLookupReadyCapture capture = new WhenCoordinateLookupReadyCapture();
        capture.action = action;
        ExecutionBlock handleFileDataStoreReady = new ExecutionBlock()
            {
                public void invoke()
                {
                    // Set before the loop because a file already in the cache can call back
                    // synchronously inside the loop.
                    capture.downloadsPending = MapFileDataStore.getInstance().getCoordinateLookupFiles().size();
                    int i = 0;
                    for (; i < MapFileDataStore.getInstance().getCoordinateLookupFiles().size(); i++)
                    {
                        MapCoordinateLookupFileInfo item = (MapCoordinateLookupFileInfo)(MapFileDataStore.getInstance().getCoordinateLookupFiles().get(i));
                        if (item != null)
                        {
                            item.whenLocalFileAvailable(new ExecutionBlock() {
                                
                                public void invoke() {
                                    capture.downloadsPending--;
                                    if (capture.downloadsPending == 0)
                                    {
                                        capture.action.invoke();
                                    }
                                }
                                
                            });
                        }
                    }
                }
        
            };
        if (getIsReady())
        {
            handleFileDataStoreReady.invoke();
        }
        else
        {
            whenReady("", handleFileDataStoreReady);
        }
    }
    
    /**
     * Base URL for the manifest request and for each JSON file download.
     */
    public static String resolveServerUrl()
    {
        return SERVER;
    }
    
}


    /**
     * Lets the anonymous callback in receivedMapInfo read the localization info that was chosen
     * just before it.
     */
    class ReceivedMapInfoCapture
    {
        public MapLocalizationFileInfo localizationInfo;
    }
