/*
 * Onboarding page that shows the available templates as thumbnail cells and records the one the
 * user picks. Two grid data source helpers share the template id list. On small screens a dynamic
 * helper flows cells into as many fixed-width columns as fit, and the grid is sized to show every
 * row. On large screens a single row of square cells scrolls sideways, and left and right arrow
 * buttons page through it. layoutContentContainer picks the helper, sizes the grid and decides
 * arrow visibility on each layout, while the grid delegate methods fill each cell from its
 * template id and pass clicks to the owner's callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTemplatePageView extends SPEvoNewUserPageViewBase implements CPGridViewCellSetupDelegate
{
	/**
	 * Square cell size for the large-screen row; set in layoutContentContainer and read by the row
	 * height listener and the carousel arrows.
	 */
	int _rowHeight;
	ExecutionBlock _cellClicked;
	/**
	 * Screen width at the last data source setup; 0 forces a setup on the first layout.
	 */
	int _previousWidth;
	int _targetColumnWidth;
	int _smallScreenDshRowHeight;
	
	CPGridViewColumnDefinition _largeScreenGridColumn;
	CPGridViewColumnDefinition _smallScreenGridColumn;
	CPGridViewSingleFieldDynamicColumnDataSourceHelper _smallScreenDSH;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _largeScreenDSH;
	CPGridView _gridView;
	
	CPIconButton _arrowLeft;
	CPIconButton _arrowRight;
	
	public SPEvoTemplatePageView(String contextId, EMOnboardingInfo onboardingInfo, ExecutionBlock cellClicked, ExecutionBlock backButtonAction, ExecutionBlock cancelOnboardingBlock)
	{
		super(contextId, onboardingInfo, null, backButtonAction, cancelOnboardingBlock);
		
		_cellClicked = cellClicked;
		_previousWidth = 0;
		_targetColumnWidth = NativeUIUtility.utility().densify(250);
		_smallScreenDshRowHeight = NativeUIUtility.utility().densify(250);

		// Each helper gets its own column definition, and both create thumbnail cells.
		_largeScreenGridColumn = new CPGridViewColumnDefinition(contextId, this, new CreateNewCellBlock()
		{
			@Override
			public CPGridViewCellBase invoke(String identifier)
			{
				return createCell(identifier);
			}
		});

		_smallScreenGridColumn = new CPGridViewColumnDefinition(contextId, this, new CreateNewCellBlock()
		{
			@Override
			public CPGridViewCellBase invoke(String identifier)
			{
				return createCell(identifier);
			}
		});
		
		_smallScreenDSH = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(getContextId(), _smallScreenGridColumn, _targetColumnWidth, 1.0, 2);
		
		_largeScreenDSH = new CPGridViewSingleFieldMultiColumnDataSourceHelper(_largeScreenGridColumn);
		_largeScreenDSH.setAlwaysDisplaySectionHeaders(false);
		// Every row is _rowHeight tall and the column width is set to the same value, which makes
		// each large-screen cell square.
		_largeScreenDSH.rowHeightListener = new CPGridViewRowHeightBlock()
		{
			@Override
			public int invoke(int row, int section)
			{
				_largeScreenGridColumn.setWidth(CPColumnWidth.createWithFixedWidth(_rowHeight));
				return _rowHeight;
			}
		};
		
		_gridView = new CPGridView(contextId);
		_gridView.setScrollBarVisiblitity(false, false);
		_gridView.setAlwaysBounceVertical(false);
		_gridView.neverUseSideSpacing = true;
		_gridView.headerHeight = 0;
		_gridView.columnSpacing = this.getCurrentTheme().getPadding5();
		_gridView.rowSpacing = 0;
		_gridView.rowSeparatorHeight = 0;
		getContentContainer().addView(_gridView);
		
		_arrowLeft = new CPIconButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
		_arrowLeft.setIcon(UIPathIcons.icons().getChevronLeftIcon());
		_arrowLeft.setSupportsRapidClicks(true);
		_arrowLeft.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				carouselPrevious();
			}
			
		});
		addView(_arrowLeft);
		
		getCurrentTheme().applyButtonAreaShadow(_arrowLeft);
		
		_arrowRight = new CPIconButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
		_arrowRight.setIcon(UIPathIcons.icons().getChevronRightIcon());
		_arrowRight.setSupportsRapidClicks(true);
		_arrowRight.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				carouselNext();
			}
			
		});
		addView(_arrowRight);
		
		getCurrentTheme().applyButtonAreaShadow(_arrowRight);
	}
	
	@Override
	public String getAnalyticsPageName()
	{
		return "TemplatePageView";
	}
	
	@Override
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingSelectTemplateTitle);
	}
	
	@Override
	public String getMessage1()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingSelectTemplateMessage1);
	}
	
	protected int getMaxGridWidth()
	{
		return NativeUIUtility.utility().densify(1500);
	}
	
	private void setupGridDSH()
	{
		ArrayList templateIds = getOnboardingInfo().templateIds;
		
		if (getIsSmallScreen() == true)
		{
			_smallScreenDSH.setData(templateIds);
			// A single template is forced into one column; 0 is passed otherwise.
			_smallScreenDSH.forcedNumberOfColumns = (templateIds.size() == 1 ? 1 : 0);
			_smallScreenDSH.invalidateData(true);
			_gridView.setDataSource(_smallScreenDSH);
		}
		else
		{
			_largeScreenDSH.setData(templateIds);
			_largeScreenDSH.numberOfColumns = templateIds.size();
			_largeScreenDSH.invalidateData(true);
			_gridView.setDataSource(_largeScreenDSH);
		}
		
		// Only the large-screen row scrolls; the small-screen grid is made tall enough for all its
		// rows.
		_gridView.setCanScroll(!getIsSmallScreen());
		
		_gridView.updateData(true);
	}
	
	private CPGridViewCellBase createCell(String identifier)
	{
		SPEvoOnboardingTemplateThumbnailCell cell = new SPEvoOnboardingTemplateThumbnailCell(getContextId(), CPTheme.itemGuideStyleLarge, identifier);
		return cell;
	}
	
	@Override
	public void cellClicked(CPGridViewCellBase cell)
	{
		String templateId = (String)cell.getData();
		this.getOnboardingInfo().selectedTemplateId = templateId;
		
		EMTemplateManager manager = EMTemplateManager.manager(getContextId());
		// The name is recorded and the selection sent to analytics only when the template
		// resolves; otherwise selectedTemplateName keeps its earlier value, though the id is still
		// stored and the callback still runs.
		EMTemplate template = manager.resolveTemplate(getOnboardingInfo().selectedTemplateId);
		
		if (template != null)
		{
			this.getOnboardingInfo().selectedTemplateName = template.getName();
            EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryOnboarding, 
            		EMGoogleAnalyticsConstants.actionOnboardingSelectedTemplate, 
            		template.getName());
		}
		
		if (_cellClicked != null)
		{
			_cellClicked.invoke();
		}
	}
	
	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{
		SPEvoOnboardingTemplateThumbnailCell thumbnailCell = (SPEvoOnboardingTemplateThumbnailCell)cell;
		// Reset on every data set, so only the placeholder branch leaves the cell marked empty.
		thumbnailCell.setIsEmptyCell(false);
		
		String templateId = (String)cell.getData();
		// A null, empty or designated empty-template id is shown as a placeholder template built
		// locally, named from localization and typed with the department name.
		if (CPStringUtility.isNullOrEmpty(templateId) || CPStringUtility.areStringsEqual(templateId, EMOnBoardingManager.ONBOARDING_EMPTY_TEMPLATE_ID))
		{
			EMTemplate template = new EMTemplate(getContextId());
			template.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingEmptyTemplateCellTitle));
			template.setDocType(DocumentLink.documentTypeTemplate);
			template.setIdentifier(templateId);
			template.setPrimaryTypeOOB(getOnboardingInfo().departmentName);
			
			thumbnailCell.setIsEmptyCell(true);
			thumbnailCell.linkedDocumentReceived(template, false);
		}
		else
		{
			EMTemplateManager manager = EMTemplateManager.manager(getContextId());
			EMTemplate template = manager.resolveTemplate(templateId);
			
			// An id the manager cannot resolve is not passed to the cell.
			if (template != null)
			{
				thumbnailCell.linkedDocumentReceived(template, false);
			}
		}
	}
	
	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}
	
	public boolean getHasNextButton()
	{
		return false;
	}
	
	/**
	 * Finds the column at the left edge from the scroll offset and scrolls one column back,
	 * wrapping to the last. Example: offset 500 with _rowHeight 245 gives column 2, so column 1 is
	 * shown; offsets 0 to 244 give column 0, so the last template is shown.
	 */
	private void carouselPrevious()
	{
		double sensitivity = 0.1;

		int trueColumnWidth = _rowHeight; //Each cell is a square so they will match the row height
		
		int offsetX = _gridView.getContentOffsetX();
		
		int columnIndex = offsetX / trueColumnWidth;
		
		int numberOfColumns = getOnboardingInfo().templateIds.size();
		
		if (columnIndex > 0)
		{
			if (0 < sensitivity)
			{
				columnIndex = (int)Math.floor((double)(columnIndex - 1));
			}
		}
		else
		{
			// Wrap around to the last column
			columnIndex = -1;
		}
		
		if (columnIndex < 0)
		{
			columnIndex = numberOfColumns - 1;
		}
		
		CPCellPath path = new CPCellPath(0, 0, columnIndex);
		_gridView.scrollCellIntoView(path, true, null);
	}
	
	/**
	 * Takes the column under the right edge of the viewport and scrolls it into view, wrapping to
	 * the first. Example: offset 0, width 1000 and _rowHeight 245 give 1000/245 = 4, so column 4,
	 * the one cut off at the right, comes into view; once that index reaches the template count,
	 * column 0 is shown.
	 */
	private void carouselNext()
	{
		double sensitivity = 0.9;
		
		int trueColumnWidth = _rowHeight; //Each cell is a square so they will match the row height
		
		int offsetX = _gridView.getContentOffsetX() + _gridView.getCurrentWidth();

		int columnIndex = offsetX / trueColumnWidth;
		
		int numberOfColumns = getOnboardingInfo().templateIds.size();
		
		if (columnIndex < numberOfColumns)
		{
			if (0 > sensitivity)
			{
				columnIndex = (int)Math.floor((double)(columnIndex + 1));
			}
		}
		
		if (columnIndex >= numberOfColumns)
		{
			columnIndex = 0;
		}
		
		CPCellPath path = new CPCellPath(0, 0, columnIndex);
		_gridView.scrollCellIntoView(path, true, null);
	}
	
	@Override
	public void beforeShowPage()
	{
		super.beforeShowPage();
		// Arrows start hidden, and layoutContentContainer shows them only if the row overflows.
		_arrowLeft.setIsHidden(true);
		_arrowRight.setIsHidden(true);
		setupGridDSH();
	}
	
	@Override
	protected int layoutContentContainer(int width, int top, int right, int bottom)
	{
		int availableHeight = bottom - top;
		int maxHeight = availableHeight;
		
		CPTheme theme = getCurrentTheme();
		int padding = theme.getPadding30();
		
		int contentYPos = (getIsSmallScreen() ? padding : theme.getPadding10());
		
		maxHeight -= 2 * padding;
		
		int maxWidth = Math.min(getMaxGridWidth(), width);
		
		// The data source is rebuilt on the first layout, or when the recorded width and the
		// current small-screen mode disagree because the screen crossed smallScreenWidth.
		if (_previousWidth == 0 || (getIsSmallScreen() && _previousWidth > SPEvoNewUserView.smallScreenWidth) || (!getIsSmallScreen() && _previousWidth <= SPEvoNewUserView.smallScreenWidth))
		{
			// Records the theme's screen width, not the layout width argument.
			_previousWidth = this.getCurrentTheme().getScreenWidth();
			setupGridDSH();
		}
		
		_arrowLeft.setIsHidden(true);
		_arrowRight.setIsHidden(true);
		
		int gridHeight = 0;
		int numberOfColumns = 0;
		
		if (getIsSmallScreen() == true)
		{
			int columns = getOnboardingInfo().templateIds.size();
			// Small screens use whole columns: a width of 700 with a 250 target gives floor(2.8) *
			// 250 = 500, and a single template uses just 250.
			maxWidth = (columns == 1 ? _targetColumnWidth : ((int)Math.floor((double)width / (double)_targetColumnWidth)) * _targetColumnWidth);
			
			_smallScreenDSH.onSizeChanged(_gridView, maxWidth, 0);
			
			numberOfColumns = _smallScreenDSH.numberOfColumns;
			
			int numberOfRows = _smallScreenDSH.getNumberOfRowsInSection(0);
			_gridView.rowSpacing = (numberOfRows > 1 ? this.getCurrentTheme().getPadding5() : 0);
			// The grid height covers all rows, e.g. 3 rows of 250 with spacing 5 give 3 * 255 =
			// 765.
			gridHeight = numberOfRows * (_smallScreenDshRowHeight + _gridView.rowSpacing);
		}
		else
		{
			_gridView.rowSpacing = 0;
			// Large screens get one row at most 250 density units high, capped by the height left
			// after padding; the cells are square at that height minus padding5.
			gridHeight = Math.min(NativeUIUtility.utility().densify(250), maxHeight);
			_rowHeight = gridHeight - theme.getPadding5();
			_largeScreenDSH.onSizeChanged(_gridView, maxWidth, gridHeight);
			numberOfColumns = _largeScreenDSH.numberOfColumns;
		}
		
		int gridWidth = maxWidth;
		
		if (getIsSmallScreen() == false && numberOfColumns > 1)
		{
			// Arrows appear only when the squares plus their spacing exceed the grid width, e.g. 6
			// columns of 245 with spacing 5 give 1500, which is above a width of 1200.
			int totalWidth = (_rowHeight * numberOfColumns) + (numberOfColumns * _gridView.columnSpacing);
			if (totalWidth > maxWidth)
			{
				_arrowLeft.setIsHidden(false);
				_arrowRight.setIsHidden(false);
			}
		}
		
		int xPosition = 0;
		if (getIsSmallScreen() == true)
		{
			// Centres the small-screen grid: a width of 700 and a grid of 500 give x = 100; the
			// large-screen grid starts at 0.
			xPosition = (width / 2) - (gridWidth / 2);
		}

		getContentContainer().measureView(_gridView, xPosition, contentYPos, gridWidth, gridHeight, 1.0);
		
		int yPosition = contentYPos + gridHeight;
		
		int arrowSize = _arrowLeft.getCalculatedWidth();
		int horizontalMargin = getIsSmallScreen() ? theme.getPadding10() : theme.getPadding40();
		// The arrows are centred vertically on the grid. viewY adds top because the arrows are
		// measured in this view, while the grid sits inside the content container.
		int viewY = top + contentYPos + gridHeight / 2 - arrowSize / 2;
		
		measureView(_arrowLeft, horizontalMargin, viewY, arrowSize, arrowSize, 1.0);
		measureView(_arrowRight, right - arrowSize - horizontalMargin, viewY, arrowSize, arrowSize, 1.0);
		
		// Extra bottom padding is added only when a small-screen grid fills the available height;
		// the returned value is the grid's bottom edge plus that padding.
		if (getIsSmallScreen() == true && yPosition >= availableHeight)
		{
			yPosition += theme.getPadding30();
		}
		
		return yPosition;
	}
}
