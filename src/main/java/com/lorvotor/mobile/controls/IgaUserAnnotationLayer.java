/*
 * Wraps an inner UserAnnotationLayer and exposes its annotations, JSON load and save,
 * annotation-flow calls and five events to outer callers. Most members forward straight to the
 * inner object from getUserAnnotationLayer_i, unwrapping outer arguments on the way in. The
 * annotation collection is held as a cached outer wrapper whose sync target is the inner layer's
 * collection. Each event setter keeps two fields: the outer handler the caller gave, and an inner
 * adapter registered on the inner layer. That adapter turns inner event args into outer ones and
 * calls the outer handler with this layer as sender.
 */
package com.lorvotor.mobile.controls;

public class IgaUserAnnotationLayer extends IgaSeries
{

	/**
	 * Supplies the inner object this wrapper forwards to; the inherited _implementation field is
	 * read back through getUserAnnotationLayer_i.
	 */
	protected UserAnnotationLayer createImplementation()
	{
		return new UserAnnotationLayer();
	}
	
	/**
	 * Casts the inherited _implementation field, so it throws ClassCastException if that field
	 * holds anything other than a UserAnnotationLayer.
	 */
	protected UserAnnotationLayer getUserAnnotationLayer_i()
	{
		return (UserAnnotationLayer)this._implementation;
	}
	
	public IgaUserAnnotationLayer()
	{
		super();
		{
		}
	}
	
	/**
	 * Cached outer view of the inner annotations; stays null until getAnnotations or
	 * setAnnotations fills it.
	 */
	private IgaUserAnnotationCollection _annotations = null;
	/**
	 * Builds the outer collection on the first call only and returns the same object afterwards,
	 * without asking the inner layer again.
	 */
	public IgaUserAnnotationCollection getAnnotations()
	{
		if (this._annotations == null)
		{
			IgaUserAnnotationCollection outerValue = new IgaUserAnnotationCollection();
			
			UserAnnotationCollection innerValue = (this.getUserAnnotationLayer_i().getAnnotations());
			// When the inner layer has no collection, the outer wrapper is built over a fresh
			// empty one that the inner layer does not hold.
			innerValue = innerValue == null ? new UserAnnotationCollection() : innerValue;
			
			outerValue._fromInner(innerValue);
			this._annotations = outerValue;
			
			
		}
		return this._annotations;
	}
	
	public void setAnnotations(IgaUserAnnotationCollection value)
	{
		// Cutting the old wrapper's sync target first stops later edits to that discarded
		// collection from reaching the inner layer.
		if (this._annotations != null)
		{
			this._annotations._setSyncTarget(null);
			this._annotations = null;
		}
		
		
		// The caller's collection is not stored directly: it goes to _fromOuter on a new wrapper,
		// and the wrapper that call returns becomes the cached value.
		this._annotations = (new IgaUserAnnotationCollection())._fromOuter(value);
		
		// The inner layer's annotations are cleared and then kept in sync with the outer collection.
		SyncableObservableCollection__1 targetCollection_1 = new SyncableObservableCollection__1<>(new TypeInfo(UserBaseAnnotation.class));
		UserAnnotationCollection targetCollectionInner_1 = this.getUserAnnotationLayer_i().getAnnotations();
		// As in getAnnotations, a null inner collection is replaced by a fresh one that is not
		// attached to the layer.
		targetCollection_1._inner = targetCollectionInner_1 == null ? new UserAnnotationCollection() : targetCollectionInner_1;
		
		// The clear goes through the typed wrapper, so it acts on whichever collection was chosen
		// just above.
		targetCollection_1.clear();
		
		this._annotations._setSyncTarget(targetCollection_1);
		
	}
	
	
	@Override
	public boolean getIsAnnotationLayer()
	{
		boolean ret = this.getUserAnnotationLayer_i().getIsAnnotationLayer();
		return ret;
		
	}
	
