/*
 * List of overlay wrappers built on IgaCollection, which keeps its items in step with a collection
 * of inner SeriesLayerPropertyOverlay objects. _createInnerColl supplies that collection with
 * three functions: how to compare a wrapper with an inner item, how to get the inner item from a
 * wrapper, and how to get or make a wrapper for an inner item.
 */
package com.lorvotor.mobile.controls;

class IgaSeriesLayerPropertyOverlayCollectionImpl
	extends IgaCollection<IgaSeriesLayerPropertyOverlay,SeriesLayerPropertyOverlay>
{

	/**
	 * Adds the array's elements one by one in array order; a null array gives an empty collection.
	 */
	public IgaSeriesLayerPropertyOverlayCollectionImpl(IgaSeriesLayerPropertyOverlay[] items)
	{
		
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					add(items[i]);
				}
			}
		
	}

	public IgaSeriesLayerPropertyOverlayCollectionImpl() 
	{
	}

	SyncableObservableCollection__2<IgaSeriesLayerPropertyOverlay,SeriesLayerPropertyOverlay> _createInnerColl() 
	{
		SyncableObservableCollection__2<IgaSeriesLayerPropertyOverlay,SeriesLayerPropertyOverlay> ret = new SyncableObservableCollection__2<IgaSeriesLayerPropertyOverlay,SeriesLayerPropertyOverlay>(
					
					new TypeInfo(IgaSeriesLayerPropertyOverlay.class),
				
					new TypeInfo(SeriesLayerPropertyOverlay.class));
					// A wrapper matches an inner item when its _implementation equals that item.
					ret.setCompare(new Func__3<IgaSeriesLayerPropertyOverlay, SeriesLayerPropertyOverlay, Boolean>(){public Boolean invoke(IgaSeriesLayerPropertyOverlay item, SeriesLayerPropertyOverlay inner) {
						if (item != null)
						{
							return ObjectUtil.equalsStatic(item._implementation, inner);
						}
						else
						{
							// A null wrapper is compared as a plain null object against the inner
							// item.
							Object o = (Object)item;
							return ObjectUtil.equalsStatic(o, inner);
						}
					}
					});
					// Maps a wrapper to its inner overlay, with null mapped to null.
					ret.setCreateTo(new Func__2<IgaSeriesLayerPropertyOverlay, SeriesLayerPropertyOverlay>(){public SeriesLayerPropertyOverlay invoke(IgaSeriesLayerPropertyOverlay item) {
						return (item == null ? null : item._implementation);
					}
					});
					// Maps an inner overlay back to a wrapper, reusing the one stored as its
					// external object when there is one.
					ret.setCreateFrom(new Func__2<SeriesLayerPropertyOverlay, IgaSeriesLayerPropertyOverlay>(){public IgaSeriesLayerPropertyOverlay invoke(SeriesLayerPropertyOverlay inner) {
						if (inner == null)
						{
							return null;
						}
						else
						{
							IgaSeriesLayerPropertyOverlay outer = (IgaSeriesLayerPropertyOverlay)inner.getExternalObject();
							if (outer == null)
							{
								// The new wrapper's own freshly made inner object is replaced by
								// the existing one, and the link is set both ways, so later
								// lookups of the same inner object return this wrapper.
								outer = new IgaSeriesLayerPropertyOverlay();
								outer._implementation = inner;
								inner.setExternalObject(outer);
							}
							return outer;
						}
					}
					});
					return ret;
	}

	}
