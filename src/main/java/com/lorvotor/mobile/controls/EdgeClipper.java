package com.lorvotor.mobile.controls;

/**
 * A clipping stage that takes points through add and writes the clipped points to dst. Only add
 * and clear do work; the other list members return fixed values and hold no points.
 */
abstract class EdgeClipper implements IList__1<Point>
{
	/**
	 * Destination list for final results
	 */
	public IList__1<Point> dst;

	/**
	 * First point of polygon
	 */
	public Point first;

	/**
	 * Previous point
	 */
	public Point prev;

	/**
	 * True until the first point has been recorded.
	 */
	public boolean init = true;

	/**
	 * Whether the starting point of an open shape has already been output.
	 */
	public boolean isOutput = false;

	/**
	 * Value indicating whether the previous point was inside the clipped area.
	 */
	public boolean prevInside;

	/**
	 * Source polygon is closed. If so, we must close output.
	 */
	public boolean isClosed;

	@Override
	public TypeInfo getTypeInfo()
	{
		// Reports IList, ICollection and IEnumerable of Point as base types, with no type
		// parameters.
		TypeInfo ti = new TypeInfo(IList__1.class, new TypeInfo[] { new TypeInfo(Point.class) });
		TypeInfo ti1 = new TypeInfo(ICollection__1.class, new TypeInfo[] { new TypeInfo(Point.class) });
		TypeInfo ti2 = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { new TypeInfo(Point.class) });
		TypeInfo thisTi = new TypeInfo(EdgeClipper.class);
		thisTi.baseTypeInfos = new TypeInfo[3];
		thisTi.baseTypeInfos[0] = ti;
		thisTi.baseTypeInfos[1] = ti1;
		thisTi.baseTypeInfos[2] = ti2;
		thisTi.typeParameters = new TypeInfo[0];
		return thisTi;
	}

	/**
	 * Destination, must be initialized before processing.
	 */
	public IList__1<Point> setDst(IList__1<Point> value)
	{
		// Changing the destination resets init, so the next point starts a new shape.
		if (this.dst != value)
		{
			this.init = true;
			this.dst = value;
		}
		return value;
	}

	public IList__1<Point> getDst()
	{
		return this.dst;
	}

	/**
	 * Next clipper in the chain if there is any.
	 */
	private EdgeClipper _nextClipper;

	public EdgeClipper setNextClipper(EdgeClipper value)
	{
		this._nextClipper = value;
		return value;
	}

	public EdgeClipper getNextClipper()
	{
		return this._nextClipper;
	}

	/**
	 * Constructor.
	 */
	public EdgeClipper()
	{
	}

	/**
	 * Checks whether point is inside the clipped area.
	 * 
	 * @param p
	 * @return True if point is inside.
	 */
	protected abstract boolean isInside(Point p);

	/**
	 * Intersects the vector with the edge of the clipped area.
	 * 
	 * @param p1
	 * @param p2
	 * @return Intersection.
	 */
	public abstract Point intersection(Point p1, Point p2);

	/**
	 * Actual clipping code.
	 * 
	 * @param p
	 */
	@Override
	public void add(Point p)
	{
		boolean inside = this.isInside(p);

		// The first point only seeds first, prev and prevInside; nothing is output until a second
		// point arrives.
		if (this.init)
		{
			// We don't process first point, we just remember it.
			this.init = false;
			this.first = p;
		}
		else
		{
			// If current point is inside
			if (inside)
			{
				// If previous was outside draw vector from intersection
				// between.
				if (!this.prevInside)
				{
					// Entering the area: the crossing point is output before p.
					this.dst.add(this.intersection(this.prev, p));
				}
				else
				{
					// Part of the vector was inside the clip area so we can
					// almost always add the last point.
					if (!this.isClosed && !this.isOutput)
					{
						// Open shape, must add original starting point.
						this.dst.add(this.prev);
						this.isOutput = true;
					}
				}

				// Add actual point inside the area.
				this.dst.add(p);
			}
			else
			{
				// If previous point was inside we add the intersection vector
				// that is inside the clipped area.
				if (this.prevInside)
				{
					if (!this.isClosed && !this.isOutput)
					{
						// Open shape, must add original starting point.
						this.dst.add(this.prev);
						this.isOutput = true;
					}
					// Leaving the area: only the crossing is output, never the outside point.
					this.dst.add(this.intersection(this.prev, p));
				}
			}
		}

		// Updated after every point, including the first, because the next add compares against
		// these.
		this.prev = p;
		this.prevInside = inside;
	}

	/**
	 * Clears and initializes partial state.
	 */
	@Override
	public void clear()
	{
		// If polygon was closed, then we have to close it. Current point was
		// outside last edge.
		if (this.isClosed && !this.init)
		{
			// Feeds first again to process the closing edge. This must run before init is reset,
			// because add checks init.
			this.add(this.first);
		}

		// Clear subsequent clippers
		if (this._nextClipper != null)
		{
			// Runs only after this stage has written its closing edge into dst.
			this._nextClipper.clear();
		}

		// isClosed, first and prev are not reset here.
		this.init = true;
		this.isOutput = false;
	}

	@Override
	public Point getItem(int index) {
		// Always returns a new (0,0) point, whatever the index.
		return new Point(0,0);
	}

	@Override
	public Point setItem(int index, Point value) {
		return value;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean getIsReadOnly() {
		return false;
	}

	@Override
	public void insert(int index, Point item) {

	}

	@Override
	public void removeAt(int index) {

	}

	@Override
	public int indexOf(Point item) {
		return -1;
	}

	@Override
	public void copyTo(Point[] array, int arrayIndex) {

	}

	@Override
	public boolean remove(Point item) {
		return false;
	}

	@Override
	public IEnumerator__1<Point> getEnumerator() {
		return null;
	}

	@Override
	public IEnumerator getEnumeratorObject() {
		return null;
	}

	@Override
	public boolean contains(Point item) {
		return false;
	}
}