	@Override
	public boolean getIsUserAnnotationLayer()
	{
		boolean ret = this.getUserAnnotationLayer_i().getIsUserAnnotationLayer();
		return ret;
		
	}
	
	@Override
	public boolean getIsUsableInLegend()
	{
		boolean ret = this.getUserAnnotationLayer_i().getIsUsableInLegend();
		return ret;
	}
	
	/**
	 * The string is passed unchanged; any parsing is done by the inner layer.
	 */
	public void loadAnnotationsFromJson(String jsonArray)
	{
		this.getUserAnnotationLayer_i().loadAnnotationsFromJson(jsonArray);
		
	}
	
	public String saveAnnotationsToJson()
	{
		String ret = this.getUserAnnotationLayer_i().saveAnnotationsToJson();
		return ret;
		
	}
	
	public void cancelAnnotationFlow(String annotationFlowId)
	{
		this.getUserAnnotationLayer_i().cancelAnnotationFlow(annotationFlowId);
		
	}
	
	/**
	 * A null argument is forwarded as null; otherwise the wrapper is unwrapped to its inner
	 * information object.
	 */
	public void finishAnnotationFlow(IgaUserAnnotationInformation args)
	{
		this.getUserAnnotationLayer_i().finishAnnotationFlow(args == null ? null : args.getUserAnnotationInformation_i());
		
	}
	
	/**
	 * The caller's handler, returned unchanged by the getter.
	 */
	private IEventHandler<IgaUserAnnotationInformationEventArgs> _userAnnotationInformationRequested;
	/**
	 * Adapter registered on the inner layer; kept so the next setter call can remove exactly this
	 * instance.
	 */
	private UserAnnotationInformationRequestedEventHandler _userAnnotationInformationRequested_wrapped;
	
	public IEventHandler<IgaUserAnnotationInformationEventArgs> getUserAnnotationInformationRequested()
	{
		return this._userAnnotationInformationRequested;
	}
	
	/**
	 * Replaces any earlier handler: the old adapter is removed from the inner layer's handler
	 * chain, then a new adapter is built and combined into it. Passing null only removes the old
	 * one and leaves both fields null. Example: after setting handler A and then B, A's adapter is
	 * gone from the chain and B's has been added.
	 */
	public void setUserAnnotationInformationRequested(IEventHandler<IgaUserAnnotationInformationEventArgs> value)
	{
		if (this._userAnnotationInformationRequested_wrapped != null)
		{
			this.getUserAnnotationLayer_i().setUserAnnotationInformationRequested(UserAnnotationInformationRequestedEventHandler.remove(this.getUserAnnotationLayer_i().getUserAnnotationInformationRequested(), this._userAnnotationInformationRequested_wrapped));
			this._userAnnotationInformationRequested_wrapped = null;
			this._userAnnotationInformationRequested = null;
		}
		
		this._userAnnotationInformationRequested = value;
		if (value == null) return;
		// The adapter captures this instance so the outer handler receives the outer layer, not
		// the inner one, as sender.
		final IgaUserAnnotationLayer self = this;
		this._userAnnotationInformationRequested_wrapped = new UserAnnotationInformationRequestedEventHandler(this, "_userAnnotationInformationRequested_wrapped")
		{
			@Override
			public void invoke(Object sender, UserAnnotationInformationEventArgs e)
			{
				// Each event gets a fresh outer args object bound to the inner args e through
				// _provideImplementation.
				IgaUserAnnotationInformationEventArgs _outer_args = new IgaUserAnnotationInformationEventArgs();
				_outer_args._provideImplementation(e);
				self._userAnnotationInformationRequested.invoke(self, _outer_args);
			}
		};
			// combine appends the adapter to whatever handlers the inner layer already holds, read
			// here from its field directly.
			this.getUserAnnotationLayer_i().setUserAnnotationInformationRequested(UserAnnotationInformationRequestedEventHandler.combine(this.getUserAnnotationLayer_i().userAnnotationInformationRequested, this._userAnnotationInformationRequested_wrapped));
	}
	private IEventHandler<IgaUserAxisAnnotationStylingEventArgs> _stylingAxisAnnotation;
	private UserAxisAnnotationEventHandler _stylingAxisAnnotation_wrapped;
	
