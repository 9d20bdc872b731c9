package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.TypeInfo;

/**
 * Base for a view's model layers: tracks the visible region, holds the hidden layer, and builds
 * the layer list lazily, with the z-order supplied by the subclass.
 */
abstract class XPlatVisualModel
{
	// <summary>
	// Constructor
	// </summary>
	public XPlatVisualModel()
	{
		// The result of the actual visible region is empty by default.
		this.setIsActualVisibleRegionEmpty(true);

		// Create the hidden layer
		this._hiddenLayer = new XPlatHiddenLayer();
	}

	private double _actualVisibleRegionX;
	private double setActualVisibleRegionX(double value)
	{
		_actualVisibleRegionX = value;
		return value;
	}

	public double getActualVisibleRegionX()
	{
		return _actualVisibleRegionX;
	}

	private double _actualVisibleRegionY;
	private double setActualVisibleRegionY( double value)
	{
		_actualVisibleRegionY = value;
		return value;
	}

	public double getActualVisibleRegionY()
	{
		return _actualVisibleRegionY;
	}

	private double _actualVisibleRegionWidth;
	private double setActualVisibleRegionWidth( double value)
	{
		_actualVisibleRegionWidth = value;
		return value;
	}

	public double getActualVisibleRegionWidth()
	{
		return _actualVisibleRegionWidth;
	}

	private double _actualVisibleRegionHeight;
	private double setActualVisibleRegionHeight( double value)
	{
		_actualVisibleRegionHeight = value;
		return value;
	}

	public double getActualVisibleRegionHeight()
	{
		return _actualVisibleRegionHeight;
	}

	private boolean _isActualVisibleRegionEmpty;
	private boolean setIsActualVisibleRegionEmpty( boolean value)
	{
		_isActualVisibleRegionEmpty = value;
		return value;
	}

	// <summary>
	// Is the actual visible region empty.
	// </summary>
	public boolean getIsActualVisibleRegionEmpty()
	{
		return _isActualVisibleRegionEmpty;
	}

	private double _absoluteWidth;
	// <summary>
	// The absolute width of the view.
	// </summary>
	public double setAbsoluteWidth( double value)
	{
		_absoluteWidth = value;
		return value;
	}

	public double getAbsoluteWidth()
	{
		return _absoluteWidth;
	}

	private double _absoluteHeight;
	// <summary>
	// The absolute height of the view.
	// </summary>
	public double setAbsoluteHeight( double value)
	{
		_absoluteHeight = value;
		return value;
	}

	public double getAbsoluteHeight()
	{
		return _absoluteHeight;
	}

	private XPlatHiddenLayer _hiddenLayer;
	// <summary>
	// The special layer for elements that are currently off-screen.
	// </summary>
	public XPlatHiddenLayer getHiddenLayer()
	{
		return _hiddenLayer;
	}

	private XPlatList<XPlatModelLayer> _modelLayers;
	// <summary>
	// Gets the list of the view's model layers.
	// </summary>
	public XPlatList<XPlatModelLayer> getModelLayers()
	{
		// The list is created on first use and again after invalidateLayerOrder has cleared it.
		if(this._modelLayers == null)
		{
			this._modelLayers = new XPlatList<XPlatModelLayer>(new TypeInfo(XPlatModelLayer.class));
			// This runs after the field is assigned, so an override that calls getModelLayers gets
			// the new list and does not recurse.
			this.updateLayerOrder();
		}

		return this._modelLayers;
	}

	// <summary>
	// When overriding in a derived class, updates the z-order of the model layers.
	// </summary>
	protected abstract void updateLayerOrder();

