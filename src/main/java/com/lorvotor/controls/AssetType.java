package com.lorvotor.controls;

/**
 * The kind of asset a dashboard view asks its host for (getAsset); no caller names a value yet.
 */
public enum AssetType {
}