	public IEventHandler<IgaUserAxisAnnotationStylingEventArgs> getStylingAxisAnnotation()
	{
		return this._stylingAxisAnnotation;
	}
	
	/**
	 * Same replace-then-wrap steps as setUserAnnotationInformationRequested, applied to the
	 * axis-annotation styling event.
	 */
	public void setStylingAxisAnnotation(IEventHandler<IgaUserAxisAnnotationStylingEventArgs> value)
	{
		if (this._stylingAxisAnnotation_wrapped != null)
		{
			this.getUserAnnotationLayer_i().setStylingAxisAnnotation(UserAxisAnnotationEventHandler.remove(this.getUserAnnotationLayer_i().getStylingAxisAnnotation(), this._stylingAxisAnnotation_wrapped));
			this._stylingAxisAnnotation_wrapped = null;
			this._stylingAxisAnnotation = null;
		}
		
		this._stylingAxisAnnotation = value;
		if (value == null) return;
		final IgaUserAnnotationLayer self = this;
		this._stylingAxisAnnotation_wrapped = new UserAxisAnnotationEventHandler(this, "_stylingAxisAnnotation_wrapped")
		{
			@Override
			public void invoke(Object sender, UserAxisAnnotationStylingEventArgs e)
			{
				IgaUserAxisAnnotationStylingEventArgs _outer_args = new IgaUserAxisAnnotationStylingEventArgs();
				_outer_args._provideImplementation(e);
				self._stylingAxisAnnotation.invoke(self, _outer_args);
			}
		};
			this.getUserAnnotationLayer_i().setStylingAxisAnnotation(UserAxisAnnotationEventHandler.combine(this.getUserAnnotationLayer_i().stylingAxisAnnotation, this._stylingAxisAnnotation_wrapped));
	}
	private IEventHandler<IgaUserSliceAnnotationStylingEventArgs> _stylingSliceAnnotation;
	private UserSliceAnnotationEventHandler _stylingSliceAnnotation_wrapped;
	
	public IEventHandler<IgaUserSliceAnnotationStylingEventArgs> getStylingSliceAnnotation()
	{
		return this._stylingSliceAnnotation;
	}
	
	/**
	 * Same replace-then-wrap steps, applied to the slice-annotation styling event.
	 */
	public void setStylingSliceAnnotation(IEventHandler<IgaUserSliceAnnotationStylingEventArgs> value)
	{
		if (this._stylingSliceAnnotation_wrapped != null)
		{
			this.getUserAnnotationLayer_i().setStylingSliceAnnotation(UserSliceAnnotationEventHandler.remove(this.getUserAnnotationLayer_i().getStylingSliceAnnotation(), this._stylingSliceAnnotation_wrapped));
			this._stylingSliceAnnotation_wrapped = null;
			this._stylingSliceAnnotation = null;
		}
		
		this._stylingSliceAnnotation = value;
		if (value == null) return;
		final IgaUserAnnotationLayer self = this;
		this._stylingSliceAnnotation_wrapped = new UserSliceAnnotationEventHandler(this, "_stylingSliceAnnotation_wrapped")
		{
			@Override
			public void invoke(Object sender, UserSliceAnnotationStylingEventArgs e)
			{
				IgaUserSliceAnnotationStylingEventArgs _outer_args = new IgaUserSliceAnnotationStylingEventArgs();
				_outer_args._provideImplementation(e);
				self._stylingSliceAnnotation.invoke(self, _outer_args);
			}
		};
			this.getUserAnnotationLayer_i().setStylingSliceAnnotation(UserSliceAnnotationEventHandler.combine(this.getUserAnnotationLayer_i().stylingSliceAnnotation, this._stylingSliceAnnotation_wrapped));
	}
	private IEventHandler<IgaUserStripAnnotationStylingEventArgs> _stylingStripAnnotation;
	private UserStripAnnotationEventHandler _stylingStripAnnotation_wrapped;
	
