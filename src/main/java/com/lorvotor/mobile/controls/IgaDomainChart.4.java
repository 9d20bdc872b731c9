package com.lorvotor.mobile.controls;
import android.view.View;

/**
 * Chart view that exposes the properties of an underlying DomainChart.
 */
public class IgaDomainChart extends View
{
	/******************** EXTERNAL METHODS ********************/
	/**
	 * Returns the right Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs.
	 * @return The double representing the right Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipTitleTextMarginRight ( )
	{
		// NaN rather than 0 marks an unset margin, so a caller can tell an explicit 0 from no
		// margin at all.
		if ( ( getDomainChart_i( ).getDataToolTipTitleTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipTitleTextMargin( ).getRight( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the right Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs.
	 * @param value The double representing the right Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs to set.
	 */
	public void setDataToolTipTitleTextMarginRight ( double value )
	{
		// The margin must exist before one side is set; ensure creates it on the first setter
		// call.
		ensureDataToolTipTitleTextMargin( );
		getDomainChart_i( ).getDataToolTipTitleTextMargin( ).setRight( value );
	}
	
	/**
	 * Returns the top Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs.
	 * @return The double representing the top Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipTitleTextMarginTop ( )
	{
		if ( ( getDomainChart_i( ).getDataToolTipTitleTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipTitleTextMargin( ).getTop( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the top Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs.
	 * @param value The double representing the top Thickness value of the Thickness object representing the margin of the data tool tip title text in DIPs to set.
	 */
	public void setDataToolTipTitleTextMarginTop ( double value )
	{
		ensureDataToolTipTitleTextMargin( );
		getDomainChart_i( ).getDataToolTipTitleTextMargin( ).setTop( value );
	}
	
	/**
	 * Creates an empty title text margin if none is set yet.
	 */
	private void ensureDataToolTipTitleTextMargin ( )
	{
		// An existing margin is kept so sides that were set earlier are not lost.
		if ( ( getDomainChart_i( ).getDataToolTipTitleTextMargin( ) != null ) )
		{
			return;
		}
		
		// After this, the other three title margin getters stop returning NaN and report the new
		// Thickness's defaults for the sides not yet set.
		getDomainChart_i( ).setDataToolTipTitleTextMargin(new Thickness());
	}
	
	/**
	 * A Brush representing the text color of the title of the data tool tips for this chart.
	 * @return The Brush representing the text color of the title of the data tool tips for this chart.
	 */
	public IgaBrush getDataToolTipTitleTextColor ( )
	{
		// The inner brush is converted on every call, so the returned IgaBrush reflects the
		// chart's current title text color.
		return ComponentUtil.fromBrush(getDomainChart_i().getDataToolTipTitleTextColor());
	}
	
	/**
	 * A Brush representing the text color of the title of the data tool tips for this chart.
	 * @param value The Brush representing the text color of the title of the data tool tips for this chart to set.
	 */
	public void setDataToolTipTitleTextColor ( IgaBrush value )
	{
		// The IgaBrush is converted before storing; the chart holds the converted brush.
		getDomainChart_i().setDataToolTipTitleTextColor(ComponentUtil.toBrush(value));
	}
	
