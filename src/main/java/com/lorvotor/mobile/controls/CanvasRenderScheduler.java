package com.lorvotor.mobile.controls;

/**
 * Coalesces refresh requests. Repeated schedule calls queue a single refresh until it runs. The
 * refresh flushes dependencies first, sorts targets if needed, and then renders them in three
 * passes.
 */
class CanvasRenderScheduler
{

	/**
	 * The container that queues the pending refreshes.
	 */
	private ComponentContainer _container;

	public ComponentContainer setContainer(ComponentContainer value)
	{
		_container = value;
		return value;
	}
	public ComponentContainer getContainer()
	{
		return _container;
	}

	/**
	 * A list of all the renderers registered with this scheduler.
	 */
	private List__1<ISchedulableRender> _targets;
	protected List__1<ISchedulableRender> setTargets(List__1<ISchedulableRender> value)
	{
		_targets = value;
		return value;
	}
	protected List__1<ISchedulableRender> getTargets()
	{
		return _targets;
	}

	/**
	 * Schedulers that are flushed before this one renders.
	 */
	private List__1<CanvasRenderScheduler> _dependsOn;

	public List__1<CanvasRenderScheduler> setDependsOn(List__1<CanvasRenderScheduler> value)
	{
		_dependsOn = value;
		return value;
	}
	public List__1<CanvasRenderScheduler> getDependsOn()
	{
		return _dependsOn;
	}

	/**
	 * Actions invoked whenever a refresh gets scheduled.
	 */
	private List__1<Action> _linkedSchedules;

	public List__1<Action> setLinkedSchedules(List__1<Action> value)
	{
		_linkedSchedules = value;
		return value;
	}
	public List__1<Action> getLinkedSchedules()
	{
		return _linkedSchedules;
	}

	/**
	 * Starts true so the first refresh sorts the targets.
	 */
	private boolean _sortDirty = true;

	private boolean _scheduled = false;

	private int _scheduledId = -1;

	/**
	 * Initializes a new instance of the CanvasRenderScheduler class.
	 */
	public CanvasRenderScheduler()
	{
		this.setTargets(new List__1<ISchedulableRender>(new TypeInfo(ISchedulableRender.class)));
		this.setDependsOn(new List__1<CanvasRenderScheduler>(new TypeInfo(CanvasRenderScheduler.class)));
		this.setLinkedSchedules(new List__1<Action>(new TypeInfo(Action.class)));
	}

	/**
	 * Registers a renderer with the scheduler.
	 */
	public void register(ISchedulableRender renderer)
	{
		// Any change to the targets forces a re-sort before the next render.
		_sortDirty = true;
		this.getTargets().add(renderer);
	}

	/**
	 * Removes a renderer from the scheduler, so it doesn't get rendered anymore.
	 */
	public void unRegister(ISchedulableRender renderer)
	{
		_sortDirty = true;
		this.getTargets().remove(renderer);
	}

	/**
	 * Indicates that refresh should occur, must be public for use from the container.
	 */
	public void schedule(RenderingContext rendererContext, RenderingContext animatingRendererContext)
	{
		// Only one refresh is pending at a time; refresh clears the flag.
		if (_scheduled) {
			return;
		}


		_scheduled = true;

		ComponentContainer container = getContainer();

		if (container == null)
		{
			// nothing can queue the refresh
			_scheduled = false;
			return;
		}

		// With separate queueing, a refresh is queued per rendering context. The animating context
		// gets one only when it has a renderer. Otherwise a single refresh is queued with no
		// context.
		if (this.getContainer().getNeedsSeparateQueueing())
		{
			this.getContainer().makePending(new Action(this, "Lorvotor.Controls.CanvasRenderScheduler.Refresh") { public void invoke() { CanvasRenderScheduler.this.refresh(); } }, rendererContext);

			// the animating context gets its own pending refresh when it has a renderer
			if (animatingRendererContext != null && animatingRendererContext.getRenderer() != null)
			{

				this.getContainer().makePending(new Action(this, "Lorvotor.Controls.CanvasRenderScheduler.Refresh") { public void invoke() { CanvasRenderScheduler.this.refresh(); } }, animatingRendererContext);
			}
		}
		else
		{
			this.getContainer().makePending(new Action(this, "Lorvotor.Controls.CanvasRenderScheduler.Refresh") { public void invoke() { CanvasRenderScheduler.this.refresh(); } }, null);
		}

		// Linked actions run only when a refresh is actually queued. They do not run on repeated
		// calls while one is pending, or when there is no container.
		for ( int i = 0; i < this.getLinkedSchedules().getCount(); i++){
			this.getLinkedSchedules().inner[i].invoke();
		}


	}