	public IEventHandler<IgaUserStripAnnotationStylingEventArgs> getStylingStripAnnotation()
	{
		return this._stylingStripAnnotation;
	}
	
	/**
	 * Same replace-then-wrap steps, applied to the strip-annotation styling event.
	 */
	public void setStylingStripAnnotation(IEventHandler<IgaUserStripAnnotationStylingEventArgs> value)
	{
		if (this._stylingStripAnnotation_wrapped != null)
		{
			this.getUserAnnotationLayer_i().setStylingStripAnnotation(UserStripAnnotationEventHandler.remove(this.getUserAnnotationLayer_i().getStylingStripAnnotation(), this._stylingStripAnnotation_wrapped));
			this._stylingStripAnnotation_wrapped = null;
			this._stylingStripAnnotation = null;
		}
		
		this._stylingStripAnnotation = value;
		if (value == null) return;
		final IgaUserAnnotationLayer self = this;
		this._stylingStripAnnotation_wrapped = new UserStripAnnotationEventHandler(this, "_stylingStripAnnotation_wrapped")
		{
			@Override
			public void invoke(Object sender, UserStripAnnotationStylingEventArgs e)
			{
				IgaUserStripAnnotationStylingEventArgs _outer_args = new IgaUserStripAnnotationStylingEventArgs();
				_outer_args._provideImplementation(e);
				self._stylingStripAnnotation.invoke(self, _outer_args);
			}
		};
			this.getUserAnnotationLayer_i().setStylingStripAnnotation(UserStripAnnotationEventHandler.combine(this.getUserAnnotationLayer_i().stylingStripAnnotation, this._stylingStripAnnotation_wrapped));
	}
	private IEventHandler<IgaUserPointAnnotationStylingEventArgs> _stylingPointAnnotation;
	private UserPointAnnotationEventHandler _stylingPointAnnotation_wrapped;
	
	public IEventHandler<IgaUserPointAnnotationStylingEventArgs> getStylingPointAnnotation()
	{
		return this._stylingPointAnnotation;
	}
	
	/**
	 * Same replace-then-wrap steps, applied to the point-annotation styling event.
	 */
	public void setStylingPointAnnotation(IEventHandler<IgaUserPointAnnotationStylingEventArgs> value)
	{
		if (this._stylingPointAnnotation_wrapped != null)
		{
			this.getUserAnnotationLayer_i().setStylingPointAnnotation(UserPointAnnotationEventHandler.remove(this.getUserAnnotationLayer_i().getStylingPointAnnotation(), this._stylingPointAnnotation_wrapped));
			this._stylingPointAnnotation_wrapped = null;
			this._stylingPointAnnotation = null;
		}
		
		this._stylingPointAnnotation = value;
		if (value == null) return;
		final IgaUserAnnotationLayer self = this;
		this._stylingPointAnnotation_wrapped = new UserPointAnnotationEventHandler(this, "_stylingPointAnnotation_wrapped")
		{
			@Override
			public void invoke(Object sender, UserPointAnnotationStylingEventArgs e)
			{
				IgaUserPointAnnotationStylingEventArgs _outer_args = new IgaUserPointAnnotationStylingEventArgs();
				_outer_args._provideImplementation(e);
				self._stylingPointAnnotation.invoke(self, _outer_args);
			}
		};
			this.getUserAnnotationLayer_i().setStylingPointAnnotation(UserPointAnnotationEventHandler.combine(this.getUserAnnotationLayer_i().stylingPointAnnotation, this._stylingPointAnnotation_wrapped));
	}
	
}
