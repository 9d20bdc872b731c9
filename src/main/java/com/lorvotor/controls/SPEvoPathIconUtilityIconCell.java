/*
 * A grid cell that shows one SPEvoPathIconInfo as a filled PathIconView. Before the data finishes
 * loading, the cell registers itself as the info's loaded block and refreshes once that block
 * fires. The block is cleared again on load and on cleanup, so the info stops calling a recycled
 * cell.
 */
package com.lorvotor.controls;

public class SPEvoPathIconUtilityIconCell extends CPGridViewItemCellBase
{
	PathIconView _iconView = new PathIconView();

	public SPEvoPathIconUtilityIconCell(String position, String reuseIdentifier)
	{
		super(position, reuseIdentifier);

		_iconView.outlineOnly = false;
		_iconView.setIconColor(CPTheme.clearColor().getNative());
		getContentContainer().addView(_iconView);
	}

	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		SPEvoPathIconInfo data = (SPEvoPathIconInfo)getData();

		if (data.getIsLoaded())
		{
			int desiredWidth = 0;
			int desiredHeight = 0;

			// Scales the icon to fit inside the cell while keeping its aspect ratio, then centres
			// it. For example, a 20 by 10 icon in a 100 by 80 cell is sized 100 by 50 at left 0,
			// top 15.
			if (height > width)
			{
				if ((double)data.getHeight() * width > (double)data.getWidth() * height)
				{
					desiredWidth = (int)((double)height * ((double)data.getWidth() / data.getHeight()));
					desiredHeight = height;
				}
				else
				{
					desiredWidth = width;
					desiredHeight = (int)((double)width * ((double)data.getHeight() / data.getWidth()));
				}
			}
			else
			{
				if ((double)data.getWidth() * height > (double)data.getHeight() * width)
				{
					desiredWidth = width;
					desiredHeight = (int)((double)width * ((double)data.getHeight() / data.getWidth()));
				}
				else
				{
					desiredWidth = (int)((double)height * ((double)data.getWidth() / data.getHeight()));
					desiredHeight = height;
				}
			}

			int left = -desiredWidth / 2 + width / 2;
			int top = -desiredHeight / 2 + height / 2;
			getContentContainer().measureView(_iconView, left, top, desiredWidth, desiredHeight, 1);
		}
	}

	protected void dataSet()
	{
		super.dataSet();

		SPEvoPathIconInfo data = (SPEvoPathIconInfo)getData();

		if (data.getIsLoaded())
		{
			_iconView.setIcon(data.getIcon());
			_iconView.render(false);
		}
		else
		{
			_iconView.setIcon(null);
			// Each info holds only one block, so this replaces any listener registered earlier.
			data.setIsLoadedBlock(new ExecutionBlock()
			{
				public void invoke()
				{
					SPEvoPathIconUtilityIconCell.this.dataLoaded();
				}
			});
		}
	}

	private void dataLoaded()
	{
		SPEvoPathIconInfo data = (SPEvoPathIconInfo)getData();

		if (data != null)
		{
			data.setIsLoadedBlock(null);
		}

		refreshData();
	}

	protected void cleanup()
	{
		super.cleanup();

		SPEvoPathIconInfo data = (SPEvoPathIconInfo)getData();

		if (data != null)
		{
			data.setIsLoadedBlock(null);
		}
	}
}
