/*
 * Category-series internals: category and y scalers, current category mode and mode-2 index,
 * bucketizer, reference value, two flags and a collision detector.
 */
package com.lorvotor.mobile.controls;

interface IIsCategoryBased
{
	boolean getUseHighMarkerFidelity();

	double getHostReferenceValue();

	int getCurrentMode2Index();

	ICategoryScaler getScaler();

	IScaler getYScaler();

	CategoryMode getCurrentCategoryMode();

	IBucketizer getBucketizer();

	boolean getMayContainUnknowns();

	IDetectsCollisions provideCollisionDetector();
}