	/**
	 * The name of the font family used for the title of the data tool tips represented as an string.
	 * @return The name of the font family used for the title of the data tool tips represented as an string.
	 */
	public String getDataToolTipTitleTextFontFamily ( )
	{
		// "Verdana" is the family reported when no title text style is set; it must match the
		// default family the size and style setters pass.
		return AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipTitleTextStyle(), "Verdana");
	}
	
	/**
	 * The name of the font family used for the title of the data tool tips represented as an string.
	 * @param fontFamily The name of the font family used for the title of the data tool tips represented as an string.
	 */
	public void setDataToolTipTitleTextFontFamily ( String fontFamily )
	{
		// The size 11.0 and style 0 passed here are the defaults used for the parts of the style
		// not set yet, matching what getDataToolTipTitleTextFontSize and
		// getDataToolTipTitleTextFontStyle report when no style exists.
		getDomainChart_i().setDataToolTipTitleTextStyle(AndroidAPIConverter.setFontFamily(getDomainChart_i().getDataToolTipTitleTextStyle(), fontFamily, 11.0d, 0));
	}
	
	/**
	 * The size of the font used for the title of the data tool tips in DIPs.
	 * @return The size of the font used for the title of the data tool tips in DIPs.
	 */
	public double getDataToolTipTitleTextFontSize ( )
	{
		// 11.0 DIPs is reported when no title text style is set; for example, setting only the
		// family to "Arial" leaves this at 11.0.
		return AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipTitleTextStyle(), 11.0d);
	}
	
	/**
	 * The size of the font used for the title of the data tool tips in DIPs.
	 * @param size The size of the font used for the title of the data tool tips in DIPs.
	 */
	public void setDataToolTipTitleTextFontSize ( double size )
	{
		// The new style is built from the current one, so a family or style set earlier is kept
		// and only the size changes; "Verdana" and 0 fill in when no style exists yet.
		getDomainChart_i().setDataToolTipTitleTextStyle(AndroidAPIConverter.setFontSize((getDomainChart_i().getDataToolTipTitleTextStyle()), size, "Verdana", 0));
	}
	
	/**
	 * A font style value for the title of the data tool tips for this chart.
	 * @return An int representing the font style for the title of the data tool tips for this chart.
	 */
	public int getDataToolTipTitleTextFontStyle ( )
	{
		// 0 is reported when no title text style is set, the same default the family and size
		// setters pass.
		return AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipTitleTextStyle(), 0);
	}
	
	/**
	 * A font style value for the title of the data tool tips for this chart.
	 * @param style An int representing the font style for the title of the data tool tips for this chart.
	 */
	public void setDataToolTipTitleTextFontStyle ( int style )
	{
		// Built from the current style, so only the style value changes; the family and size fall
		// back to "Verdana" and 11.0 when no style exists.
		getDomainChart_i().setDataToolTipTitleTextStyle(AndroidAPIConverter.setFontStyle((getDomainChart_i().getDataToolTipTitleTextStyle()), style, "Verdana", 11.0d));
	}
	
	/**
	 * Gets how the label of the data item for this chart is displayed as an item of the data context tool tips.
	 * @return One of the DataLegendLabelMode values representing how the label of the data item for this chart is displayed as an item of the data context tool tips.
	 */
	public DataLegendLabelMode getDataToolTipLabelDisplayMode ( )
	{
		return getDomainChart_i( ).getDataToolTipLabelDisplayMode( );
	}
	
	/**
	 * Sets how the label of the data item for this chart is displayed as an item of the data context tool tips.
	 * @param mode One of the DataLegendLabelMode values representing how the label of the data item for this chart is displayed as an item of the data context tool tips to set.
	 */
	public void setDataToolTipLabelDisplayMode ( DataLegendLabelMode mode )
	{
		getDomainChart_i( ).setDataToolTipLabelDisplayMode( mode );
	}
	
	/**
	 * Gets a Brush representing the text color of the labels of the data tool tips for this chart.
	 * @return A Brush representing the text color of the labels of the data tool tips for this chart.
	 */
	public IgaBrush getDataToolTipLabelTextColor ( )
	{
		return ComponentUtil.fromBrush(getDomainChart_i().getDataToolTipLabelTextColor());
	}
	
	/**
	 * Sets a Brush representing the text color of the labels of the data tool tips for this chart.
	 * @param value A Brush representing the text color of the labels of the data tool tips for this chart to set.
	 */
	public void setDataToolTipLabelTextColor ( IgaBrush value )
	{
		getDomainChart_i().setDataToolTipLabelTextColor(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets the bottom Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @return The double representing the bottom Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipLabelTextMarginBottom ( )
	{
		// NaN means the label margin is unset; once any side is set, every side reads as a number.
		if ( ( getDomainChart_i( ).getDataToolTipLabelTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipLabelTextMargin( ).getBottom( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the bottom Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @param value The double representing the bottom Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs to set.
	 */
	public void setDataToolTipLabelTextMarginBottom ( double value )
	{
		// Ensure first: setting one side on a null margin would otherwise throw a
		// NullPointerException.
		ensureDataToolTipLabelTextMargin( );
		getDomainChart_i( ).getDataToolTipLabelTextMargin( ).setBottom( value );
	}
	
	/**
	 * Gets the left Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @return The double representing the left Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipLabelTextMarginLeft ( )
	{
		if ( ( getDomainChart_i( ).getDataToolTipLabelTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipLabelTextMargin( ).getLeft( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the left Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @param value The double representing the left Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs to set.
	 */
	public void setDataToolTipLabelTextMarginLeft ( double value )
	{
		ensureDataToolTipLabelTextMargin( );
		getDomainChart_i( ).getDataToolTipLabelTextMargin( ).setLeft( value );
	}
	
	/**
	 * Gets the right Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @return The double representing the right Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipLabelTextMarginRight ( )
	{
		if ( ( getDomainChart_i( ).getDataToolTipLabelTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipLabelTextMargin( ).getRight( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the right Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @param value The double representing the right Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs to set.
	 */
	public void setDataToolTipLabelTextMarginRight ( double value )
	{
		ensureDataToolTipLabelTextMargin( );
		getDomainChart_i( ).getDataToolTipLabelTextMargin( ).setRight( value );
	}
	
	/**
	 * Gets the top Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @return The double representing the top Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs, or NaN if no margin is set.
	 */
	public double getDataToolTipLabelTextMarginTop ( )
	{
		if ( ( getDomainChart_i( ).getDataToolTipLabelTextMargin( ) != null ) )
		{
			return getDomainChart_i( ).getDataToolTipLabelTextMargin( ).getTop( );
		}
		
		return Double.NaN;
	}
	
	/**
	 * Sets the top Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs.
	 * @param value The double representing the top Thickness value of the Thickness object representing the margin of the data tool tip label text in DIPs to set.
	 */
	public void setDataToolTipLabelTextMarginTop ( double value )
	{
		ensureDataToolTipLabelTextMargin( );
		getDomainChart_i( ).getDataToolTipLabelTextMargin( ).setTop( value );
	}
	
	/**
	 * Creates an empty label text margin if none is set yet.
	 */
	private void ensureDataToolTipLabelTextMargin ( )
	{
		// Only create a margin when none exists, so one-side setters never reset the sides already
		// set.
		if ( ( getDomainChart_i( ).getDataToolTipLabelTextMargin( ) != null ) )
		{
			return;
		}
		
		// The label margin is separate from the title margin; setting one never creates the other.
		getDomainChart_i( ).setDataToolTipLabelTextMargin(new Thickness());
	}
	
	/**
	 * Gets the name of the font family used for the labels of the data tool tips for this chart represented as an string.
	 * @return The name of the font family used for the labels of the data tool tips.
	 */
	public String getDataToolTipLabelTextFontFamily ( )
	{
		// The label text defaults ("Verdana", 11.0, 0) mirror the title text defaults; changing
		// one without the others makes a getter disagree with what a setter creates.
		return AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipLabelTextStyle(), "Verdana");
	}
	
	/**
	 * Sets the name of the font family used for the labels of the data tool tips for this chart represented as an string.
	 * @param fontFamily The name of the font family used for the labels of the data tool tips.
	 */
	public void setDataToolTipLabelTextFontFamily ( String fontFamily )
	{
		// Size 11.0 and style 0 fill in the parts of a label style that is not set yet.
		getDomainChart_i().setDataToolTipLabelTextStyle(AndroidAPIConverter.setFontFamily(getDomainChart_i().getDataToolTipLabelTextStyle(), fontFamily, 11.0d, 0));
	}
	
	/**
	 * Gets the size of the font used for the labels of the data tool tips for this chart in DIPs.
	 * @return The size of the font used for the labels of the data tool tips for this chart.
	 */
	public double getDataToolTipLabelTextFontSize ( )
	{
		return AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipLabelTextStyle(), 11.0d);
	}
	
	/**
	 * Sets the size of the font used for the labels of the data tool tips for this chart in DIPs.
	 * @param size The size of the font used for the labels of the data tool tips for this chart.
	 */
	public void setDataToolTipLabelTextFontSize ( double size )
	{
		// Keeps the current family and style and replaces only the size; the defaults apply only
		// when no label style exists.
		getDomainChart_i().setDataToolTipLabelTextStyle(AndroidAPIConverter.setFontSize((getDomainChart_i().getDataToolTipLabelTextStyle()), size, "Verdana", 0));
	}
	
	/**
	 * Gets the font style value for the labels of the data tool tips for this chart.
	 * @return An int representing the style of the font used for the labels of the data tool tips.
	 */
	public int getDataToolTipLabelTextFontStyle ( )
	{
		return AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipLabelTextStyle(), 0);
	}
	
	/**
	 * Sets the font style value for the labels of the data tool tips for this chart.
	 * @param style An int representing the style of the font used for the labels of the data tool tips.
	 */
	public void setDataToolTipLabelTextFontStyle ( int style )
	{
		// Keeps the current family and size and replaces only the style value.
		getDomainChart_i().setDataToolTipLabelTextStyle(AndroidAPIConverter.setFontStyle((getDomainChart_i().getDataToolTipLabelTextStyle()), style, "Verdana", 11.0d));
	}
	
	/**
	 * Gets the domain type for the Domain Chart
	 * @return The domain type for the Domain Chart
	 */
	public DomainType getDomainType ( )
	{
		// Read-only here; this view exposes no setter for the domain type.
		return getDomainChart_i( ).getDomainType( );
	}
	
	
	/**
	 * An ordered list of sort descriptions, which are used to sort the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getSortDescriptions ( )
	{
		// Returns null when the chart has no sort descriptions; no collection is created here.
		if (getDomainChart_i().getSortDescriptions() == null) {
			return null;
		}
	
		// The wrapper is stored on the inner collection as its external object, so repeated calls
		// return the same wrapper instance for as long as the chart keeps that inner collection.
		if (getDomainChart_i().getSortDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getSortDescriptions();
			getDomainChart_i().getSortDescriptions().setExternalObject(nvc);
		}
		// The cast assumes only an IgaChartSortDescriptionCollection is ever stored as this
		// collection's external object; any other type throws ClassCastException.
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getSortDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of group sort descriptions, which are used to group sort the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getGroupSortDescriptions ( )
	{
		// Same lazy wrapping as getSortDescriptions: null when absent, otherwise one wrapper
		// cached on the inner collection.
		if (getDomainChart_i().getGroupSortDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getGroupSortDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getGroupSortDescriptions();
			getDomainChart_i().getGroupSortDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getGroupSortDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of sort descriptions, which are used to group the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getGroupDescriptions ( )
	{
		if (getDomainChart_i().getGroupDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getGroupDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getGroupDescriptions();
			getDomainChart_i().getGroupDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getGroupDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of filters, which are used to filter the data of
	 * the IgaDomainChart.
	 */
	public IgaFilterExpressionCollection getFilterExpressions ( )
	{
		// Null when the chart has no filter expressions; otherwise an
		// IgaFilterExpressionCollection is created once and cached on the inner collection.
		if (getDomainChart_i().getFilterExpressions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getFilterExpressions().getExternalObject() == null) {
			IgaFilterExpressionCollection nvc = new IgaFilterExpressionCollection();
			nvc._implementation = getDomainChart_i().getFilterExpressions();
			getDomainChart_i().getFilterExpressions().setExternalObject(nvc);
		}
		return (IgaFilterExpressionCollection)getDomainChart_i().getFilterExpressions().getExternalObject();
	}

	/**
	 * An ordered list of highlight filters, which are used to filter highlighted data of
	 * the IgaDomainChart.
	 */
	public IgaFilterExpressionCollection getHighlightFilterExpressions ( )
	{
		if (getDomainChart_i().getHighlightFilterExpressions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getHighlightFilterExpressions().getExternalObject() == null) {
			IgaFilterExpressionCollection nvc = new IgaFilterExpressionCollection();
			nvc._implementation = getDomainChart_i().getHighlightFilterExpressions();
			getDomainChart_i().getHighlightFilterExpressions().setExternalObject(nvc);
		}
		return (IgaFilterExpressionCollection)getDomainChart_i().getHighlightFilterExpressions().getExternalObject();
	}

	/**
	 * An ordered list of summary descriptions, which are used to calculate summaries on the data of
	 * the IgaDomainChart.
	 */
	public IgaChartSummaryDescriptionCollection getSummaryDescriptions ( )
	{
		// Null when absent; the summary wrapper is created once and cached as the inner
		// collection's external object.
		if (getDomainChart_i().getSummaryDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getSummaryDescriptions().getExternalObject() == null) {
			IgaChartSummaryDescriptionCollection nvc = new IgaChartSummaryDescriptionCollection();
			nvc._implementation = getDomainChart_i().getSummaryDescriptions();
			getDomainChart_i().getSummaryDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSummaryDescriptionCollection)getDomainChart_i().getSummaryDescriptions().getExternalObject();
	}

	/**
	 * Gets the selection mode for IgaDomainChart
	 * @return The selection mode for IgaDomainChart
	 */
	public SeriesSelectionMode getSelectionMode ( )
	{
		return getDomainChart_i( ).getSelectionMode( );
	}
	
	/**
	 * Sets the selection mode for IgaDomainChart
	 * @param mode The selection mode for IgaDomainChart to set.
	 */
	public void setSelectionMode ( SeriesSelectionMode mode )
	{
		getDomainChart_i( ).setSelectionMode( mode );
	}
	
	/**
	 * Gets the focus mode for IgaDomainChart
	 * @return The focus mode for IgaDomainChart
	 */
	public SeriesSelectionMode getFocusMode ( )
	{
		return getDomainChart_i( ).getFocusMode( );
	}
	
	/**
	 * Sets the focus mode for IgaDomainChart
	 * @param mode The focus mode for IgaDomainChart to set.
	 */
	public void setFocusMode ( SeriesSelectionMode mode )
	{
		getDomainChart_i( ).setFocusMode( mode );
	}
	
	/**
	 * Gets the IgaBrush used to highlight a series marker corresponding to a selected item
	 * @return The IgaBrush used to highlight a series marker corresponding to a selected item
	 */
	public IgaBrush getSelectionBrush ( )
	{
		// Converted from the chart's brush on each call, like the other brush getters.
		return ComponentUtil.fromBrush(getDomainChart_i().getSelectionBrush());
	}
	
	/**
	 * Sets the IgaBrush used to highlight a series marker corresponding to a selected item
	 * @param value The IgaBrush used to highlight a series marker corresponding to a selected item to set.
	 */
	public void setSelectionBrush ( IgaBrush value )
	{
		getDomainChart_i().setSelectionBrush(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets the IgaBrush used to highlight a series marker corresponding to a focused item
	 * @return The IgaBrush used to highlight a series marker corresponding to a focused item
	 */
	public IgaBrush getFocusBrush ( )
	{
		return ComponentUtil.fromBrush(getDomainChart_i().getFocusBrush());
	}
	
	/**
	 * Sets the IgaBrush used to highlight a series marker corresponding to a focused item
	 * @param value The IgaBrush used to highlight a series marker corresponding to a focused item to set.
	 */
	public void setFocusBrush ( IgaBrush value )
	{
		getDomainChart_i().setFocusBrush(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets the selection behavior for IgaDomainChart
	 * @return The selection behavior for IgaDomainChart
	 */
	public SeriesSelectionBehavior getSelectionBehavior ( )
	{
		return getDomainChart_i( ).getSelectionBehavior( );
	}
	
	/**
	 * Sets the selection behavior for IgaDomainChart
	 * @param behavior The selection behavior for IgaDomainChart to set.
	 */
	public void setSelectionBehavior ( SeriesSelectionBehavior behavior )
	{
		getDomainChart_i( ).setSelectionBehavior( behavior );
	}
	
	/**
	 * Gets the selected series items for IgaDomainChart
	 * @return The selected series items for IgaDomainChart
	 */
	public IgaChartSelectedItemCollection getSelectedSeriesItems ( )
	{
		// The wrapper is built once and cached; later calls return the same instance even if the
		// chart's inner collection changes afterwards.
		if ( _selectedSeriesItems == null )
		{
			IgaChartSelectedItemCollection newIgaCollection = new IgaChartSelectedItemCollection( );
			ChartSelectedItemCollection innerCollection = getDomainChart_i( ).getSelectedSeriesItems( );
			
			// With no inner collection the wrapper is backed by a new empty collection instead of
			// null, so callers always get a usable collection.
			if ( innerCollection == null )
			{
				newIgaCollection._fromInner( new ChartSelectedItemCollection( ) );
			}
			else
			{
				newIgaCollection._fromInner( innerCollection );
			}
			
			_selectedSeriesItems = newIgaCollection;
		}
		
		return _selectedSeriesItems;
	}
	
	/**
	 * Sets the selected series items for IgaDomainChart
	 * @param coll The selected series items for IgaDomainChart to set.
	 */
	public void setSelectedSeriesItems ( IgaChartSelectedItemCollection coll )
	{
		// Detach the previous wrapper from its sync target before replacing it, so later edits to
		// the discarded wrapper no longer reach the chart's selection.
		if ( _selectedSeriesItems != null )
		{
			_selectedSeriesItems._setSyncTarget( null );
			_selectedSeriesItems = null;
		}
		
		// The wrapper is rebuilt from the caller's collection, so getSelectedSeriesItems returns
		// this wrapper from now on, not one built from the chart's inner collection.
		_selectedSeriesItems = new IgaChartSelectedItemCollection( )._fromOuter( coll );
		
		// The sync target is typed with ChartSelection so the wrapper can forward its items into
		// the chart's inner ChartSelectedItemCollection.
		SyncableObservableCollection__1<ChartSelection> syncTarget = new SyncableObservableCollection__1<ChartSelection>( new TypeInfo( ChartSelection.class ) );
		syncTarget._inner = getDomainChart_i( ).getSelectedSeriesItems( );
		
		// Fallback so the sync target never wraps null when the chart has no selected items
		// collection; the new collection is not given to the chart here.
		if ( syncTarget._inner == null )
		{
			syncTarget._inner = new ChartSelectedItemCollection( );
		}
		
		// Clearing comes before the target is attached, so the selection the chart held before
		// this call does not stay alongside the items taken from coll.
		syncTarget.clear( );
		// Attaching the target is the last step; doing it before the target is cleared would let
		// the clear act on the newly attached items.
		_selectedSeriesItems._setSyncTarget( syncTarget );
	}
	
	/**
	 * Gets the focused series items for IgaDomainChart
	 * @return The focused series items for IgaDomainChart
	 */
	public IgaChartSelectedItemCollection getFocusedSeriesItems ( )
	{
		// Built once and cached like the selected items; a null inner collection is replaced by a
		// new empty one so the wrapper is never backed by null.
		if ( _focusedSeriesItems == null )
		{
			IgaChartSelectedItemCollection newIgaCollection = new IgaChartSelectedItemCollection( );
			ChartSelectedItemCollection innerCollection = getDomainChart_i( ).getFocusedSeriesItems( );
			
			if ( innerCollection == null )
			{
				newIgaCollection._fromInner( new ChartSelectedItemCollection( ) );
			}
			else
			{
				newIgaCollection._fromInner( innerCollection );
			}
			
			_focusedSeriesItems = newIgaCollection;
		}
		
		return _focusedSeriesItems;
	}
	
	/**
	 * Sets the focused series items for IgaDomainChart
	 * @param coll The focused series items for IgaDomainChart to set.
	 */
	public void setFocusedSeriesItems ( IgaChartSelectedItemCollection coll )
	{
		// Same order as setSelectedSeriesItems: detach the old wrapper first so it stops pushing
		// changes into the chart's focused items.
		if ( _focusedSeriesItems != null )
		{
			_focusedSeriesItems._setSyncTarget( null );
			_focusedSeriesItems = null;
		}
		
		// Replaces the cached wrapper; getFocusedSeriesItems returns this instance until the next
		// call to this setter.
		_focusedSeriesItems = new IgaChartSelectedItemCollection( )._fromOuter( coll );
		
		SyncableObservableCollection__1<ChartSelection> syncTarget = new SyncableObservableCollection__1<ChartSelection>( new TypeInfo( ChartSelection.class ) );
		syncTarget._inner = getDomainChart_i( ).getFocusedSeriesItems( );
		
		if ( syncTarget._inner == null )
		{
			syncTarget._inner = new ChartSelectedItemCollection( );
		}
		
		// Cleared before attaching so the chart's earlier focused items are dropped and only those
		// from coll remain.
		syncTarget.clear( );
		_focusedSeriesItems._setSyncTarget( syncTarget );
	}
	
	/**
	 * An ordered list of initial sort descriptions, which are used at the initialization phase to sort the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getInitialSortDescriptions ( )
	{
		// The initial collections follow the same rule: null when absent, otherwise one wrapper
		// cached on the inner collection and returned on every call.
		if (getDomainChart_i().getInitialSortDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialSortDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getInitialSortDescriptions();
			getDomainChart_i().getInitialSortDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getInitialSortDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of initial group sort descriptions, which are used at the initialization phase to group sort the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getInitialGroupSortDescriptions ( )
	{
		if (getDomainChart_i().getInitialGroupSortDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialGroupSortDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getInitialGroupSortDescriptions();
			getDomainChart_i().getInitialGroupSortDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getInitialGroupSortDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of initial group descriptions, which are used at the initialization phase to group the data
	 * of the IgaDomainChart.
	 */
	public IgaChartSortDescriptionCollection getInitialGroupDescriptions ( )
	{
		if (getDomainChart_i().getInitialGroupDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialGroupDescriptions().getExternalObject() == null) {
			IgaChartSortDescriptionCollection nvc = new IgaChartSortDescriptionCollection();
			nvc._implementation = getDomainChart_i().getInitialGroupDescriptions();
			getDomainChart_i().getInitialGroupDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSortDescriptionCollection)getDomainChart_i().getInitialGroupDescriptions().getExternalObject();
	}

	/**
	 * An ordered list of initial filters, which are used at the initialization phase to filter the data of
	 * the IgaDomainChart.
	 */
	public IgaFilterExpressionCollection getInitialFilterExpressions ( )
	{
		if (getDomainChart_i().getInitialFilterExpressions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialFilterExpressions().getExternalObject() == null) {
			IgaFilterExpressionCollection nvc = new IgaFilterExpressionCollection();
			nvc._implementation = getDomainChart_i().getInitialFilterExpressions();
			getDomainChart_i().getInitialFilterExpressions().setExternalObject(nvc);
		}
		return (IgaFilterExpressionCollection)getDomainChart_i().getInitialFilterExpressions().getExternalObject();
	}

	/**
	 * An ordered list of initial highlight filters, which are used at the initialization phase to filter highlighted data of
	 * the IgaDomainChart.
	 */
	public IgaFilterExpressionCollection getInitialHighlightFilterExpressions ( )
	{
		if (getDomainChart_i().getInitialHighlightFilterExpressions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialHighlightFilterExpressions().getExternalObject() == null) {
			IgaFilterExpressionCollection nvc = new IgaFilterExpressionCollection();
			nvc._implementation = getDomainChart_i().getInitialHighlightFilterExpressions();
			getDomainChart_i().getInitialHighlightFilterExpressions().setExternalObject(nvc);
		}
		return (IgaFilterExpressionCollection)getDomainChart_i().getInitialHighlightFilterExpressions().getExternalObject();
	}

	/**
	 * An ordered list of initial summary descriptions, which are used at the initialization phase to calculate summaries on the data of
	 * the IgaDomainChart.
	 */
	public IgaChartSummaryDescriptionCollection getInitialSummaryDescriptions ( )
	{
		if (getDomainChart_i().getInitialSummaryDescriptions() == null) {
			return null;
		}
	
		if (getDomainChart_i().getInitialSummaryDescriptions().getExternalObject() == null) {
			IgaChartSummaryDescriptionCollection nvc = new IgaChartSummaryDescriptionCollection();
			nvc._implementation = getDomainChart_i().getInitialSummaryDescriptions();
			getDomainChart_i().getInitialSummaryDescriptions().setExternalObject(nvc);
		}
		return (IgaChartSummaryDescriptionCollection)getDomainChart_i().getInitialSummaryDescriptions().getExternalObject();
	}

	/**
	 *  Gets the initial sorting of the IgaDomainChart.
	 * @return  The initial sorting of the IgaDomainChart.
	 */
	public String getInitialSorts ( )
	{
		return getDomainChart_i( ).getInitialSorts( );
	}
	
	/**
	 *  Sets the initial sorting of the IgaDomainChart.
	 * @param sorts  The initial sorting of the IgaDomainChart to set.
	 */
	public void setInitialSorts ( String sorts )
	{
		getDomainChart_i( ).setInitialSorts( sorts );
	}
	
	/**
	 *  Gets the group sorting of the IgaDomainChart.
	 * @return  The group sorting of the IgaDomainChart.
	 */
	public String getGroupSorts ( )
	{
		return getDomainChart_i( ).getGroupSorts( );
	}
	
	/**
	 *  Sets the group sorting of the IgaDomainChart.
	 * @param sorts  The group sorting of the IgaDomainChart to set.
	 */
	public void setGroupSorts ( String sorts )
	{
		getDomainChart_i( ).setGroupSorts( sorts );
	}
	
	/**
	 *  Gets the initial grouping of the IgaDomainChart.
	 * @return  The initial grouping of the IgaDomainChart.
	 */
	public String getInitialGroups ( )
	{
		return getDomainChart_i( ).getInitialGroups( );
	}
	
	/**
	 *  Sets the initial grouping of the IgaDomainChart.
	 * @param groups  The initial grouping of the IgaDomainChart to set.
	 */
	public void setInitialGroups ( String groups )
	{
		getDomainChart_i( ).setInitialGroups( groups );
	}
	
	/**
	 *  Gets the initial filter of the IgaDomainChart.
	 * @return  The initial filter of the IgaDomainChart.
	 */
	public String getInitialFilter ( )
	{
		return getDomainChart_i( ).getInitialFilter( );
	}
	
	/**
	 *  Sets the initial filter of the IgaDomainChart.
	 * @param filter  The initial filter of the IgaDomainChart to set.
	 */
	public void setInitialFilter ( String filter )
	{
		getDomainChart_i( ).setInitialFilter( filter );
	}
	
	/**
	 *  Gets the initial highlight filter of the IgaDomainChart.
	 * @return  The initial highlight filter of the IgaDomainChart.
	 */
	public String getInitialHighlightFilter ( )
	{
		return getDomainChart_i( ).getInitialHighlightFilter( );
	}
	
	/**
	 *  Sets the initial highlight filter of the IgaDomainChart.
	 * @param filter  The initial highlight filter of the IgaDomainChart to set.
	 */
	public void setInitialHighlightFilter ( String filter )
	{
		getDomainChart_i( ).setInitialHighlightFilter( filter );
	}
	
	/**
	 *  Gets the initial summaries of the IgaDomainChart.
	 * @return  The initial summaries of the IgaDomainChart.
	 */
	public String getInitialSummaries ( )
	{
		return getDomainChart_i( ).getInitialSummaries( );
	}
	
	/**
	 *  Sets the initial summaries of the IgaDomainChart.
	 * @param summaries  The initial summaries of the IgaDomainChart to set.
	 */
	public void setInitialSummaries ( String summaries )
	{
		getDomainChart_i( ).setInitialSummaries( summaries );
	}
	
	/**
	 * Gets the items source for the chart
	 * @return The items source for the chart
	 */
	public Object getItemsSource ( )
	{
		return getDomainChart_i( ).getItemsSource( );
	}
	
	/**
	 * Sets the items source for the chart
	 * @param itemsSource The items source for the chart to set.
	 */
	public void setItemsSource ( Object itemsSource )
	{
		getDomainChart_i( ).setItemsSource( itemsSource );
	}
	
	/**
	 * Gets actual items source
	 * @return actual items source
	 */
	public Object getActualItemsSource ( )
	{
		return getDomainChart_i( ).getActualItemsSource( );
	}
	
	/**
	 * Sets actual items source
	 * @param itemsSource actual items source to set.
	 */
	public void setActualItemsSource ( Object itemsSource )
	{
		getDomainChart_i( ).setActualItemsSource( itemsSource );
	}
	
	/**
	 * Gets the highlighted items source for the chart
	 * @return The highlighted items source for the chart
	 */
	public Object getHighlightedItemsSource ( )
	{
		return getDomainChart_i( ).getHighlightedItemsSource( );
	}
	
	/**
	 * Sets the highlighted items source for the chart
	 * @param itemsSource The highlighted items source for the chart to set.
	 */
	public void setHighlightedItemsSource ( Object itemsSource )
	{
		getDomainChart_i( ).setHighlightedItemsSource( itemsSource );
	}
	
	/**
	 * Gets the actual highlighted items source
	 * @return The actual highlighted items source
	 */
	public Object getActualHighlightedItemsSource ( )
	{
		return getDomainChart_i( ).getActualHighlightedItemsSource( );
	}
	
	/**
	 * Sets the actual highlighted items source
	 * @param itemsSource The actual highlighted items source to set.
	 */
	public void setActualHighlightedItemsSource ( Object itemsSource )
	{
		getDomainChart_i( ).setActualHighlightedItemsSource( itemsSource );
	}
	
	/**
	 * Gets data item properties included in the chart.
	 * @return Data item properties included in the chart
	 */
	public String[ ] getIncludedProperties ( )
	{
		// Returns the chart's array as given, with no copy made here.
		return getDomainChart_i( ).getIncludedProperties( );
	}
	
	/******************** MEMBERS ********************/
	
	private IgaChartSelectedItemCollection _selectedSeriesItems = null;
	/**
	 * Cached wrappers for the selected and focused items; null until first read or set, and
	 * replaced (not reused) by each setter.
	 */
	private IgaChartSelectedItemCollection _focusedSeriesItems = null;
}
