package com.lorvotor.mobile.controls;

/**
 * Represents an implementation for notifying data changes.
 */
public interface IDataSourceDataProviderUpdateNotifier extends ISupportsDataChangeNotifications {
}
