/*
 * Mutable holder for data-layer settings: temp and cache paths, database encryption, a
 * cloud-hosted flag, size limits and minimum ages for the dataset and download caches, JSON
 * storage for the tabular cache, in-memory cache settings and a flag for skipping the instances
 * cache. Each setter stores its value and returns it, which lets the constructor feed one setter's
 * result into another. Fields that the constructor does not set keep Java defaults: the paths and
 * both CacheSettings are null, and isCloudHosted and datasetServiceSkipInstancesCache are false.
 */
package com.lorvotor.reportplus.datalayer;

public class DataLayerGeneralSettings {
	/**
	 * Returns the stored value so calls can be chained, as the constructor does.
	 */
	public String setTempPath(String value) {
		this._tempPath = value;
		return value;
	}

	public String getTempPath() {
		return this._tempPath;
	}

	private String _tempPath;

	public String setCachePath(String value) {
		this._cachePath = value;
		return value;
	}

	public String getCachePath() {
		return this._cachePath;
	}

	private String _cachePath;

	public String setDatasetCachePath(String value) {
		this._datasetCachePath = value;
		return value;
	}

	public String getDatasetCachePath() {
		return this._datasetCachePath;
	}

	private String _datasetCachePath;

	public boolean setDbEncryptionEnabled(boolean value) {
		this._dbEncryptionEnabled = value;
		return value;
	}

	public boolean getDbEncryptionEnabled() {
		return this._dbEncryptionEnabled;
	}

	private boolean _dbEncryptionEnabled;

	public boolean setIsCloudHosted(boolean value) {
		this._isCloudHosted = value;
		return value;
	}

	public boolean getIsCloudHosted() {
		return this._isCloudHosted;
	}

	private boolean _isCloudHosted;

	public long setDatasetCacheSizeLimit(long value) {
		this._datasetCacheSizeLimit = value;
		return value;
	}

	public long getDatasetCacheSizeLimit() {
		return this._datasetCacheSizeLimit;
	}

	private long _datasetCacheSizeLimit;

	public long setDatasetCacheMinAge(long value) {
		this._datasetCacheMinAge = value;
		return value;
	}

	public long getDatasetCacheMinAge() {
		return this._datasetCacheMinAge;
	}

	private long _datasetCacheMinAge;

	public long setDownloadCacheSizeLimit(long value) {
		this._downloadCacheSizeLimit = value;
		return value;
	}

	public long getDownloadCacheSizeLimit() {
		return this._downloadCacheSizeLimit;
	}

	private long _downloadCacheSizeLimit;

	public long setDownloadCacheMinAge(long value) {
		this._downloadCacheMinAge = value;
		return value;
	}

	public long getDownloadCacheMinAge() {
		return this._downloadCacheMinAge;
	}

	private long _downloadCacheMinAge;

	public boolean setTabularDataCacheStoreJson(boolean value) {
		this._tabularDataCacheStoreJson = value;
		return value;
	}

	public boolean getTabularDataCacheStoreJson() {
		return this._tabularDataCacheStoreJson;
	}

	private boolean _tabularDataCacheStoreJson;

	public CacheSettings setDatasetInMemoryCacheSettings(CacheSettings value) {
		this._datasetInMemoryCacheSettings = value;
		return value;
	}

	public CacheSettings getDatasetInMemoryCacheSettings() {
		return this._datasetInMemoryCacheSettings;
	}

	private CacheSettings _datasetInMemoryCacheSettings;

	public CacheSettings setTabularDataInMemoryCacheSettings(CacheSettings value) {
		this._tabularDataInMemoryCacheSettings = value;
		return value;
	}

	public CacheSettings getTabularDataInMemoryCacheSettings() {
		return this._tabularDataInMemoryCacheSettings;
	}

	private CacheSettings _tabularDataInMemoryCacheSettings;

	public boolean setDatasetServiceSkipInstancesCache(boolean value) {
		this._datasetServiceSkipInstancesCache = value;
		return value;
	}

	public boolean getDatasetServiceSkipInstancesCache() {
		return this._datasetServiceSkipInstancesCache;
	}

	private boolean _datasetServiceSkipInstancesCache;

	/**
	 * Defaults: encryption is on, JSON storage for the tabular cache is on, and each paired
	 * dataset and download limit starts from one shared value.
	 */
	public DataLayerGeneralSettings() {
		this.setDbEncryptionEnabled(true);
		// setDownloadCacheMinAge returns 120, which becomes the dataset minimum age as well, so
		// both ages start at 120.
		this.setDatasetCacheMinAge(this.setDownloadCacheMinAge(120L));
		// The long literal 1024L makes the product long arithmetic, so 5 × 1024 × 1024 × 1024 =
		// 5,368,709,120 does not overflow int; both size limits get this value.
		this.setDatasetCacheSizeLimit(this.setDownloadCacheSizeLimit(5 * 1024L * 1024 * 1024));
		this.setTabularDataCacheStoreJson(true);
	}
}
