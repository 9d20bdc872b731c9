/*
 * Keeps icon collections in three maps keyed by collection name: one for SVG path strings and path
 * arrays, one for data URL strings, and one for icon source objects. Each add method uses
 * "default" for a null collection name, creates and names the collection on first use, then stores
 * the entry in it. Each get method applies the same default and returns null when the collection
 * or entry is absent. getInstance returns one lazily created shared registry, but the public
 * constructor also allows separate instances.
 */
package com.lorvotor.mobile.controls;

public class SvgIconRegistry {

    private static SvgIconRegistry _instance;

    /**
     * @hide 
     */
    public static SvgIconRegistry getInstance() {
        // Creates the shared registry on the first call; later calls return that same object.
        if (_instance == null) {
            _instance = new SvgIconRegistry();
        }
        return _instance;
    }

    public SvgIconRegistry() {
        this._collections = new Dictionary__2<String, SvgIconCollection>(new TypeInfo(String.class), new TypeInfo(SvgIconCollection.class));
        this._dataURLs = new Dictionary__2<String, SvgIconCollection>(new TypeInfo(String.class), new TypeInfo(SvgIconCollection.class));
        this._sources = new Dictionary__2<String, SvgIconCollection>(new TypeInfo(String.class), new TypeInfo(SvgIconCollection.class));
    }

    /**
     * Shared by addSvgPathString and addSvgPathsString; within each collection, single paths and
     * path arrays still sit in separate dictionaries.
     */
    private Dictionary__2<String, SvgIconCollection> _collections;

    /**
     * @hide 
     */
    public void addSvgPathString(String collection, String name, String data) {
        // The resolved name is kept in a holder object, which the anonymous factory below reads
        // when it names the new collection.
        SvgPathStringArgs args = new SvgPathStringArgs();
        args.collectionName = collection;
        if (args.collectionName == null) {
            args.collectionName = "default";
        }
        // The collection is created only when missing, so entries already added under this name
        // are kept.
        if (!this._collections.containsKey(args.collectionName)) {
            this._collections.setItem(args.collectionName, new Object() {
                public SvgIconCollection invoke() {
                    SvgIconCollection newCollection = new SvgIconCollection();
                    newCollection.setName(args.collectionName);
                    return newCollection;
                }
            }.invoke());
        }

        this._collections.getItem(args.collectionName).addSvgPathString(name, data);
    }

    class SvgPathStringArgs {
        public String collectionName;
    }

    /**
     * @hide 
     */
    public String getSvgPathString(String collection, String name) {
        // Applies the same "default" fallback as the add methods, so a null collection finds
        // entries that were stored with a null collection.
        if (collection == null) {
            collection = "default";
        }
        if (this._collections.containsKey(collection)) {
            return this._collections.getItem(collection).getSvgPathString(name);
        }
        return null;
    }

    /**
     * @hide 
     */
    public void addSvgPathsString(String collection, String name, String[] data) {
        SvgPathsStringArgs args = new SvgPathsStringArgs();
        args.collectionName = collection;
        if (args.collectionName == null) {
            args.collectionName = "default";
        }
        if (!this._collections.containsKey(args.collectionName)) {
            this._collections.setItem(args.collectionName, new Object() {
                public SvgIconCollection invoke() {
                    SvgIconCollection newCollection = new SvgIconCollection();
                    newCollection.setName(args.collectionName);
                    return newCollection;
                }
            }.invoke());
        }

        this._collections.getItem(args.collectionName).addSvgPathsString(name, data);
    }

    class SvgPathsStringArgs {
        public String collectionName;
    }

    /**
     * @hide 
     */
    public String[] getSvgPathsString(String collection, String name) {
        if (collection == null) {
            collection = "default";
        }
        if (this._collections.containsKey(collection)) {
            return this._collections.getItem(collection).getSvgPathsString(name);
        }
        return null;
    }

    /**
     * Data URLs use SvgIconCollection's single-path dictionary but live in this separate map, so a
     * data URL and an SVG path with the same collection and name do not replace each other.
     */
    private Dictionary__2<String, SvgIconCollection> _dataURLs;

    /**
     * @hide 
     */
    public void addDataURLString(String collection, String name, String data) {
        DataUrlStringArgs args = new DataUrlStringArgs();
        args.collectionName = collection;
        if (args.collectionName == null) {
            args.collectionName = "default";
        }
        if (!this._dataURLs.containsKey(args.collectionName)) {
            this._dataURLs.setItem(args.collectionName, new Object() {
                public SvgIconCollection invoke() {
                    SvgIconCollection newCollection = new SvgIconCollection();
                    newCollection.setName(args.collectionName);
                    return newCollection;
                }
            }.invoke());
        }

        this._dataURLs.getItem(args.collectionName).addSvgPathString(name, data);
    }

    class DataUrlStringArgs {
        public String collectionName;
    }

    /**
     * @hide 
     */
    public String getDataURLString(String collection, String name) {
        if (collection == null) {
            collection = "default";
        }
        if (this._dataURLs.containsKey(collection)) {
            return this._dataURLs.getItem(collection).getSvgPathString(name);
        }
        return null;
    }

    /**
     * Source objects are grouped by collection name apart from both string maps.
     */
    private Dictionary__2<String, SvgIconCollection> _sources;

    /**
     * @hide 
     */
    public void addIconSource(String collection, String name, Object data) {
        IconSourceArgs args = new IconSourceArgs();
        args.collectionName = collection;
        if (args.collectionName == null) {
            args.collectionName = "default";
        }
        if (!this._sources.containsKey(args.collectionName)) {
            this._sources.setItem(args.collectionName, new Object() {
                public SvgIconCollection invoke() {
                    SvgIconCollection newCollection = new SvgIconCollection();
                    newCollection.setName(args.collectionName);
                    return newCollection;
                }
            }.invoke());
        }

        this._sources.getItem(args.collectionName).addIconSource(name, data);
    }

    class IconSourceArgs {
        public String collectionName;
    }

    /**
     * @hide 
     */
    public Object getIconSource(String collection, String name) {
        if (collection == null) {
            collection = "default";
        }
        if (this._sources.containsKey(collection)) {
            return this._sources.getItem(collection).getIconSource(name);
        }
        return null;
    }

}
