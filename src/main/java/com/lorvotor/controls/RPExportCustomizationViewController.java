/*
 * Base screen for exporting a dashboard: it builds the nav bar, an editable dashboard title, two
 * divider views and a bottom button area holding a single export button. Layout places the title
 * header at the top and pins the button area to the bottom, then hands the full size to the
 * subclass's layoutContent. Subclasses supply the export action, button text, right header
 * content, help, content layout, and a hook that fires whenever the theme's small-area test
 * changes for the available width. Title edits write to the shared RPExportDashboardObject and
 * re-trigger layout. viewDidLoad must run before layoutSubviews, since layout uses the views it
 * creates.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;

import java.util.ArrayList;

public abstract class RPExportCustomizationViewController extends ViewControllerBase
{
	protected int _titleIconY;
	protected RPExportDashboardObject _dashboardData;
    protected CPButtonAreaView _buttonArea;
    protected int _smallPadding;
    protected int _mediumPadding;
    protected int _largeCellHeight;
    protected int _extraLargeCellHeight;
    protected int _smallCellHeight;
   	protected CPIconLabelButton _editTitleIcon;
   	protected int _editTitleIconSize;
   	
   	
   	protected CPViewBase _separatorH;
   	protected CPViewBase _separatorV;
   	/**
   	 * Running y offset during layout: reset to 0 each pass and advanced by one small cell height
   	 * past the header, so layoutContent sees where the header ends.
   	 */
   	protected int _top;
   	CPOverflowLabel _mainTitle;
   	/**
   	 * One density-scaled pixel, set in the constructor.
   	 */
   	protected int _sh;
   	/**
   	 * Height given to the bottom button area in the most recent layout pass.
   	 */
   	protected int _bah;
   	/**
   	 * Available width minus the medium padding on both sides.
   	 */
   	protected int _resolvedWidth;
   	protected boolean _isSmallScreen;
   	protected String _popupId;
   	protected abstract void layoutContent(int availableWidth, int availableHeight);
   	
   	protected abstract String getDoneButtonText();
   	protected abstract void exportDashboardData();
   	
   	protected abstract int getRightHeaderContentWidth();
   	protected abstract void layoutRightHeaderContent(int availableWidth, int availableHeight);
   	
   	protected abstract void applyLayoutForScreenSize(boolean isSmallScreen);
   	
   	protected abstract void openHelp();
   	
   	protected CPIconLabelButton _exportButton;
   	
	public RPExportCustomizationViewController(RPExportDashboardObject data)
	{
		_dashboardData = data;
		_smallPadding = ThemeManager.theme().getPadding10();
        _mediumPadding = ThemeManager.theme().getPadding20();
        _largeCellHeight = ThemeManager.theme().getLargeHitSize();
        _extraLargeCellHeight = ThemeManager.theme().getExtraLargeHitSize();
        _smallCellHeight = ThemeManager.theme().getSmallHitSize();
        _sh = NativeUIUtility.utility().densify(1);

	}

	/**
	 * contextId is not used; this delegates to the single-argument constructor.
	 */
	public RPExportCustomizationViewController(String contextId, RPExportDashboardObject data)
	{
		this(data);
	}
	
	@Override
	public void viewDidLoad()
	{
		super.viewDidLoad();
		
		this.setTitleIcon(EMIcons.icons().getExportIcon());
        this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportDashboard));
	    this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
	    {
	        public void invoke(int x, int y)
	        {               
	            close();
	        }
	    }));
	    // The help button is added only when not running embedded.
	    if(!SdkUtility.isEmbedded()) 
	    {
		    this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock()
		    {
		        public void invoke(int x, int y)
		        {               
		        	openHelp();
		        }
		    }));
	    }
	    
	    
        _editTitleIcon = new CPIconLabelButton(CPTheme.itemGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _editTitleIcon.setIcon(EMIcons.icons().getEditIcon());
        _editTitleIcon.setClipToBounds(true);
        _editTitleIcon.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int screenX, int screenY)
            {
                editTitle();
            }
        });
        this.getView().addView(_editTitleIcon);
        
        _mainTitle = new CPOverflowLabel();
        _mainTitle.setClipToBounds(true);
        _mainTitle.setText(_dashboardData.getTitle());
        _mainTitle.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _mainTitle.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        
        this.getView().addView(_mainTitle);
        
        _separatorV = new CPViewBase();
    	_separatorV.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
    	addSubview(_separatorV);
    	

        _separatorH = new CPViewBase();
		_separatorH.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
    	addSubview(_separatorH);

    	_buttonArea = new CPButtonAreaView();
	    // When the button area changes size, layout runs again so its new height is measured and
	    // the content above it is resized.
	    _buttonArea.notifySizeChangedBlock = new ExecutionBlock()
	    {
	        
	        @Override
	        public void invoke()
	        {
	            triggerLayout();
	            
	        }
	    };
		   
        this.getView().addView(_buttonArea);
        // The export button goes to the right side only if a subclass overrides
        // getExportButtonLocationRight; by default it is centered.
        if(getExportButtonLocationRight())
        {
        	_exportButton = _buttonArea.addRightButton(null, this.getDoneButtonText(),
	                    new PointExecutionBlock()
	            {
	                @Override
	                public void invoke(int screenX, int screenY)
	                {
	                	exportDashboardData();
	                }
	            }, CPIconButtonStyle.ACCENT);
        }
        else
        {
        	_exportButton = _buttonArea.addCenterButton(null, this.getDoneButtonText(),
                    new PointExecutionBlock()
            {
                @Override
                public void invoke(int screenX, int screenY)
                {
                	exportDashboardData();
                }
            }, CPIconButtonStyle.ACCENT);

        }
        // Starts false, so the first layout calls applyLayoutForScreenSize only if the width
        // already counts as small.
        _isSmallScreen = false;
	}
	
	protected boolean getExportButtonLocationRight() 
	{
		return false;
	}
	
	protected String getDocumentTitle()
	{
		return this._mainTitle.getText();
	}
	
	@Override
	protected EscapeKeyCloseMode getEscapeKeyMode() 
	{
		return EscapeKeyCloseMode.CLOSE;
	}
	
	
	@Override
    protected boolean getCustomNavBarExeperience()
    {
        return true;
    }

	@Override
	public boolean getHasNavBar()
	{
		return true;
	}
	
	@Override
	protected boolean getHasTitleIcon() 
	{
		return true;
	}
	
	protected boolean getHasHeaderContent()
	{
		return true;
	}

	
	@Override
	public void layoutSubviews(int availableWidth, int availableHeight)
	{
		super.layoutSubviews(availableWidth, availableHeight);
		
		// The hook runs only when the small-area result flips, not on every layout pass.
		if(_isSmallScreen != ThemeManager.theme().isSmallArea(availableWidth))
		{
			_isSmallScreen = ThemeManager.theme().isSmallArea(availableWidth);
			applyLayoutForScreenSize(_isSmallScreen);
		}
		
		_resolvedWidth = availableWidth - 2 * _mediumPadding;
		_top = 0;
	    

		if(getHasHeaderContent())
		{
			_editTitleIcon.setColor(ColorUtility.convertToNative(ColorUtility.lightenOrDarkenColor(ThemeManager.theme().getForegroundColor().getColor(), .20)));
			_editTitleIcon.calculateSizeToFit();
			_editTitleIconSize = _editTitleIcon.getCalculatedWidth();
	        _mainTitle.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
	        _mainTitle.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
	        _mainTitle.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
	
	        // Example: a resolved width of 600, an icon of 32, small padding of 10 and right
	        // content of 100 leave 458 for the title.
	        int titleWidth = _resolvedWidth - _editTitleIconSize - _smallPadding - getRightHeaderContentWidth();
	        _mainTitle.calculateSize(titleWidth);
	        // A shorter title keeps its own width, so the edit icon sits directly after the text
	        // rather than at the far edge.
	        int layoutWidth = Math.min(titleWidth, _mainTitle.getCalculatedWidth());
	        
	        int layoutHeight = _mainTitle.getCalculatedHeight();
	        // Centers the title in a row one small cell high; for example, a cell height of 40 and
	        // a text height of 20 give a top of 10.
	        int layoutTop = _top + (_smallCellHeight/2 - layoutHeight/2);
	        
	        _titleIconY = _top + (_smallCellHeight/2 - _editTitleIconSize/2);
	        getView().measureView(_mainTitle, _mediumPadding, layoutTop, layoutWidth, layoutHeight, 1);
	        getView().measureView(_editTitleIcon, _mediumPadding + layoutWidth + _smallPadding, _titleIconY, _editTitleIconSize, _editTitleIconSize, 1);
	        layoutRightHeaderContent(availableWidth, availableHeight);
	        _top += _smallCellHeight;
		}
        
    
        // The export button is sized first so the button area height reflects its current text.
        _exportButton.calculateSizeToFit();
        _bah = _buttonArea.getCalculatedHeight(availableWidth);                
        // Pins the button area to the bottom across the full width, without side padding.
        this.getView().measureView(_buttonArea, 0, availableHeight - _bah, availableWidth, _bah, 1);
        
        layoutContent(availableWidth, availableHeight);
	
	}
	
	
	protected String showAnnotationEditor(CPAnnotationView annotationView)
	{
		return annotationView.show();
	}
	
	/**
	 * Opens a text editor on the current title; an empty result leaves the title unchanged, while
	 * layout is triggered either way so the title width is recomputed.
	 */
	public void editTitle() 
	{
		CPPopupManager.showTextEditorPopup(_mainTitle, _dashboardData.getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.editVisualizationTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), 
				EMIcons.icons().getEditIcon(), new StringBlock()
		{
			public void invoke(String newValue) 
			{
				if(!newValue.equals(""))
				{
					_dashboardData.setTitle(newValue);
					_mainTitle.setText(_dashboardData.getTitle());
				}
				triggerLayout();
			}

				});
	}
	
	protected CPViewBase resolveRootView()
	{
		return EMUtility.getRootView();
	}
	
	
	/**
	 * Returns null, so this controller supplies no overflow items for any cell.
	 */
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}
	
}
