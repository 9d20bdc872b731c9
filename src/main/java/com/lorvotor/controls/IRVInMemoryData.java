package com.lorvotor.controls;

/**
 * An interface implemented by the host intended to be used as an in-memory data provider for the {@link RVDataViewer}
 * The supported classes include {@link RVJSONData}
 * 
 *
 */
public interface IRVInMemoryData {}
