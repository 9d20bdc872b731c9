/*
 * Divides a length along one axis into integer item extents with leading, trailing and
 * between-item spacing, and maps between pixel offsets and item indices. initialize fills every
 * field. Lookups take the index modulo the item count, so indices past the end wrap around. When
 * items would fall below a minimum extent, initialize recurses with fewer items.
 */
package com.lorvotor.controls;

class CalendarItemExtentCache
{
	private double[] _extents;

	private double _intraItemSpace;
	private double _leadingItemSpace;
	private double _maxItemExtent;
	private double _totalScrollableItemExtent;
	private double _trailingItemSpace;
	
	public int getCount()
	{
		return _extents.length;
	}

	public CalendarItemExtentCache()
	{
		_extents = new double[0];
	}

	public double getIntraItemSpace()
	{
		return _intraItemSpace;
	}

	public double getLeadingItemSpace()
	{
		return _leadingItemSpace;
	}

	public double getMaxItemExtent()
	{
		return _maxItemExtent;
	}

	public double getTrailingItemSpace()
	{
		return _trailingItemSpace;
	}

	private double setTotalScrollableItemExtent(double value)
	{
		_totalScrollableItemExtent = value;
		return value;
	}
	public double getTotalScrollableItemExtent()
	{
		return _totalScrollableItemExtent;
	}
	
	public double getExtent(int index)
	{
		// Indices wrap: with 3 extents, index 4 reads entry 1; an empty cache gives 0.
		return _extents.length == 0 ? 0 : _extents[index % _extents.length];
	}
	
	public double getExtentWithSpace(int index)
	{
		return _extents.length == 0 ? 0 : _extents[index % _extents.length] + _intraItemSpace;
	}
	
	/**
	 * Subtracts extent plus spacing item by item until px lands inside one; with extents of 50 and
	 * spacing 2, px 110 becomes 58, then 6, giving index 2.
	 */
	public int getOffsetFromPx(double px)
	{
		if (_extents.length == 0 || _totalScrollableItemExtent <= 0)
		{
			return 0;
		}
		
		int offset = 0;
		
		while (px >= 0)
		{
			double itemSize = _extents[offset % _extents.length] + _intraItemSpace;
			
			if (px < itemSize)
			{
				break;
			}
			
			px -= itemSize;
			offset++;
		}

		return offset;
	}

	public double getItemOffset(int index)
	{
		// Sums extent plus spacing over the first index items; extents 50 and 51 with spacing 2
		// give 105 for index 2.
		double offset = 0;
		int count = _extents.length;

		for (int i = 0; i < index; i++)
		{
			offset = offset + _extents[i % count] + _intraItemSpace;
		}

		return offset;
	}
	
	public void initialize(
        int itemCount, 
        double length, 
        double intraItemSpace, 
        double leadingItemSpace, 
        double trailingItemSpace, 
        double minItemExtent)
	{
		boolean skipSpacing = itemCount <= 0;
		
		// Length 100, leading and trailing 5, spacing 2 and 3 items leave 100 - (10 + 4) = 86; the
		// average is floor(86 / 3) = 28 and the leftover is 86 - 84 = 2.
		double availableExtent = Math.max(0, length - (leadingItemSpace + trailingItemSpace + (skipSpacing ? 0 : (intraItemSpace * (itemCount - 1)))));
		double avgItemExtent = skipSpacing ? 0 : Math.floor(availableExtent / (double)itemCount);
		double totalOffset = availableExtent - avgItemExtent * itemCount;

		// With a minimum of 40 in that example, 28 < 38, so floor((100 - 10 + 2) / 40) = 2 items
		// are tried; 88 / 2 = 44 passes. The recursion ends because the count is capped at
		// itemCount - 1 and the check needs more than one item.
		if (itemCount > 1 && minItemExtent > 0 && avgItemExtent < minItemExtent - intraItemSpace)
		{
			int maxVisibleItems = (int)Math.max(1, Math.min(itemCount - 1, Math.floor((length - leadingItemSpace - trailingItemSpace + intraItemSpace) / minItemExtent)));
			this.initialize(maxVisibleItems, length, intraItemSpace, leadingItemSpace, trailingItemSpace, minItemExtent);
		}
		else
		{
			_maxItemExtent = 0;
			_leadingItemSpace = leadingItemSpace;
			_trailingItemSpace = trailingItemSpace;
			_intraItemSpace = intraItemSpace;
			_extents = new double[itemCount];

			double totalExtent = 0;

			for (int i = 0; i < itemCount; i++)
			{
				// Distribute 1 px until totalOffset runs out to ensure the available area is filled.
				_extents[i] = avgItemExtent + Math.min(totalOffset, 1);
				// Leftover 2 over 3 items gives extents 29, 29 and 28, which sum back to 86.
				totalOffset -= Math.min(totalOffset, 1);
				// Spacing is counted after every item, including the last: 29 + 2 + 29 + 2 + 28 +
				// 2 = 92.
				totalExtent = totalExtent + _extents[i] + intraItemSpace;

				if (_extents[i] > _maxItemExtent)
				{
					_maxItemExtent = _extents[i];
				}
			}

			this.setTotalScrollableItemExtent(totalExtent);
		}
	}
}
