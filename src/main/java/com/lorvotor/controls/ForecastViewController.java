/*
 * Presents a forecast settings screen for a widget: a wrapped description label, a cell showing
 * how many periods to forecast, and a bottom button area holding a Forecast button. Subclasses
 * supply the description key, the starting period count, the cells to lay out and the forecast
 * action itself. Tapping the periods cell opens a popup list of counts; picking one writes
 * _periodsToForecast and refreshes the cell text, so a subclass's forecast() can read the chosen
 * count. A close button in the navigation bar and the escape key both close the screen.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

@SuppressWarnings("static-method")
public abstract class ForecastViewController extends RPViewControllerBase {
	/**
	 * Contains the label at the top-most area for info about the forecast settings.
	 */
	CPLabel _descriptionLabel;
	
	/**
	 * Uses the RPEditorSettingsStringCell to display an item for forecast periods and to open the period
	 * picker dropdown.
	 */
	protected RPEditorSettingsStringCell _periodsCell;
	
	/**
	 * Data info for the periods picker.
	 */
	RPEditorSettingsInfo _periodsCellInfo;
	
	/**
	 * Area for the Forecast button.
	 */
	CPButtonAreaView _buttonArea;
	
	/**
	 * Widget to create a forecast for.
	 */
	protected Widget _widget;
	
	/**
	 * Indicates the number of periods/datapoints to forecast.
	 */
	protected int _periodsToForecast;
	
	/**
	 * Block to execute when the widget has been updated.
	 */
	protected ObjectBlock _widgetUpdatedBlock;
	
	/**
	 * Constructor.
	 */
	public ForecastViewController(Widget widget, ObjectBlock widgetUpdatedBlock)
	{
		_widget = widget;
		_widgetUpdatedBlock = widgetUpdatedBlock;
	}
	
	@Override
	public void loadSubviews()
	{
		super.loadSubviews();
		
		this._descriptionLabel = new CPLabel();
		
		// The text comes from the subclass key, so getDescriptionLabelKey must already work when
		// the subviews are loaded.
		this._descriptionLabel.setText(NativeEMLocalizeUtil.localize(this.getDescriptionLabelKey()));
		this._descriptionLabel.setTextWrapping(true);
		this._descriptionLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		 
		this.getView().addView(this._descriptionLabel);
		
		this._periodsCell = new RPEditorSettingsStringCell("periodsToForecast");
		
		this._periodsCellInfo = new RPEditorSettingsInfo();
		this._periodsCellInfo.displayNameLocalizationKey = EMLocalizationKeys.forecastPeriodsToForecast;
		// The cell's starting text is read from _periodsToForecast only once, here; if a subclass
		// sets the count after loadSubviews, the cell keeps showing the old number until the
		// picker updates it.
		this._periodsCellInfo.displayString = Integer.toString(this._periodsToForecast);
		// A click on the cell opens the period picker popup; the cell is not edited in place.
		this._periodsCellInfo.itemClickedAction = new ObjectBlock()
		{
			/**
			 * @see com.lorvotor.controls.ObjectBlock#invoke(java.lang.Object)
			 */
			@Override
			public void invoke(Object sender)
			{
				ForecastViewController.this.showPeriodsToForecastPicker();
			}
		};
		
		this._periodsCell.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
		this._periodsCell.setBorderWidth(ThemeManager.theme().getBorderWidth1());
		this._periodsCell.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		
		this._periodsCell.setData(this._periodsCellInfo);
		this._periodsCell.getButton().setFont(ThemeManager.theme().getBoldFont());
		
		// No background highlight on hover.
		this._periodsCell.setDisableBackgroundHighlights(true);
		
		this.getView().addView(this._periodsCell);
		
		this._buttonArea = new CPButtonAreaView();
		this.getView().addView(this._buttonArea);
		
		// The Forecast button hands off entirely to the subclass's forecast(); the point arguments
		// of the block are ignored.
		this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecast), new PointExecutionBlock()
		{
			@Override
			public void invoke(int arg0, int arg1)
			{
				ForecastViewController.this.forecast();
			}
		}, CPIconButtonStyle.ACCENT);
	}

	@Override
	public void viewDidLoad()
	{
		super.viewDidLoad();
		this.getView().setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		
		this.setTitleIcon(EMIcons.icons().getMagicBallIcon());
		
		// The close button sits in the right bar slot, and getHideCustomBackButton below hides the
		// back button.
		CPIconLabelButton closeButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
		{
			@Override
			public void invoke(int arg0, int arg1)
			{
				ForecastViewController.this.close();
			}	
		});
		
		this.addRightBarButtonItem(closeButton);
	}
	
	private void showPeriodsToForecastPicker()
	{
		// Highest number of periods offered in the picker.
		int numberOfPeriodsToDisplay = 12;
		
		ArrayList<RPForecastNumberListItem> items = new ArrayList<RPForecastNumberListItem>();
		
		// Counts run from the subclass's initial value up to 12 inclusive: an initial value of 3
		// gives the ten items 3 to 12, and an initial value above 12 gives an empty list. The item
		// equal to the current count is passed as selected.
		for (int i = this.getInitalPeriodsToForecast(); i <= numberOfPeriodsToDisplay; i++)
		{
			RPForecastNumberListItem item = new RPForecastNumberListItem(i, this._periodsToForecast == i, new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object sender)
				{
					// The chosen item arrives as the sender and is read as an int, with 0 passed
					// as the default. The cell then gets the new text and is resized and laid out
					// again before its dropdown is shown.
					ForecastViewController.this._periodsToForecast = NativeDataLayerUtility.toInt(sender, 0);
					ForecastViewController.this._periodsCell.setButtonText(Integer.toString(ForecastViewController.this._periodsToForecast));
					ForecastViewController.this._periodsCell.triggerSizeChanged();
					ForecastViewController.this._periodsCell.layoutCell();
					ForecastViewController.this._periodsCell.showDropDown();
					
					return true;
				}
			});
			
			items.add(item);
		}
		
		this._periodsCell.showCellPopup(items);
	}
	
	protected abstract String getDescriptionLabelKey();
	protected abstract void forecast();
	protected abstract int getInitalPeriodsToForecast();
	protected abstract ArrayList getCells();

	
	@Override
	public void layoutSubviews(int width, int height) 
	{
		super.layoutSubviews(width, height);
		
		// Narrow widths get the smaller padding-20 side margin and wider ones the padding-40
		// margin. The label and every cell span the width minus both side margins.
		int sidePadding = 0;
		if (ThemeManager.theme().isSmallArea(width))
		{
			sidePadding = ThemeManager.theme().getPadding20();
		}
		else
		{
			sidePadding = ThemeManager.theme().getPadding40();
		}
		
		int padding = ThemeManager.theme().getPadding10();
		int cellHeight = ThemeManager.theme().resolveItemGuide(CPTheme.buttonGuideStyleLarge).getHeight();
		int itemWidth = width - 2*sidePadding;
		
		//calculate the button area's height
		int buttonHeight = this._buttonArea.getCalculatedHeight(width);
		// The button area is pinned to the bottom edge across the full width, ignoring the side
		// padding.
		this.getView().measureView(this._buttonArea, 0, (height - buttonHeight), width, buttonHeight, 1.0);
		
		this._descriptionLabel.calculateSizeToFit(itemWidth);
		int descriptionHeight = this._descriptionLabel.getCalculatedHeight();
		// The description sits one padding below the top and is drawn at the theme's rest opacity.
		this.getView().measureView(this._descriptionLabel,
								   sidePadding,
								   padding,
								   itemWidth,
								   descriptionHeight, ThemeManager.theme().getRestOpacity());
	
		//Layout the rest of the settings items.
		
		ArrayList cells = this.getCells();
		int runningTopMargin = padding*2;
		
		// Cells start one padding below the description's bottom, since the description itself
		// already sits one padding down. Each later cell moves down by cellHeight plus padding:
		// with padding 10, description height 40 and cellHeight 50, the cell tops are 60, 120,
		// 180.
		int top = descriptionHeight + runningTopMargin;
		
		for (int i = 0; i < cells.size(); i++)
		{
			// Every element returned by getCells must be a CPGridViewCellBase, or this cast
			// throws. _periodsCell gets a frame only if the subclass includes it in that list.
			CPGridViewCellBase cell = (CPGridViewCellBase) cells.get(i);
			this.getView().measureView(cell, sidePadding, top, itemWidth, cellHeight);
			
			top = top + padding + cellHeight;
		}
	}
	
	@Override
	protected EscapeKeyCloseMode getEscapeKeyMode()
	{
		return EscapeKeyCloseMode.CLOSE;
	}
	
	/**
	 * Together these overrides hide the default back button and turn on the title icon and the
	 * custom navigation bar, which viewDidLoad fills with the magic-ball icon and the close
	 * button.
	 */
	@Override
	protected boolean getHideCustomBackButton()
	{
		return true;
	}
	
	@Override
	protected boolean getHasTitleIcon()
	{
		return true;
	}
	
	@Override
	protected boolean getCustomNavBarExeperience()
	{
		return true;
	}
}