	/**
	 * Execute a schedule immediately
	 * Used to make sure no pending renders are left before some interaction that is driven through another renderer.
	 */
	public void flush()
	{
		// A container that handles forcing runs its pending refreshes itself. Otherwise a pending
		// refresh runs synchronously here.
		if (this.getContainer() != null && this.getContainer().getHandlesForce())
		{
			// call forced rendering only if our container supports forced rendering
			 this.getContainer().forcePending();
		}
		else
		{
			if (_scheduledId != -1)
			{
				_scheduledId = -1;
			}

			// otherwise refresh directly if a refresh is pending
			if (_scheduled)
			{
				this.refresh();
			}
		}
	}

	/**
	 * this is the refresh function, that occurs after some animation frame, or due to 'flush'.
	 */
	public void refresh()
	{

		_scheduledId = -1;

		if (_scheduled)
		{
			int i;

			// Cleared before dependencies and targets render. A schedule call made during
			// rendering then queues a new refresh instead of being dropped. A dependency that
			// flushes this scheduler back finds nothing pending and returns.
			_scheduled = false;

			if (this.getDependsOn().getCount() > 0)
			{
				// Dependencies render before this scheduler's targets.
				for (i = 0; i < this.getDependsOn().getCount(); i++)
				{
					this.getDependsOn().inner[i].flush();
				}
			}


			if (_sortDirty)
			{
				sortTargets();
			}


			renderTargets();
		}
	}

	private void renderTargets()
	{
		// The pending flag is already cleared, so a disabled scheduler consumes the refresh
		// without drawing.
		if (this.getIsDisabled())
		{
			return;
		}

		int j;

		// Every target's preRender runs before any undirty, and every undirty runs before any
		// postRender. Only the first target in sorted order gets true.
		for (j = 0; j < this.getTargets().getCount(); j++)
		{

			this.getTargets().inner[j].preRender();
		}

		for (j = 0; j < this.getTargets().getCount(); j++)
		{

			this.getTargets().inner[j].undirty( j == 0);
		}

		for (j = 0; j < this.getTargets().getCount(); j++)
		{

			this.getTargets().inner[j].postRender();
		}
	}

	/**
	 * Sorts the renderers by index.
	 */
	private void sortTargets()
	{
		final SortTargetsClosure closure = new SortTargetsClosure();

		// Ascending by getIndex; equal indices compare as 0.
		this.getTargets().sort(new Func__3<ISchedulableRender, ISchedulableRender, Integer>(){ public Integer invoke( ISchedulableRender t1, ISchedulableRender t2) {

			closure.t1 = t1;
			closure.t2 = t2;

			if (closure.t1.getIndex() < closure.t2.getIndex())
			{
				return -1;
			}
			else if (closure.t1.getIndex() > closure.t2.getIndex())
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}});

		_sortDirty = false;
	}

	/**
	 * Holds the pair of renderers being compared while sorting.
	 */
	class SortTargetsClosure
	{

		public ISchedulableRender t1;
		public ISchedulableRender t2;
	}

	/** Marks the sorting of the targets as dirty,
	 * so they get re-sorted before the next render.
	 */
	public void sortDirty()
	{
		_sortDirty = true;
	}

	private boolean _isDisabled;

	/**
	 * A per CanvasRenderScheduler disabled flag that controls rendering for all
	 * of this scheduler's targets.
	 */
	public boolean setIsDisabled(boolean value)
	{
		_isDisabled = value;
		return value;
	}
	public boolean getIsDisabled()
	{
		return _isDisabled;
	}

}