	// <summary>
	// Adds a view model to the model layer.
	// </summary>
	// <param name="model"></param>
	// <param name="layer"></param>
	public void addModel(XPlatModelBase model, XPlatModelLayer layer)
	{
		// Make sure we have the right key
		XPlatModelKey key = XPlatModelKey.getOrCreate(model.getModelKey(), model.getModelRole(), model.getClass());

		// Handle it differently depending on where we're moving the model from.
		IXPlatModelLayer oldLayer = model.getCurrentLayer();

		// A model already in the target layer is added again only when it is not IN_VIEW.
		if(oldLayer == layer)
		{
			if(model.getState() == XPlatModelState.IN_VIEW)
				return;
		}
		else
		{
			// Figure out whether we need to remove it from its current layer.
			if(oldLayer != null)
			{
				// The old layer is cleared by the same key that the new layer is filled under.
				oldLayer.removeModel(key);
			}

			model.setCurrentLayer(layer);
		}

		// Make the association in the new layer.
		layer.add(key, model);
	}

	// <summary>
	// Tries to get a view model from all layers or a specific layer.
	// </summary>
	// <param name="modelKey">The element that the model represents.</param>
	// <param name="role">The role of the model as represented on the element. For example, marker versus sale marker.</param>
	// <param name="modelType">The tytpe of the element.</param>
	// <param name="layer">The layer to search, or null to search all layers.</param>
	// <returns>A XPlatModelBase of the corresponding type.</returns>
	public XPlatModelBase getModel(String modelKey, String role, Class<?> modelType, XPlatModelLayer layer)
	{
		XPlatModelKey key = XPlatModelKey.getOrCreate(modelKey, role, modelType);

		XPlatModelBase model = null;
		if(layer == null)
		{
			// Search in all layers.
			XPlatList<XPlatModelLayer> layers = this.getModelLayers();
			// Layers are searched in list order, and the first layer holding the key wins.
			for(int i=0; i<layers.getCount(); i++)
			{
				XPlatModelLayer l = layers.getItem(i);
				model = l.getModel(key);

				if(model != null)
					break;
			}
		}
		else
		{
			model = layer.getModel(key);
		}

		// The key goes back to XPlatModelKey.cache once the lookup is done, whether or not a model
		// was found.
		XPlatModelKey.cache(key);
		return model;
	}

	// <summary>
	// Used to test if the model is currently underneath the location specified.
	// </summary>
	// <param name="x">The x location specified.</param>
	// <param name="y">The y location specified.</param>
	// <param name="precise">Indicates if we want a precise hit, or if we want a "close" hit.</param>
	// <returns>The hit test result if a hit was made, null otherwise.</returns>
	public XPlatModelBase hitTest(double x, double y, boolean precise)
	{
		// Make sure we have the proper layer order.
		XPlatList<XPlatModelLayer> layers = this.getModelLayers();
		// Layers are walked from last to first, so the last layer in the list is tested first.
		// Layers whose getIsHitVisible is false are skipped.
		for(int i = layers.getCount() -1; i >= 0; i--)
		{
			XPlatModelLayer layer = layers.getItem(i);
			if(layer.getIsHitVisible())
			{
				XPlatModelBase model = layer.getModelAt(x, y, precise, new Func__2<XPlatModelBase, Boolean>()
				{
					public Boolean invoke(XPlatModelBase model)
					{
						// Models that are not hit-test visible are never returned, even when they
						// lie under the point.
						return model.getIsHitTestVisible();
					}
				});

				if(model != null)
					return model;
			}
		}

		return null;
	}

	protected void invalidateLayerOrder()
	{
		// Clearing the list forces getModelLayers to rebuild it and call updateLayerOrder again.
		this._modelLayers = null;
	}

	// <summary>
	// Sets the region that is currently visible to the view in model coordinates.
	// </summary>
	// <param name="x"></param>
	// <param name="y"></param>
	// <param name="width"></param>
	// <param name="height"></param>
	public void setActualVisibleRegion(double x, double y, double width, double height)
	{
		// Any call marks the region non-empty, even with zero or negative width or height.
		this.setIsActualVisibleRegionEmpty(false);

		this.setActualVisibleRegionX(x);
		this.setActualVisibleRegionY(y);

		this.setActualVisibleRegionWidth(width);
		this.setActualVisibleRegionHeight(height);
	}
}
