package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @exclude 
 */
public class CPPopupContentContainerView extends CPView 
{
	/**
	 * Stack of pages laid side by side horizontally; the current page sits at x = 0 and earlier
	 * ones at negative x.
	 */
	public CPPopupContentContainerView()
	{
		setIsCaptureView(true);
		
		_contentInfo = new ArrayList<CPPopupContentContainerInfo>();
		
		setShouldSteaFocusFromTextEditors(false);
	}

	/**
	 * content is always added; a nav bar exists only when clickHandler is non-null, otherwise
	 * navBarText is unused.
	 */
	public void push(CPViewBase header, CPViewBase footer, CPViewBase content, String navBarText, PointExecutionBlock clickHandler)
	{
		CPPopupContentContainerInfo info = new CPPopupContentContainerInfo();
		info.header = header;
		info.footer = footer;
		info.content = content;

		if (clickHandler != null)
		{
			info.navBar = new CPPopupContentContainerNavBar(clickHandler);
			info.navBar.getTextLabel().setText(navBarText);
			addView(info.navBar);
		}

		_contentInfo.add(info);


		addView(content);

		if (header != null)
		{
			addView(header);
		}
		if (footer != null)
		{
			addView(footer);
		}
	}

	private boolean _prepareToPop;
	public boolean setPrepareToPop(boolean value)
	{
		_prepareToPop =value;

		return value;
	}

	public boolean getPrepareToPop() { return _prepareToPop; }


	/**
	 * Removes the top entry; the stack must not be empty.
	 */
	public void pop()
	{
		// Cleared first so getCurrentInfo points at the new top.
		setPrepareToPop(false);

		int i = _contentInfo.size() - 1;

		CPPopupContentContainerInfo info = _contentInfo.get(i);

		if (info.header != null)
		{
			removeView(info.header);
		}
		if (info.footer != null)
		{
			removeView(info.footer);
		}
		if (info.navBar != null)
		{
			removeView(info.navBar);
		}
		removeView(info.content);	

		_contentInfo.remove(i);

	}

	protected CPPopupContentContainerInfo getCurrentInfo()
	{
		int i = _contentInfo.size() - 1;

		// While preparing to pop, the current entry is the one under the top; with one entry the
		// index becomes -1.
		if (getPrepareToPop())
		{
			i--;
		}

		return _contentInfo.get(i);
	}

	public boolean getHasHeader()
	{
		return getCurrentInfo().header != null;
	}
	public boolean getHasFooter()
	{
		return getCurrentInfo().footer != null;
	}
	public CPViewBase getCurrentHeader()
	{
		return getCurrentInfo().header;
	}
	public CPViewBase getCurrentFooter()
	{
		return getCurrentInfo().footer;
	}
	public CPViewBase getCurrentContent()
	{
		return getCurrentInfo().content;
	}

	public int getNavHeight()
	{
		CPGridViewItemCellBase bar = getCurrentInfo().navBar;
		if (bar != null)
		{
			return bar.getSizingGuide().getHeight();
		}

		return 0;
	}

	private ArrayList<CPPopupContentContainerInfo> _contentInfo;

	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);

		//lay out directly based on coordinates rather than running through the standard layout engine
		if (newWidth > 1 && newHeight > 1)
		{
			layout(getPrepareToPop());
		}
	}

	public void updateCurrentSizes(int contentWidth, int contentHeight, int headerHeight, int footerHeight)
	{
		CPPopupContentContainerInfo info = getCurrentInfo();

		boolean didntHaveSize = false;
		if (info.width == 0)
		{
			didntHaveSize = true;
		}

		info.width = contentWidth;
		info.height = contentHeight;
		info.headerHeight = headerHeight;
		info.footerHeight = footerHeight;

		if (didntHaveSize && _contentInfo.size() > 1)
		{
			//if we didn't have size before and we had more than one then adding this info and changing it's width
			//will not move due to the easy layout we perform here.  the best way to handle it is to set it and then
			//only update it's width
			layoutItem(contentWidth, _contentInfo.size() - 1);
		}
		else
		{ 
			layout(getPrepareToPop());
		}
	}

	public void triggerLayout() 
	{
		layout(getPrepareToPop());
	}
	/**
	 * Widths 100, 200, 300 give pages at -300, -200, 0. When popping they land at -100, 0, 200.
	 */
	private void layout(boolean isPopping)
	{
		int itemCount = _contentInfo.size();
		int itemsToLayout = itemCount - 1;

		//if we are popping down the content on the stack then we want to make sure we position everything
		//correctly to start up
		if (isPopping && itemCount > 1)
		{
			itemsToLayout--;
		}

		//we want to measure it to an exterior point so that when we slide it over it won't stop where we layed it out
		int currentXPosOffset = 0;
		for (int i = 0; i < itemsToLayout; i++)
		{
			CPPopupContentContainerInfo currItem = _contentInfo.get(i);
			currentXPosOffset -= currItem.width;
		}

		for (int i = 0; i < itemCount; i++)
		{
			currentXPosOffset += layoutItem(currentXPosOffset, i);
		}  
	}

	private int layoutItem(int currentXPosOffset, int index)
	{
		int currentYPos = 0;

		CPPopupContentContainerInfo info = _contentInfo.get(index);
		int headerHeight = 0;
		int footerHeight = 0;
		int width = info.width;
		int height = info.height;
		int navHeight = 0;
		if (info.navBar != null)
		{
			navHeight = info.navBar.getSizingGuide().getHeight();

			measureView(info.navBar, currentXPosOffset, 0, width, navHeight, 1.0);
			currentYPos += navHeight;
		}

		if (info.header != null)
		{
			headerHeight = info.headerHeight;
			measureView(info.header, currentXPosOffset, currentYPos, width, headerHeight, 1.0);
			currentYPos += headerHeight;
		}
		if (info.footer != null)
		{
			footerHeight = info.footerHeight;
			int calcHeight = footerHeight;

			// The footer is anchored to the bottom of info.height.
			int top = height - calcHeight;

			measureView(info.footer, currentXPosOffset, top, width, calcHeight, 1.0);		
		}

		// Content gets what is left after nav, header and footer; this is negative if their sum
		// exceeds height.
		int contentHeight = height - headerHeight - footerHeight - navHeight;
		measureView(info.content, currentXPosOffset, currentYPos, width, contentHeight, 1.0);


		return width;
	}
}
