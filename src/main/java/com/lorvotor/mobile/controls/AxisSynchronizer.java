/*
 * Keeps a static registry, shared by all axes, that maps a source axis's unique ID to the target
 * axes that should follow it. syncProperties adds a target and attaches a property-updated handler
 * to the source when its first target is registered. desyncProperties removes a target, and once
 * none remain it drops the source entry and detaches the handler. When the source reports a
 * property change, the handler copies that named property onto every registered target.
 */
package com.lorvotor.mobile.controls;

class AxisSynchronizer
{
	/**
	 * A source's entry is removed from this map once desyncing leaves it with no target axes.
	 */
	private static Dictionary__2<String, AxisSyncInfo> synchronizedAxis = new Dictionary__2<String, AxisSyncInfo> (new TypeInfo(String.class), new TypeInfo(AxisSyncInfo.class));

	public static void syncProperties(Axis sourceAxis, Axis targetAxis)
	{
		// A null source or target makes the call do nothing.
		if (sourceAxis != null && targetAxis != null)
		{
			// The first registration for a source creates its entry and records the source axis in
			// it.
			if (!synchronizedAxis.containsKey(sourceAxis.getUniqueID()))
			{
				AxisSyncInfo info = new AxisSyncInfo();
				info.setSourceAxis(sourceAxis);
				synchronizedAxis.add(sourceAxis.getUniqueID(), info);
			}

			// A target ID already present is not added again, so the target count does not grow on
			// repeated calls.
			if (!synchronizedAxis.getItem(sourceAxis.getUniqueID()).getTargetAxes().containsKey(targetAxis.getUniqueID()))
			{
				synchronizedAxis.getItem(sourceAxis.getUniqueID()).getTargetAxes().add(targetAxis.getUniqueID(), targetAxis);
			}

			// subscribe only once, when the first target axis is registered
			if (synchronizedAxis.getItem(sourceAxis.getUniqueID()).getTargetAxes().getCount() == 1)
			{
				// The handler has a null target object and a method-name string. desyncProperties
				// builds one with the same pair when it detaches the handler.
				sourceAxis.setPropertyUpdated(FunctionDelegate.combine(sourceAxis.getPropertyUpdated(), (PropertyUpdatedEventHandler)new PropertyUpdatedEventHandler(null, "Lorvotor.Controls.Charts.AxisSynchronizer.OnAxisPropertyUpdated")
					{
						public void invoke(Object sender, PropertyUpdatedEventArgs args)
						{
							AxisSynchronizer.onAxisPropertyUpdated(sender, args);
						}
					}));
			}
		}
	}

	public static void desyncProperties(Axis sourceAxis, Axis targetAxis)
	{
		if (sourceAxis != null && targetAxis != null)
		{
			// An unregistered source is ignored, and so is a target that was never added.
			if (synchronizedAxis.containsKey(sourceAxis.getUniqueID()))
			{
				if (synchronizedAxis.getItem(sourceAxis.getUniqueID()).getTargetAxes().containsKey(targetAxis.getUniqueID()))
				{
					synchronizedAxis.getItem(sourceAxis.getUniqueID()).getTargetAxes().removeKey(targetAxis.getUniqueID());
				}

				// Unsubscribe only after the last target is gone, and drop the source entry from
				// the map.
				if (synchronizedAxis.getItem(sourceAxis.getUniqueID()).getTargetAxes().getCount() == 0)
				{
					// The source entry is removed from the registry before the handler is detached
					// from the axis.
					synchronizedAxis.removeKey(sourceAxis.getUniqueID());
					sourceAxis.setPropertyUpdated(FunctionDelegate.remove(sourceAxis.getPropertyUpdated(), (PropertyUpdatedEventHandler)new PropertyUpdatedEventHandler(null, "Lorvotor.Controls.Charts.AxisSynchronizer.OnAxisPropertyUpdated")
						{
							public void invoke(Object sender, PropertyUpdatedEventArgs args)
							{
								AxisSynchronizer.onAxisPropertyUpdated(sender, args);
							}
						}));
				}
			}
		}
	}

	private static void onAxisPropertyUpdated(Object sender, PropertyUpdatedEventArgs args)
	{
		// The sender is cast to Axis, so the event must come from an axis.
		Axis axis = (Axis)sender;

		// Changes propagate only while the sending axis has its companion-sync flag set.
		if (axis.getCompanionAxisSyncronizedWithPrimaryAxis())
		{
			IEnumerator__1 keys = synchronizedAxis.getKeys().getEnumerator();

			// Scans every registry key for the sender's ID; because keys are unique, at most one
			// entry matches.
			while (keys.moveNext())
			{
				String key = (String)keys.getCurrent();

				if (StringHelper.areEqual(key, axis.getUniqueID()))
				{
					AxisSyncInfo info = synchronizedAxis.getItem(key);
					IEnumerator__1 targetKeys = info.getTargetAxes().getKeys().getEnumerator();

					while (targetKeys.moveNext())
					{
						String targetKey = (String)targetKeys.getCurrent();
						Axis target = info.getTargetAxes().getItem(targetKey);
						// Copies only the property named in the event args from the source onto
						// each target in turn.
						info.getSourceAxis().cloneAxisProperty(target, args.getPropertyName());
					}
				}
			}
		}
	}

	/**
	 * Works like onAxisPropertyUpdated but without the companion-sync flag check, and it copies a
	 * label property through cloneAxisLabelProperty.
	 */
	private static void onLabelSettingUpdated(Object sender, PropertyUpdatedEventArgs args)
	{
		Axis axis = (Axis)sender;
		IEnumerator__1 keys = synchronizedAxis.getKeys().getEnumerator();

		while (keys.moveNext())
		{
			String key = (String)keys.getCurrent();

			if (StringHelper.areEqual(key, axis.getUniqueID()))
			{
				AxisSyncInfo info = synchronizedAxis.getItem(key);
				IEnumerator__1 targetKeys = info.getTargetAxes().getKeys().getEnumerator();

				while (targetKeys.moveNext())
				{
					String targetKey = (String)targetKeys.getCurrent();
					Axis target = info.getTargetAxes().getItem(targetKey);
					info.getSourceAxis().cloneAxisLabelProperty(target, args.getPropertyName());
				}
			}
		}
	}
}
