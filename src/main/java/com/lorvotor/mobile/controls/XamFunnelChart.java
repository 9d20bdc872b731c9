/*
 * Implements a funnel chart control whose settings live either in dependency properties or in
 * plain fields, and every change is routed through onPropertyChanged, which turns it into a
 * message on the chart's configuration channel for the view and controller reached through the
 * connector. A bound collection is wrapped in a FastItemsSource, and the value and label columns
 * are registered on it from the member paths. Data updates from that source are relayed as a
 * DataUpdatedMessage after the columns are re-announced. A service provider links the chart to
 * model-update and configuration channels, and model messages are dispatched by type to raise
 * slice click, enter, leave and hover events. Selection, visual-data export and legend badges go
 * through the connector's controller, and legend items and badges are cached per data item.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

/**
 * XamFunnelChart - A control for displaying a funnel chart.
 */
class XamFunnelChart extends Control implements IItemProvider, ILegendOwner, ILegendTemplateProvider, ILegendSeries
{
    // <summary>
    // Identifies the ItemsSource dependency property
    // </summary>
    public static final String ItemsSourcePropertyName = "ItemsSource";
    /**
     * Setting this wraps the new collection in a fresh FastItemsSource and clears the selection;
     * handleItemsSourceChanges consumes the change, so it is never forwarded as a property message
     * itself.
     */
    public static DependencyProperty  itemsSourceProperty;

    // <summary>
    // Identifies the FastItemsSource dependency property
    // </summary>
    public static final String FastItemsSourcePropertyName = "FastItemsSource";
    /**
     * Holds the wrapper that the value and label columns are registered on; changing it moves the
     * data-update subscription to the new source and re-registers the columns, and the change
     * itself is consumed locally.
     */
    public static DependencyProperty  fastItemsSourceProperty;

    // <summary>
    // Identifies the ValueMemberPath dependency property
    // </summary>
    public static final String ValueMemberPathPropertyName = "ValueMemberPath";
    /**
     * Path used to register the double column that supplies slice values; besides re-registering
     * the column, a change is still forwarded as an ordinary property message.
     */
    public static DependencyProperty  valueMemberPathProperty;

    /**
     * Name under which the registered value column is announced; it has no dependency property,
     * because the column lives in a private field that is set only from member-path and source
     * changes.
     */
    public static final String ValueColumnPropertyName = "ValueColumn";

    // <summary>
    // Identifies the Brushes dependency property
    // </summary>
    public static final String BrushesPropertyName = "Brushes";
    public static DependencyProperty  brushesProperty;

    // <summary>
    // Identifies the Outlines dependency property
    // </summary>
    public static final String OutlinesPropertyName = "Outlines";
    public static DependencyProperty  outlinesProperty;

    // <summary>
    // Identifies the BottomEdgeWidth dependency property
    // </summary>
    public static final String BottomEdgeWidthPropertyName = "BottomEdgeWidth";
    /**
     * Same value as the metadata default given to bottomEdgeWidthProperty in the static block, so
     * the getter returns 0.35 until something sets it.
     */
    public static final double BottomEdgeWidth_Default = 0.35;
    public static DependencyProperty  bottomEdgeWidthProperty;

    // <summary>
    // Identifies the InnerLabelMemberPath dependency property
    // </summary>
    public static final String InnerLabelMemberPathPropertyName = "InnerLabelMemberPath";
    public static DependencyProperty  innerLabelMemberPathProperty;

    /**
     * Like ValueColumn, the inner and outer label column names only label messages about columns
     * that are held in private fields.
     */
    public static final String InnerLabelColumnPropertyName = "InnerLabelColumn";

    // <summary>
    // Identifies the OuterLabelMemberPath dependency property
    // </summary>
    public static final String OuterLabelMemberPathPropertyName = "OuterLabelMemberPath";
    public static DependencyProperty  outerLabelMemberPathProperty;

    public static final String OuterLabelColumnPropertyName = "OuterLabelColumn";

    // <summary>
    // Identifies the InnerLabelVisibility dependency property
    // </summary>
    public static final String InnerLabelVisibilityPropertyName = "InnerLabelVisibility";
    public static DependencyProperty  innerLabelVisibilityProperty;

    // <summary>
    // Identifies the OuterLabelVisibility dependency property
    // </summary>
    public static final String OuterLabelVisibilityPropertyName = "OuterLabelVisibility";
    public static DependencyProperty  outerLabelVisibilityProperty;

    // <summary>
    // Identifies the OuterLabelAlignment dependency property
    // </summary>
    public static final String OuterLabelAlignmentPropertyName = "OuterLabelAlignment";
    public static DependencyProperty  outerLabelAlignmentProperty;

    // <summary>
    // Identifies the FunnelSliceDisplay dependency property
    // </summary>
    public static final String FunnelSliceDisplayPropertyName = "FunnelSliceDisplay";
    public static DependencyProperty  funnelSliceDisplayProperty;

    /**
     * The two label formatters are kept in plain fields with their own setters, so they are
     * forwarded as property messages without going through the dependency-property callbacks.
     */
    public static final String FormatInnerLabelPropertyName = "FormatInnerLabel";
    public static final String FormatOuterLabelPropertyName = "FormatOuterLabel";

    // <summary>
    // Identifies the TransitionDuration dependency property
    // </summary>
    public static final String TransitionDurationPropertyName = "TransitionDuration";
    /**
     * Holds an int, default 0, and its changes are consumed by handleTimespans, which copies only
     * non-null old and new values into the message.
     */
    public static DependencyProperty  transitionDurationProperty;

    // <summary>
    // Identifies the IsInverted dependency property
    // </summary>
    public static final String IsInvertedPropertyName = "IsInverted";
    public static DependencyProperty  isInvertedProperty;

    // <summary>
    // Identifies the UpperBezierControlPoint dependency property
    // </summary>
    public static final String UpperBezierControlPointPropertyName = "UpperBezierControlPoint";
    public static DependencyProperty  upperBezierControlPointProperty;

    // <summary>
    // Identifies the LowerBezierControlPoint dependency property
    // </summary>
    public static final String LowerBezierControlPointPropertyName = "LowerBezierControlPoint";
    public static DependencyProperty  lowerBezierControlPointProperty;

    // <summary>
    // Identifies the UseBezierCurve dependency property
    // </summary>
    public static final String UseBezierCurvePropertyName = "UseBezierCurve";
    public static DependencyProperty  useBezierCurveProperty;

    // <summary>
    // Identifies the AllowSliceSelection dependency property
    // </summary>
    public static final String AllowSliceSelectionPropertyName = "AllowSliceSelection";
    public static DependencyProperty  allowSliceSelectionProperty;

    // <summary>
    // Identifies the UseUnselectedStyle dependency property
    // </summary>
    public static final String UseUnselectedStylePropertyName = "UseUnselectedStyle";
    public static DependencyProperty  useUnselectedStyleProperty;

    // <summary>
    // Identifies the SelectedSliceStyle dependency property
    // </summary>
    public static final String SelectedSliceStylePropertyName = "SelectedSliceStyle";
    public static DependencyProperty  selectedSliceStyleProperty;

    // <summary>
    // Identifies the UnselectedSliceStyle dependency property
    // </summary>
    public static final String UnselectedSliceStylePropertyName = "UnselectedSliceStyle";
    public static DependencyProperty  unselectedSliceStyleProperty;

    // <summary>
    // Identifies the ToolTip dependency property
    // </summary>
    public static final String ToolTipPropertyName = "ToolTip";
    public static DependencyProperty  toolTipProperty;

    // <summary>
    // Identifies the Legend dependency property
    // </summary>
    public static final String LegendPropertyName = "Legend";
    public static DependencyProperty  legendProperty;

    // <summary>
    // Identifies the LegendItemTemplate dependency property
    // </summary>
    public static final String LegendItemTemplatePropertyName = "LegendItemTemplate";
    public static DependencyProperty  legendItemTemplateProperty;

    // <summary>
    // Identifies the LegendItemBadgeTemplate dependency property
    // </summary>
    public static final String LegendItemBadgeTemplatePropertyName = "LegendItemBadgeTemplate";
    public static DependencyProperty  legendItemBadgeTemplateProperty;

    // <summary>
    // Identifies the UseOuterLabelsForLegend dependency property
    // </summary>
    public static final String UseOuterLabelsForLegendPropertyName = "UseOuterLabelsForLegend";
    public static DependencyProperty  useOuterLabelsForLegendProperty;

    // <summary>
    // Identifies the OutlineThickness dependency property
    // </summary>
    public static final String OutlineThicknessPropertyName = "OutlineThickness";
    public static final double OutlineThickness_Default = -1.0;
    public static DependencyProperty outlineThicknessProperty;

    /**
     * These names belong to settings held in private fields rather than dependency properties;
     * their setters call onPropertyChanged directly with the same names.
     */
    public static final String OuterLabelTextStylePropertyName = "OuterLabelTextStyle";
    public static final String OuterLabelTextColorPropertyName = "OuterLabelTextColor";
    public static final String CreateLegendItemContentPropertyName = "CreateLegendItemContent";

    // Registers the dependency properties; every change is forwarded to onPropertyChanged.
    static
    {
        // Each registration passes the same literal as its matching ...PropertyName constant, and
        // each callback casts the sender to this class before forwarding the name with the old and
        // new values. Reference-typed properties default to null, and value types get explicit
        // defaults below.
        itemsSourceProperty = DependencyProperty.register("ItemsSource", IEnumerable.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("ItemsSource", e.getOldValue(), e.getNewValue());
            }
        }));
        // Unlike the others, this metadata is built from the callback alone, with no explicit
        // default value.
        fastItemsSourceProperty = DependencyProperty.register("FastItemsSource", FastItemsSource.class, XamFunnelChart.class, new PropertyMetadata(new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("FastItemsSource", e.getOldValue(), e.getNewValue());
            }
        }));
        valueMemberPathProperty = DependencyProperty.register("ValueMemberPath", String.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("ValueMemberPath", e.getOldValue(), e.getNewValue());
            }
        }));
        brushesProperty = DependencyProperty.register("Brushes", BrushCollection.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("Brushes", e.getOldValue(), e.getNewValue());
            }
        }));
        outlinesProperty = DependencyProperty.register("Outlines", BrushCollection.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("Outlines", e.getOldValue(), e.getNewValue());
            }
        }));
        // The 0.35 default matches BottomEdgeWidth_Default; sendDefaults re-announces it during
        // construction with an old value of 0.0 so that receivers see a change.
        bottomEdgeWidthProperty = DependencyProperty.register("BottomEdgeWidth", Double.class, XamFunnelChart.class, new PropertyMetadata(0.35, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("BottomEdgeWidth", e.getOldValue(), e.getNewValue());
            }
        }));
        innerLabelMemberPathProperty = DependencyProperty.register("InnerLabelMemberPath", String.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("InnerLabelMemberPath", e.getOldValue(), e.getNewValue());
            }
        }));
        outerLabelMemberPathProperty = DependencyProperty.register("OuterLabelMemberPath", String.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("OuterLabelMemberPath", e.getOldValue(), e.getNewValue());
            }
        }));
        // Inner labels default to VISIBLE and outer labels to COLLAPSED; handleVisibilityChanges
        // turns both into booleans before sending them, so receivers get true for inner and false
        // for outer until changed.
        innerLabelVisibilityProperty = DependencyProperty.register("InnerLabelVisibility", Visibility.class, XamFunnelChart.class, new PropertyMetadata(Visibility.VISIBLE, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("InnerLabelVisibility", e.getOldValue(), e.getNewValue());
            }
        }));
        outerLabelVisibilityProperty = DependencyProperty.register("OuterLabelVisibility", Visibility.class, XamFunnelChart.class, new PropertyMetadata(Visibility.COLLAPSED, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("OuterLabelVisibility", e.getOldValue(), e.getNewValue());
            }
        }));
        // The enum defaults (LEFT alignment, UNIFORM slice display) are re-sent by sendDefaults
        // during construction with identical old and new values.
        outerLabelAlignmentProperty = DependencyProperty.register("OuterLabelAlignment", OuterLabelAlignment.class, XamFunnelChart.class, new PropertyMetadata(OuterLabelAlignment.LEFT, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("OuterLabelAlignment", e.getOldValue(), e.getNewValue());
            }
        }));
        funnelSliceDisplayProperty = DependencyProperty.register("FunnelSliceDisplay", FunnelSliceDisplay.class, XamFunnelChart.class, new PropertyMetadata(FunnelSliceDisplay.UNIFORM, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("FunnelSliceDisplay", e.getOldValue(), e.getNewValue());
            }
        }));
        // Registered with Integer.class and default 0, which is why the getter unboxes to int.
        transitionDurationProperty = DependencyProperty.register("TransitionDuration", Integer.class, XamFunnelChart.class, new PropertyMetadata(0, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("TransitionDuration", e.getOldValue(), e.getNewValue());
            }
        }));
        isInvertedProperty = DependencyProperty.register("IsInverted", Boolean.class, XamFunnelChart.class, new PropertyMetadata(false, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("IsInverted", e.getOldValue(), e.getNewValue());
            }
        }));
        // The default upper point is (0.5, 0.0) and the lower one (0.5, 1.0); both are announced
        // at construction by sendDefaults.
        upperBezierControlPointProperty = DependencyProperty.register("UpperBezierControlPoint", Point.class, XamFunnelChart.class, new PropertyMetadata(new Point(0.5, 0.0), new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("UpperBezierControlPoint", e.getOldValue(), e.getNewValue());
            }
        }));
        lowerBezierControlPointProperty = DependencyProperty.register("LowerBezierControlPoint", Point.class, XamFunnelChart.class, new PropertyMetadata(new Point(0.5, 1.0), new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("LowerBezierControlPoint", e.getOldValue(), e.getNewValue());
            }
        }));
        useBezierCurveProperty = DependencyProperty.register("UseBezierCurve", Boolean.class, XamFunnelChart.class, new PropertyMetadata(false, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("UseBezierCurve", e.getOldValue(), e.getNewValue());
            }
        }));
        allowSliceSelectionProperty = DependencyProperty.register("AllowSliceSelection", Boolean.class, XamFunnelChart.class, new PropertyMetadata(false, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("AllowSliceSelection", e.getOldValue(), e.getNewValue());
            }
        }));
        useUnselectedStyleProperty = DependencyProperty.register("UseUnselectedStyle", Boolean.class, XamFunnelChart.class, new PropertyMetadata(false, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("UseUnselectedStyle", e.getOldValue(), e.getNewValue());
            }
        }));
        selectedSliceStyleProperty = DependencyProperty.register("SelectedSliceStyle", Style.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("SelectedSliceStyle", e.getOldValue(), e.getNewValue());
            }
        }));
        unselectedSliceStyleProperty = DependencyProperty.register("UnselectedSliceStyle", Style.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("UnselectedSliceStyle", e.getOldValue(), e.getNewValue());
            }
        }));
        toolTipProperty = DependencyProperty.register("ToolTip", Object.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("ToolTip", e.getOldValue(), e.getNewValue());
            }
        }));
        legendProperty = DependencyProperty.register("Legend", ItemLegend.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("Legend", e.getOldValue(), e.getNewValue());
            }
        }));
        legendItemTemplateProperty = DependencyProperty.register("LegendItemTemplate", DataTemplate.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("LegendItemTemplate", e.getOldValue(), e.getNewValue());
            }
        }));
        legendItemBadgeTemplateProperty = DependencyProperty.register("LegendItemBadgeTemplate", DataTemplate.class, XamFunnelChart.class, new PropertyMetadata(null, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("LegendItemBadgeTemplate", e.getOldValue(), e.getNewValue());
            }
        }));
        useOuterLabelsForLegendProperty = DependencyProperty.register("UseOuterLabelsForLegend", Boolean.class, XamFunnelChart.class, new PropertyMetadata(false, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("UseOuterLabelsForLegend", e.getOldValue(), e.getNewValue());
            }
        }));
        // The -1.0 default matches OutlineThickness_Default; the setter's doc describes what that
        // value means.
        outlineThicknessProperty = DependencyProperty.register("OutlineThickness", Double.class, XamFunnelChart.class, new PropertyMetadata(-1.0, new PropertyChangedCallback() {
            public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
                ((XamFunnelChart)sender).onPropertyChanged("OutlineThickness", e.getOldValue(), e.getNewValue());
            }
        }));
    }

    private MessageHandler _messageHandler;
    /**
     * Live selection collection that getSelectedItems hands out and exportVisualData copies into
     * visual data; the constructor attaches a change listener to it, and a new non-null
     * ItemsSource clears it.
     */
    private ObservableCollection__1<Object> _selectedItems = new ObservableCollection__1<Object>(new TypeInfo(Object.class));
    private Dictionary__2<Object, Object> _selectedItemsDict = new Dictionary__2<Object, Object>(new TypeInfo(Object.class), new TypeInfo(Object.class));
    static public final String TextStylePropertyName = "TextStyle";
    private FontInfo _textStyle = null;
    private FontInfo _outerLabelTextStyle;
    private CreateCustomContentHandler _createLegendItemContent;
    private CustomContent _currentLegendItemContent;
    private CustomRenderingContainer _currentLegendBadge;
    private RenderingContext _currentLegendBadgeRenderingContext;
    /**
     * Created lazily on the first legend-item lookup with a capacity of 100 and keyed by the data
     * item; the badge cache below follows the same pattern.
     */
    private LRUCache__2<Object, CustomContent> _items = null;
    private LRUCache__2<Object, DiscreteLegendBadgeInformation> _badges = null;
    /**
     * Set once in the constructor; legend badge creation, selection, resizing, UI attach/detach
     * and visual-data export all go through it and its controller.
     */
    private XamFunnelConnector _connector;
    private ServiceProvider _serviceProvider;
    /**
     * Outgoing channel for every property, data-update, size and item-provider message;
     * onServiceProviderChanged connects it to the provider's ConfigurationMessages channel and
     * detaches it again when the provider is replaced.
     */
    private MessageChannel _configurationMessages;

    /**
     * Columns registered on the current FastItemsSource from the three member paths; they are null
     * while no source or path is set, and each change to one is announced under its ...Column
     * name.
     */
    private IFastItemColumn__1<Double> _valueColumn;
    private IFastItemColumn__1<Object> _innerLabelColumn;
    private IFastItemColumn__1<Object> _outerLabelColumn;

    public XamFunnelChart()
    {
        // Starting with no requested ratio (NaN) and an actual ratio of 1 means the first valid
        // setPixelScalingRatio call is handled as a change.
        _actualPixelScalingRatio = 1;
        _pixelScalingRatio = Double.NaN;

    	// The listener is combined with any handler already on the collection rather than
    	// replacing it.
    	_selectedItems.setCollectionChanged(FunctionDelegate.combine(_selectedItems.getCollectionChanged(), (NotifyCollectionChangedEventHandler) new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.XamFunnelChart.SelectedItems_CollectionChanged") {
    		public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
        		selectedItems_CollectionChanged(sender,args); 
    		}
    	} ) );
        // Message types are matched to handlers by class; messageReceived later passes every
        // model-update message to this handler, which calls the matching private method.
        setMessageHandler(new MessageHandler());
        getMessageHandler().addHandler(SliceClickedMessage.class, (MessageHandlerEventHandler) new MessageHandlerEventHandler(this, "Lorvotor.Controls.Charts.XamFunnelChart.SliceClickedMessageReceived") {
    		public void invoke(Message message) {
        		sliceClickedMessageReceived(message); 
    		}
    	} );
        getMessageHandler().addHandler(SliceMouseMessage.class, (MessageHandlerEventHandler) new MessageHandlerEventHandler(this, "Lorvotor.Controls.Charts.XamFunnelChart.SliceMouseMessageReceived") {
    		public void invoke(Message message) {
        		sliceMouseMessageReceived(message); 
    		}
    	} );
        getMessageHandler().addHandler(SelectedItemsChangedMessage.class, (MessageHandlerEventHandler) new MessageHandlerEventHandler(this, "Lorvotor.Controls.Charts.XamFunnelChart.SelectedItemsChangedMessageReceived") {
    		public void invoke(Message message) {
        		selectedItemsChangedMessageReceived(message); 
    		}
    	} );
        // The channel has to exist before sendDefaults runs, because every announcement below is
        // sent through it.
        setConfigurationMessages(new MessageChannel());
        
    	// This single delegate instance is added to a FastItemsSource's event when one is set and
    	// removed from the old one, so it has to be assigned before any source can be set and must
    	// stay the same object for the removal to match.
    	fastItemsSource_Event =     
    		new EventHandler__1<FastItemsSourceEventArgs>() {
    		public void invoke(Object sender, FastItemsSourceEventArgs e) {
        		dataUpdated(e.getAction(), e.getPosition(), e.getCount(), e.getPropertyName()); 
    		}
    	};

        // Runs after the channel and data delegate exist, but before the connector is created.
        sendDefaults();
        
        this.setDefaultStyleKey(XamFunnelChart.class);
    
        // The connector pairs a new view with this chart; its controller is what later supplies
        // slices, selection management and viewport size.
        setConnector(new XamFunnelConnector(new XamFunnelView(), this));
        
        // The default legend item template renders and measures by calling the static
        // FunnelLegendTemplates methods; because it is set through the dependency property, the
        // change is also sent as a LegendItemTemplate message.
        setLegendItemTemplate(new Object() { public DataTemplate invoke()
        {
            DataTemplate template = new DataTemplate();
            template.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.FunnelLegendTemplates.FunnelLegendItemRender") {
      		public void invoke(DataTemplateRenderInfo info)
    		{
            	FunnelLegendTemplates.funnelLegendItemRender(info); 
    		} });
            template.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.FunnelLegendTemplates.DefaultLegendItemMeasure"){
            	public void invoke(DataTemplateMeasureInfo info)
            	{
            		FunnelLegendTemplates.defaultLegendItemMeasure(info);
            	}
            });
            return template;
        }}.invoke());

        // The badge template is built the same way, with its own render and measure methods, and
        // goes out as a LegendItemBadgeTemplate message.
        setLegendItemBadgeTemplate(new Object() { public DataTemplate invoke()
        {
            DataTemplate template = new DataTemplate();
            template.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.FunnelLegendTemplates.FunnelBadgeTemplate") {
      		public void invoke(DataTemplateRenderInfo info)
    		{
            	FunnelLegendTemplates.funnelBadgeTemplate(info); 
    		} });
            template.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.FunnelLegendTemplates.LegendItemBadgeMeasure"){
            	public void invoke(DataTemplateMeasureInfo info)
            	{
            		FunnelLegendTemplates.legendItemBadgeMeasure(info);
            	}
            });
            return template;
        }}.invoke());
    }

    /** 
    Disconnects the chart from its container.
    */
    public void  destroy()
    {
        // Clearing the container sends a Container property message from the old container to null
        // through onPropertyChanged.
        this.provideContainer(null);
    }

    public MessageHandler setMessageHandler(MessageHandler value) {
    	_messageHandler = value; 
        return value;
	}

	public MessageHandler getMessageHandler() {
    	return _messageHandler; 
    	}

    /**
     * Announces initial values by calling onPropertyChanged with the current value as both old and
     * new, except BottomEdgeWidth, whose old value is 0.0. The visibility entry leaves as booleans
     * through handleVisibilityChanges, and the rest go out as plain property messages. The item
     * provider is announced last.
     */
    private void sendDefaults()
    {
        onPropertyChanged("BottomEdgeWidth", 0.0, getBottomEdgeWidth());
        onPropertyChanged("InnerLabelVisibility", getInnerLabelVisibility(), getInnerLabelVisibility());
        onPropertyChanged("OuterLabelAlignment", getOuterLabelAlignment(), getOuterLabelAlignment());
        onPropertyChanged("FunnelSliceDisplay", getFunnelSliceDisplay(), getFunnelSliceDisplay());
        onPropertyChanged("UpperBezierControlPoint", getUpperBezierControlPoint(), getUpperBezierControlPoint());
        onPropertyChanged("LowerBezierControlPoint", getLowerBezierControlPoint(), getLowerBezierControlPoint());

        sendItemProvider();
    }

    private void sendItemProvider()
    {
        // The message carries the chart itself as the new value, so receivers can read items
        // through this class's IItemProvider getItem and getCount.
        PropertyChangedMessage propertyMessage = new PropertyChangedMessage();
        propertyMessage.setPropertyName("ItemProvider");
        propertyMessage.setOldValue(null);
        propertyMessage.setNewValue(this);

        getConfigurationMessages().sendMessage(propertyMessage);
    }

    public ServiceProvider setServiceProvider(ServiceProvider value) 
    {
        // The provider-change hook runs on every call, even when the same provider is set again.
        ServiceProvider oldProvider = _serviceProvider;
        _serviceProvider = value;
        this.onServiceProviderChanged(oldProvider, _serviceProvider);
        return value;
	}

	public ServiceProvider getServiceProvider() {
        return _serviceProvider;
	}

    public MessageChannel setConfigurationMessages(MessageChannel value) {
        _configurationMessages = value;
        return value;
	}

	public MessageChannel getConfigurationMessages() {
        return _configurationMessages;
	}

	public XamFunnelConnector setConnector(XamFunnelConnector value) {
        _connector = value;
        return value; 
    	}

	public XamFunnelConnector getConnector() { 
        return _connector; 
    	}

    /**
     * Unhooks the chart from the old provider's channels before hooking it to the new one's.
     * Model-update messages are delivered to messageReceived, and the outgoing configuration
     * channel is chained to the provider's ConfigurationMessages channel. A null on either side
     * skips that half, and a missing model channel only skips the attach or detach step.
     */
    private void onServiceProviderChanged(ServiceProvider oldProvider, ServiceProvider newProvider)
    {
        if (oldProvider != null)
        {
            MessageChannel modelChannel = (MessageChannel)Caster.dynamicCast(oldProvider.getService("ModelUpdateMessages"), MessageChannel.class);
            if (modelChannel != null)
            {
            	modelChannel.detachTarget((MessageEventHandler) new MessageEventHandler(this, "Lorvotor.Controls.Charts.XamFunnelChart.MessageReceived") {
            		public void invoke(Message message) {
	                	messageReceived(message); 
	            	}
            	} );
            }

            // Unchains the configuration channel from the previous provider so messages stop
            // reaching it.
            getConfigurationMessages().detachFromNext();
        }

        if (newProvider != null)
        {
            MessageChannel modelChannel = (MessageChannel)Caster.dynamicCast(newProvider.getService("ModelUpdateMessages"), MessageChannel.class);
            if (modelChannel != null)
            {
            	modelChannel.attachTarget((MessageEventHandler) new MessageEventHandler(this, "Lorvotor.Controls.Charts.XamFunnelChart.MessageReceived") {
            		public void invoke(Message message) {
            			messageReceived(message); 
            		}
                 } );
            }

            // Chaining this channel is what lets all property and data messages sent by the chart
            // reach the new provider's configuration receivers.
            MessageChannel configChannel = (MessageChannel)Caster.dynamicCast(newProvider.getService("ConfigurationMessages"), MessageChannel.class);
            getConfigurationMessages().connectTo(configChannel);
        }
    }

    /**
     * Incoming model messages are passed to the MessageHandler, which picks the slice-click,
     * slice-mouse or selection handler by message class.
     */
    private void messageReceived(Message message)
    {
        getMessageHandler().messageReceived(message);
    }

    /**
     * Going through setValue triggers the registered callback, so the wrapping in a
     * FastItemsSource happens inside this call.
     */
    public IEnumerable setItemsSource(IEnumerable value) { 
        setValue(XamFunnelChart.itemsSourceProperty, value);
        return value;
    }
        
    public IEnumerable getItemsSource() { 
        return (IEnumerable)getValue(XamFunnelChart.itemsSourceProperty); 
    }

    public FastItemsSource setFastItemsSource(FastItemsSource value) { 
        setValue(XamFunnelChart.fastItemsSourceProperty, value);
        return value;
    }
        
    public FastItemsSource getFastItemsSource() { 
        return (FastItemsSource)getValue(XamFunnelChart.fastItemsSourceProperty);
    }

    private EventHandler__1<FastItemsSourceEventArgs> fastItemsSource_Event;
    
    /**
     * Relays a FastItemsSource update to the configuration channel. The action is mapped
     * one-to-one from FastItemsSourceEventAction to ItemsSourceAction; an action outside the five
     * listed leaves the message's action unset. Before the data message, the three columns are
     * re-announced with identical old and new values, so receivers re-read them first.
     */
    protected void dataUpdated(FastItemsSourceEventAction action, final int position, final int count, final String propertyName)
    {
      // The values go into a final holder so the anonymous builder below can read them.
      final DataUpdateState state = new DataUpdateState();
      state.position = position;
      state.count = count;
      state.propertyName = propertyName;

      DataUpdatedMessage message = new Object() { public DataUpdatedMessage invoke()
      {
          DataUpdatedMessage msgInst = new DataUpdatedMessage();
          msgInst.setPosition(state.position);
          msgInst.setCount(state.count);
          msgInst.setPropertyName(state.propertyName);
          return msgInst;
      }}.invoke();
                 
      switch (action)
      {
          case CHANGE:
              message.setAction(ItemsSourceAction.CHANGE);
              break;
          case REPLACE:
              message.setAction(ItemsSourceAction.REPLACE);
              break;
          case REMOVE:
              message.setAction(ItemsSourceAction.REMOVE);
              break;
          case INSERT:
              message.setAction(ItemsSourceAction.INSERT);
              break;
          case RESET:
              message.setAction(ItemsSourceAction.RESET);
              break;
      }

      // These re-announcements pass through onPropertyChanged; no handler matches the column
      // names, so each becomes an ordinary property message.
      onPropertyChanged("ValueColumn", this.getValueColumn(), this.getValueColumn());
      onPropertyChanged("InnerLabelColumn", this.getInnerLabelColumn(), this.getInnerLabelColumn());
      onPropertyChanged("OuterLabelColumn", this.getOuterLabelColumn(), this.getOuterLabelColumn());

      // Sent after the column messages, so a receiver handling the update already has the current
      // columns.
      getConfigurationMessages().sendMessage(message);
    }
    
    public String setValueMemberPath(String value) { 
        setValue(XamFunnelChart.valueMemberPathProperty, value);
        return value;
    }
        
    public String getValueMemberPath() { 
        return (String)getValue(XamFunnelChart.valueMemberPathProperty); 
    }

    /**
     * Announces only when the reference changes; setting the same column again, or null when it is
     * already null, sends nothing.
     */
    private IFastItemColumn__1<Double> setValueColumn(IFastItemColumn__1<Double> value) {
        IFastItemColumn__1<Double> oldValue = _valueColumn;
        if (oldValue != value)
        {
            _valueColumn = value;
            onPropertyChanged("ValueColumn", oldValue, _valueColumn);
        }
        return value;
	}

	public IFastItemColumn__1<Double> getValueColumn() { 
        return _valueColumn; 
    	}

    /**
     * Brush and outline changes are consumed by handleBrushChanges, which sends them as
     * BrushCollection values instead of through the generic path.
     */
    public BrushCollection setBrushes(BrushCollection value) {
        setValue(XamFunnelChart.brushesProperty, value);
        return value;
	}
        
    public BrushCollection getBrushes() {
        return (BrushCollection)getValue(XamFunnelChart.brushesProperty); 
    }

    public BrushCollection setOutlines(BrushCollection value) {
        setValue(XamFunnelChart.outlinesProperty, value);
        return value;
	}
        
    public BrushCollection getOutlines() {
        return (BrushCollection)getValue(XamFunnelChart.outlinesProperty); 
    }


    public double setBottomEdgeWidth(double value)
    {
        setValue(XamFunnelChart.bottomEdgeWidthProperty, value);
        return value;
    }

    public double getBottomEdgeWidth() { 
        return (double)getValue(XamFunnelChart.bottomEdgeWidthProperty); 
    }

    public String setInnerLabelMemberPath(String value) { 
        setValue(XamFunnelChart.innerLabelMemberPathProperty, value);
        return value;
    }
        
    public String getInnerLabelMemberPath() { 
        return (String)getValue(XamFunnelChart.innerLabelMemberPathProperty); 
    }

    /**
     * Same rule as the value column: a message is sent only when the reference changes.
     */
    private IFastItemColumn__1<Object> setInnerLabelColumn(IFastItemColumn__1<Object> value) {
        IFastItemColumn__1<Object> oldValue = _innerLabelColumn;
        if (oldValue != value)
        {
            _innerLabelColumn = value;
            onPropertyChanged("InnerLabelColumn", oldValue, this.getInnerLabelColumn()); 
        }
        return value;
	}

	public IFastItemColumn__1<Object> getInnerLabelColumn() { 
        return _innerLabelColumn; 
    	}

    public String setOuterLabelMemberPath(String value) { 
        setValue(XamFunnelChart.outerLabelMemberPathProperty, value);
        return value;
    }
        
    public String getOuterLabelMemberPath() { 
        return (String)getValue(XamFunnelChart.outerLabelMemberPathProperty); 
    }

    private IFastItemColumn__1<Object> setOuterLabelColumn(IFastItemColumn__1<Object> value) {
        IFastItemColumn__1<Object> oldValue = _outerLabelColumn;
        if (oldValue != value)
        {
            _outerLabelColumn = value;
            onPropertyChanged("OuterLabelColumn", oldValue, this.getOuterLabelColumn() ); 
        }
        return value;
	}

	public IFastItemColumn__1<Object> getOuterLabelColumn() { 
        return _outerLabelColumn; 
    	}

    /**
     * Visibility changes leave as booleans, true only for VISIBLE, through
     * handleVisibilityChanges.
     */
    public Visibility setInnerLabelVisibility(Visibility value) {
        setValue(XamFunnelChart.innerLabelVisibilityProperty, value);
        return value;
	}
        
    public Visibility getInnerLabelVisibility() { 
        return (Visibility)getValue(XamFunnelChart.innerLabelVisibilityProperty); 
    }

    public Visibility setOuterLabelVisibility(Visibility value) { 
        setValue(XamFunnelChart.outerLabelVisibilityProperty, value);
        return value;
    }
        
    public Visibility getOuterLabelVisibility() { 
        return (Visibility)getValue(XamFunnelChart.outerLabelVisibilityProperty); 
    }

    public OuterLabelAlignment setOuterLabelAlignment(OuterLabelAlignment value) {
        setValue(XamFunnelChart.outerLabelAlignmentProperty, value); 
        return value;
    }
        
    public OuterLabelAlignment getOuterLabelAlignment() { 
        return (OuterLabelAlignment)getValue(XamFunnelChart.outerLabelAlignmentProperty); 
    }

    public FunnelSliceDisplay setFunnelSliceDisplay(FunnelSliceDisplay value) { 
        setValue(XamFunnelChart.funnelSliceDisplayProperty, value); 
        return value;
    }
        
    public FunnelSliceDisplay getFunnelSliceDisplay() { 
        return (FunnelSliceDisplay)getValue(XamFunnelChart.funnelSliceDisplayProperty); 
    }

    // _formatInnerLabel
    private Func__4<Object, Integer, Object, String> _formatInnerLabel;
    
    /**
     * Unlike the column setters, this announces even when the same formatter is set again.
     */
    public Func__4<Object, Integer, Object, String> setFormatInnerLabel(Func__4<Object, Integer, Object, String> value) 
    {
        Func__4<Object, Integer, Object, String> oldValue = _formatInnerLabel;
        _formatInnerLabel = value;
        onPropertyChanged("FormatInnerLabel", oldValue, value);
        return value;
	}

	public Func__4<Object, Integer, Object, String> getFormatInnerLabel()
    {
        return _formatInnerLabel;
    }

    // _formatOuterLabel
    private Func__4<Object, Integer, Object, String> _formatOuterLabel;

    /**
     * Announces on every call, whether or not the formatter changed.
     */
    public Func__4<Object, Integer, Object, String> setFormatOuterLabel(Func__4<Object, Integer, Object, String> value)
    {
        Func__4<Object, Integer, Object, String> oldValue = _formatOuterLabel;
        _formatOuterLabel = value;
        onPropertyChanged("FormatOuterLabel", oldValue, value);
        return value;
	}

	public Func__4<Object, Integer, Object, String> getFormatOuterLabel()
    {
        return _formatOuterLabel;
    }

    public int setTransitionDuration(int value) { 
        setValue(XamFunnelChart.transitionDurationProperty, value);
        return value;
    }
        
    public int getTransitionDuration() {
        return (int)getValue(XamFunnelChart.transitionDurationProperty); 
    }

    public boolean setIsInverted(boolean value) {
        setValue(XamFunnelChart.isInvertedProperty, value); 
        return value;
    }
        
    public boolean getIsInverted() { 
        return (boolean)getValue(XamFunnelChart.isInvertedProperty); 
    }

    public Point setUpperBezierControlPoint(Point value) { 
        setValue(XamFunnelChart.upperBezierControlPointProperty, value); 
        return value;
    }
        
    public Point getUpperBezierControlPoint() {
        return (Point)getValue(XamFunnelChart.upperBezierControlPointProperty); 
    }

    public Point setLowerBezierControlPoint(Point value) {
        setValue(XamFunnelChart.lowerBezierControlPointProperty, value); 
        return value;
    }
        
    public Point getLowerBezierControlPoint() { 
        return (Point)getValue(XamFunnelChart.lowerBezierControlPointProperty); 
    }

    public boolean setUseBezierCurve(boolean value) { 
        setValue(XamFunnelChart.useBezierCurveProperty, value); 
        return value;
    }
        
    public boolean getUseBezierCurve() { 
        return (boolean)getValue(XamFunnelChart.useBezierCurveProperty); 
    }
    
    /**
     * Selection itself is managed through the controller's SliceSelectionManager below; this flag
     * only goes out as a property message.
     */
    public boolean setAllowSliceSelection(boolean value) { 
        setValue(XamFunnelChart.allowSliceSelectionProperty, value); 
        return value;
    }
        
    public boolean getAllowSliceSelection() { 
        return (boolean)getValue(XamFunnelChart.allowSliceSelectionProperty); 
    }

    public boolean setUseUnselectedStyle(boolean value)
    { 
        setValue(XamFunnelChart.useUnselectedStyleProperty, value); 
        return value;
    }
        
    public boolean getUseUnselectedStyle() { 
        return (boolean)getValue(XamFunnelChart.useUnselectedStyleProperty); 
    }

    
	public Style setSelectedSliceStyle(Style value) {
        setValue(XamFunnelChart.selectedSliceStyleProperty, value); 
        return value;
    }
        
    public Style getSelectedSliceStyle() {
        return (Style)getValue(XamFunnelChart.selectedSliceStyleProperty); 
    }

    public Style setUnselectedSliceStyle(Style value) { 
        setValue(XamFunnelChart.unselectedSliceStyleProperty, value); 
        return value;
    }
        
    public Style getUnselectedSliceStyle() { 
        return (Style)getValue(XamFunnelChart.unselectedSliceStyleProperty); 
    }

    /**
    Gets/sets a tooltip that will be shown when the mouse hovers over the chart
    */
    public Object setToolTip(Object value) {
        setValue(XamFunnelChart.toolTipProperty, value);
        return value;
    }
        
    public Object getToolTip() { 
        return getValue(XamFunnelChart.toolTipProperty);
    }

    /**
    Gets the currently selected items in the chart.
    */
    public IList getSelectedItems() { 
        // Returns the live collection rather than a copy, so callers see it cleared whenever a new
        // ItemsSource is set.
        return (IList) _selectedItems; 
    }

    private void selectedItemsChangedMessageReceived(Message message)
    {
    }

    private void selectedItems_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs args)
    {
    }

    public ItemLegend setLegend(ItemLegend value) {
        setValue(XamFunnelChart.legendProperty, value);
        return value;
    }
        
    public ItemLegend getLegend() { 
        return (ItemLegend)getValue(XamFunnelChart.legendProperty); 
    }

    /**
    Gets/sets the template to use for legend items when using an ItemLegend.
    */
    public DataTemplate setLegendItemTemplate(DataTemplate value) {
        setValue(XamFunnelChart.legendItemTemplateProperty, value);
        return value;
    }
        
    @Override
    public DataTemplate getLegendItemTemplate() { 
        return (DataTemplate)getValue(XamFunnelChart.legendItemTemplateProperty); 
    }

    /**
    Gets/sets the template to use for legend item badges when using an ItemLegend.
    */
    public DataTemplate setLegendItemBadgeTemplate(DataTemplate value) { 
        setValue(XamFunnelChart.legendItemBadgeTemplateProperty, value);
        return value;
    }
        
    @Override
    public DataTemplate getLegendItemBadgeTemplate() { 
        return (DataTemplate)getValue(XamFunnelChart.legendItemBadgeTemplateProperty); 
    }

    public boolean setUseOuterLabelsForLegend(boolean value) {
        setValue(XamFunnelChart.useOuterLabelsForLegendProperty, value);
        return value;
    }
        
    public boolean getUseOuterLabelsForLegend() { 
        return (boolean)getValue(XamFunnelChart.useOuterLabelsForLegendProperty);
    }

    /**
    Gets/sets the FontInfo used for text.
    */
    public FontInfo setTextStyle(FontInfo value) { 
        // Announces the TextStyle change on every call, including when the same FontInfo is set
        // again.
        FontInfo oldValue = _textStyle;
        _textStyle = value;
        onPropertyChanged("TextStyle", oldValue, value);
        return value;
	}

	public FontInfo getTextStyle() { 
        return _textStyle; 
    	}

    /**
    Gets/sets the FontInfo applied to outer labels.
    */
    
    public FontInfo setOuterLabelTextStyle(FontInfo value) { 
        // Announced under OuterLabelTextStyle on every call, with no check against the old value.
        FontInfo oldValue = _outerLabelTextStyle;
        _outerLabelTextStyle = value;
        onPropertyChanged("OuterLabelTextStyle", oldValue, value);
        return value;
	}

	public FontInfo getOuterLabelTextStyle() { 
        return _outerLabelTextStyle; 
    	}

    /**
    Gets/sets the desired thickness of slice outlines. Default
    is -1, which means to use a default.
    */
    public double setOutlineThickness(double value) {
        setValue(XamFunnelChart.outlineThicknessProperty, value);
        return value;
	}
        
    public double getOutlineThickness() {
        return (double)getValue(XamFunnelChart.outlineThicknessProperty);
    }
    
    /**
     * getDiscreteLegendItem invokes this handler on a cache miss, so it has to be set before any
     * legend item is requested for a new data item.
     */
    public CreateCustomContentHandler setCreateLegendItemContent(CreateCustomContentHandler value) {
        CreateCustomContentHandler oldValue = _createLegendItemContent;
        _createLegendItemContent = value;
        onPropertyChanged("CreateLegendItemContent", oldValue, value);
        return value;
	}

	public CreateCustomContentHandler getCreateLegendItemContent() {
    	return _createLegendItemContent;
    	}

    /**
     * The current legend content, badge and badge context are plain holders; setting them sends no
     * message.
     */
    public CustomContent setCurrentLegendItemContent(CustomContent value) { 
        _currentLegendItemContent = value; 
        return value;
    }
        
    public CustomContent getCurrentLegendItemContent() {
        return _currentLegendItemContent; 
    }

    public CustomRenderingContainer setCurrentLegendBadge(CustomRenderingContainer value) { 
        _currentLegendBadge = value; 
        return value;
    }
        
    public CustomRenderingContainer getCurrentLegendBadge() { 
        return _currentLegendBadge; 
    }
    
    public RenderingContext setCurrentLegendBadgeRenderingContext(RenderingContext value) {
        _currentLegendBadgeRenderingContext = value; 
        return value;
    }
        
    public RenderingContext getCurrentLegendBadgeRenderingContext() {
        return _currentLegendBadgeRenderingContext; 
    }

    public CustomRenderingContainer createLegendBadgeContainer()
    {
        // Reaches through the connector's controller to the funnel view's badge-container factory;
        // it needs the connector created in the constructor.
        return getConnector().getController().funnelView.getCreateLegendBadgeContainer().invoke();
    }
    
    /**
     * Returns one CustomContent per data item. On a hit it returns the cached instance; on a miss
     * it creates one with the CreateLegendItemContent handler and caches it. With the 100-entry
     * limit, a 101st distinct item can evict an older entry, which is then rebuilt if asked for
     * again.
     */
    public CustomContent getDiscreteLegendItem(DataContext context)
    {
        if (_items == null)
        {
            _items = new LRUCache__2<Object, CustomContent>(new TypeInfo(Object.class), new TypeInfo(CustomContent.class), 100);
        }

        if (_items.containsKey(context.getItem()))
        {
            return _items.getItem(context.getItem());
        }
        else
        {
            // The handler set through setCreateLegendItemContent is invoked here, so it must be
            // non-null on a cache miss.
            CustomContent newItem = getCreateLegendItemContent().invoke();
            _items.setItem(context.getItem(), newItem);

            return newItem;
        }
    }

    /**
     * Caches badge information per data item in the same way as legend items. A new entry gets a
     * fresh badge container from the view, and its context is taken from that container's
     * rendering context.
     */
    public DiscreteLegendBadgeInformation getDiscreteLegendBadgeInfo(DataContext context)
    {
        if (_badges == null)
        {
            _badges = new LRUCache__2<Object, DiscreteLegendBadgeInformation>(new TypeInfo(Object.class), new TypeInfo(DiscreteLegendBadgeInformation.class), 100);
        }

        if (_badges.containsKey(context.getItem()))
        {
            return _badges.getItem(context.getItem());
        }
        else
        {
            DiscreteLegendBadgeInformation newItem = new DiscreteLegendBadgeInformation();
            newItem.setBadge(this.createLegendBadgeContainer());
            // The context comes from the badge just created, so it is only valid after setBadge
            // above.
            newItem.setContext(newItem.getBadge().getRenderingContext());

            _badges.setItem(context.getItem(), newItem);

            return newItem;
        }
    }

    /**
     * UI attach and detach are forwarded to the connector's view; attach also passes the chart
     * itself.
     */
    public void  onDetachedFromUI()
    {
    	this.getConnector().getView().onDetachedFromUI();
    }

    public void  onAttachedToUI() 
    {
        this.getConnector().getView().onAttachedToUI(this);
    }

    /**
     * Central routing for every change. The four handlers are tried in order with short-circuit
     * ||, and the first to return true consumes the change. Otherwise, after any pixel-ratio
     * bookkeeping, a generic PropertyChangedMessage with the raw old and new values is sent. The
     * member-path branch of handleItemsSourceChanges does its work but returns false, so those
     * paths are still forwarded.
     */
    private void onPropertyChanged(String propertyName, Object oldValue, Object newValue)
    {
    	// Anonymous classes can only read final locals, so the values go into one final holder
    	// that the builder below reads.
    	final PropertyChangeState state = new PropertyChangeState();
    	state.propertyName = propertyName;
    	state.oldValue = oldValue;
    	state.newValue = newValue;

        // Batch condition evaluation together
        // if any handler returns true, we consume
        // the property.
        if ((false
            || handleItemsSourceChanges(state.propertyName, state.oldValue, state.newValue)
            || handleBrushChanges(state.propertyName, state.oldValue, state.newValue)
            || handleVisibilityChanges(state.propertyName, state.oldValue, state.newValue)
            || handleTimespans(state.propertyName, state.oldValue, state.newValue)))
        {
            return;
        }
        // PixelScalingRatio Changes

        if (StringHelper.areEqual(state.propertyName, "PixelScalingRatio"))
        {

            // NaN from the clamp falls back to 1. For example, setPixelScalingRatio(2.0) stores
            // 2.0 and passes the clamped value to setActualPixelScalingRatio; when that differs
            // from the current ratio, an ActualPixelScalingRatio message is sent before the
            // PixelScalingRatio one below.
            if (Double.isNaN(DeviceUtils.clampPixelScalingRatio(this.getPixelScalingRatio())))
            {
                this.setActualPixelScalingRatio(1);
            }
            else
            {
                this.setActualPixelScalingRatio(DeviceUtils.clampPixelScalingRatio(this.getPixelScalingRatio()));
            }
        }

        // Supports ALL The Other Properties
        final PropertyChangedMessage propertyChangedmsg = new Object() { public PropertyChangedMessage invoke()
        {
            PropertyChangedMessage msg = new PropertyChangedMessage();
            msg.setPropertyName(state.propertyName);
            msg.setOldValue(state.oldValue);
            msg.setNewValue(state.newValue);
            return msg;
        }}.invoke();

        // Reached for every unconsumed name, including PixelScalingRatio, Container, the column
        // names, TextStyle and the label formatters.
        this.getConfigurationMessages().sendMessage(propertyChangedmsg);
    }

/* #region Property Change State Objects */

    class VisibilityChangeState {
        /**
         * Used by handleVisibilityChanges to carry the visibility values already turned into
         * booleans into the anonymous builder.
         */
        public String propertyName;
        public boolean newVisible;
        public boolean oldVisible;
    }

    class PropertyChangeState {
        public String propertyName;
        public Object oldValue;
        public Object newValue;
    }

    class BrushChangeState {
        public String propertyName;
        public Object oldValue;
        public Object newValue;
    }



    class DataUpdateState {
        public int position;
        public int count;
        public String propertyName;
    }

/* #endregion Property Change State Objects */

    private boolean handleBrushChanges(String propertyName, Object oldValue, Object newValue){
        // Consumes Brushes and Outlines changes. Each value is cast to BrushCollection when
        // non-null, so anything else stored under these names would fail the cast; a null stays
        // null. Returning true keeps the generic path from sending a second message.
        final BrushChangeState state = new BrushChangeState();
        state.propertyName = propertyName;
        state.oldValue = oldValue;
        state.newValue = newValue;

        // Brushes Changes
        if (StringHelper.areEqual(state.propertyName, "Brushes") ||
                StringHelper.areEqual(state.propertyName, "Outlines")) {

            final PropertyChangedMessage propertyBrushChangedmsg = new Object() { public PropertyChangedMessage invoke()
            {
                PropertyChangedMessage msg = new PropertyChangedMessage();
                msg.setPropertyName(state.propertyName);
                msg.setOldValue(state.oldValue == null ? null : (BrushCollection)state.oldValue);
                msg.setNewValue(state.newValue != null ? (BrushCollection)state.newValue : null);
                return msg;
            }}.invoke();

            this.getConfigurationMessages().sendMessage(propertyBrushChangedmsg);

            return true;
        }

        return false;
    }

    private boolean handleItemsSourceChanges(String propertyName, Object oldValue, Object newValue)
    {
        // Consumes both source properties and returns true for them, so neither is ever forwarded
        // as a generic property message. Member-path names are handled here too, but return false.
        if (StringHelper.areEqual(propertyName, "ItemsSource"))
        {
            // Setting null first re-enters onPropertyChanged, which unsubscribes from the old
            // source and deregisters its columns before the new source is created.
            if (oldValue != null) {
                this.setFastItemsSource(null);
            }
            if (newValue != null) {
            	// The previous selection belongs to the old data, so it is emptied before the new
            	// source is attached.
            	this.getSelectedItems().clear(); 
                // The new wrapper is built from the value just stored, and setting it triggers the
                // FastItemsSource branch below, which subscribes to its updates and registers the
                // columns.
                this.setFastItemsSource(new Object() { public FastItemsSource invoke()
                {
                    FastItemsSource fis = new FastItemsSource();
                    fis.setItemsSource(getItemsSource());
                    return fis;

                }}.invoke());
            }

            return true;
        }
        else if (StringHelper.areEqual(propertyName, "FastItemsSource"))
        {
            // stop listening to the old source's data updates and listen to the new one's.
            if (oldValue != null)
            {
                FastItemsSource oldFastItemsSource = (FastItemsSource)oldValue;
                // Removes the same delegate instance that was combined in, so data updates from
                // the old source stop reaching dataUpdated.
                oldFastItemsSource.setEvent(FunctionDelegate.remove(oldFastItemsSource.getEvent(), fastItemsSource_Event));
            }

            if (newValue != null)
            {
                FastItemsSource newFastItemsSource = (FastItemsSource)newValue;
                newFastItemsSource.setEvent(FunctionDelegate.combine(newFastItemsSource.getEvent(), fastItemsSource_Event));
            }
            
            // The column work is shared with the member-path case; here the old and new values are
            // sources rather than paths.
            handleValueMemberPathChange(propertyName, oldValue, newValue);

            return true;
        }
        else if (StringHelper.areEqual(propertyName, "ValueMemberPath")
                || StringHelper.areEqual(propertyName, "InnerLabelMemberPath")
                || StringHelper.areEqual(propertyName, "OuterLabelMemberPath"))
        {
            // The column is swapped, but false is still returned so the path change is forwarded
            // as well.
            handleValueMemberPathChange(propertyName, oldValue, newValue);
        }

        // NOTE: The modifications required to support ValueMemberPath
        // are considered internal and do not stop other public property
        // changes from being sent out.
        return false;
    }

    /**
     * These wrappers only choose between the double and object registration calls on the source.
     */
    private IFastItemColumn__1<Double> registerDoubleColumn(FastItemsSource fis, String path)
    {
        return fis.registerColumn(path);
    }

    private IFastItemColumn__1<Object> registerObjectColumn(FastItemsSource fis, String path)
    {
        return fis.registerColumnObject(path);
    }

    /**
     * Keeps the three columns in step with the current source and paths. With no source, the only
     * work is to deregister the columns from a removed source and clear them. Otherwise the old
     * column for a changed path is deregistered, every set path is registered on a newly set
     * source, and a newly set path is registered on the current source.
     */
    private void handleValueMemberPathChange(String propertyName, Object oldValue, Object newValue)
    {
        // When the source was just set to null, the callback runs after the value is stored, so
        // this branch sees the removed source as oldValue and deregisters from it.
        if (this.getFastItemsSource() == null)
        {                
            FastItemsSource oldFis = (FastItemsSource)Caster.dynamicCast(oldValue, FastItemsSource.class);
            if (oldFis != null)
            {
                if (getValueColumn() != null) {
                    oldFis.deregisterColumn(getValueColumn());
                }
                if (getInnerLabelColumn() != null) {
                    oldFis.deregisterColumn(getInnerLabelColumn());
                }
                if (getOuterLabelColumn() != null) {
                    oldFis.deregisterColumn(getOuterLabelColumn());
                }

                // not really interested in the old value if the source changed
                this.setValueColumn(null);
                this.setInnerLabelColumn(null);
                this.setOuterLabelColumn(null);
            }

            // With no source, a member-path change only stores the path; columns are registered
            // once a source is set, through the re-registration step below.
            return;
        }

        // Deregister the old column when a member path changes
        if (oldValue != null && oldValue instanceof String)
        {
            // Only a String old value reaches this switch, which marks a path change rather than a
            // source change; the case labels are the three path names.
            switch (propertyName)
            {
                case "ValueMemberPath":
                    this.getFastItemsSource().deregisterColumn(this.getValueColumn());
                    this.setValueColumn(null);
                    break;

                case "InnerLabelMemberPath":
                    this.getFastItemsSource().deregisterColumn(this.getInnerLabelColumn());
                    this.setInnerLabelColumn(null);
                    break;

                case "OuterLabelMemberPath":
                    this.getFastItemsSource().deregisterColumn(this.getOuterLabelColumn());
                    this.setOuterLabelColumn(null);
                    break;
            }
        }

        // Handle Re-registration of Source
        if ((newValue != null) && (Caster.dynamicCast(newValue, FastItemsSource.class) != null))
        {
            // A newly set source gets a column for every path that is set. For example, with only
            // ValueMemberPath set, only the value column is registered, and the label columns stay
            // null.
            if (this.getValueMemberPath() != null) {
                this.setValueColumn(registerDoubleColumn((FastItemsSource)newValue, this.getValueMemberPath()));
            }
            if (this.getInnerLabelMemberPath() != null) {
                this.setInnerLabelColumn(registerObjectColumn((FastItemsSource)newValue, this.getInnerLabelMemberPath()));
            }
            if (this.getOuterLabelMemberPath() != null) {
                this.setOuterLabelColumn(registerObjectColumn((FastItemsSource)newValue, this.getOuterLabelMemberPath()));
            }
        }

        // Register a value member path
        if ((newValue != null) && (newValue instanceof String))
        {
            // A String new value means a path was set, so only the column for that path is
            // registered on the current source.
            switch (propertyName)
            {
                case "ValueMemberPath":
                    this.setValueColumn(registerDoubleColumn(this.getFastItemsSource(), this.getValueMemberPath()));
                    break;

                case "InnerLabelMemberPath":
                    this.setInnerLabelColumn(registerObjectColumn(this.getFastItemsSource(), this.getInnerLabelMemberPath()));
                    break;

                case "OuterLabelMemberPath":
                    this.setOuterLabelColumn(registerObjectColumn(this.getFastItemsSource(), this.getOuterLabelMemberPath()));
                    break;
            }
        }
    }

    /**
     * Sends the two label-visibility properties as booleans that are true only for VISIBLE. For
     * example, COLLAPSED to VISIBLE goes out as false then true, and a null old value becomes
     * false. Other names return false and fall through.
     */
    private boolean handleVisibilityChanges(String propertyName, Object oldValue, Object newValue){

        final VisibilityChangeState state = new VisibilityChangeState();
        state.propertyName = propertyName;
        
        // Visibility Changes are sent as booleans
        if (StringHelper.areEqual(state.propertyName, "InnerLabelVisibility") ||
                StringHelper.areEqual(state.propertyName, "OuterLabelVisibility"))
        {
            // Comparing after the cast means any value other than VISIBLE, null included, counts
            // as not visible.
            state.oldVisible = (Visibility)oldValue == Visibility.VISIBLE;
            state.newVisible = (Visibility)newValue == Visibility.VISIBLE;

            final PropertyChangedMessage propertyVisibilityChangedmsg = new Object() { public PropertyChangedMessage invoke()
            {
                PropertyChangedMessage msg = new PropertyChangedMessage();
                msg.setPropertyName(state.propertyName);
                msg.setNewValue(state.newVisible);
                msg.setOldValue(state.oldVisible);
                return msg;
            }}.invoke();

            this.getConfigurationMessages().sendMessage(propertyVisibilityChangedmsg);

            return true;
        }

        return false;
    }

    /**
     * Consumes TransitionDuration. A null old or new value is not copied into the message, so that
     * side keeps whatever the new message starts with.
     */
    private boolean handleTimespans(String propertyName, Object oldValue, Object newValue)
    {
        if (StringHelper.areEqual(propertyName, "TransitionDuration")) {

            PropertyChangedMessage propertyChangedmsg = new PropertyChangedMessage();
            propertyChangedmsg.setPropertyName(propertyName);
            if (oldValue != null) { propertyChangedmsg.setOldValue(oldValue); }
            if (newValue != null) { propertyChangedmsg.setNewValue(newValue); }

            this.getConfigurationMessages().sendMessage(propertyChangedmsg);

            return true; // Returning true as we are consuming this property.
        }

        return false;
    }

    /**
     * Raises SliceClicked only when a handler is set. The index and bounds come from the message.
     * The item is attached only when the index is in [0, count): with 5 items, index 4 gets item
     * 4, while index 5 or -1 leaves the item unset.
     */
    private void sliceClickedMessageReceived(Message message)
    {
        SliceClickedMessage sliceMsg = (SliceClickedMessage)message;

        if (this.getSliceClicked() != null) { 
        	FunnelSliceClickedEventArgs evtArgs = new FunnelSliceClickedEventArgs(); 
	        evtArgs.setIndex(sliceMsg.getIndex()); 
	        evtArgs.setBounds(sliceMsg.getBounds());
	
	        // $NOTE: Defensive coding to avoid exceptions
	        if (getFastItemsSource().getCount() > sliceMsg.getIndex() && sliceMsg.getIndex() >= 0){ 
	            // Reads the item through the FastItemsSource, so the index refers to that source's
	            // order.
	            evtArgs.setItem(getFastItemsSource().getItem(sliceMsg.getIndex()));
	        }
	
	        getSliceClicked().invoke(this, evtArgs);
        }
    }

    /**
     * Dispatches enter, leave and hover messages to their own handlers. Each case builds event
     * args in the same way as the click path, with the same index range check before the item is
     * attached. A type with no case, or a case whose handler is unset, does nothing.
     */
    private void sliceMouseMessageReceived(Message message)
    {
        SliceMouseMessage sliceMouseMsg = (SliceMouseMessage)message;

        switch (sliceMouseMsg.getType())
        {
            case ENTERED:                
                if (this.getSliceEnter() != null)
                {
                    FunnelSliceEventArgs evtArgs = new FunnelSliceEventArgs();
                    evtArgs.setIndex(sliceMouseMsg.getIndex());
                    evtArgs.setBounds(sliceMouseMsg.getBounds());

                    // $NOTE: Defensive coding to avoid exceptions
                    if (getFastItemsSource().getCount() > sliceMouseMsg.getIndex() && sliceMouseMsg.getIndex() >= 0) {
                        evtArgs.setItem(getFastItemsSource().getItem(sliceMouseMsg.getIndex()));
                    }

                    this.getSliceEnter().invoke(this, evtArgs);
                }
                break;
            case EXITED:
                if (this.getSliceLeave() != null)
                {
                    FunnelSliceEventArgs evtArgs = new FunnelSliceEventArgs();
                    evtArgs.setIndex(sliceMouseMsg.getIndex());
                    evtArgs.setBounds(sliceMouseMsg.getBounds());

                    // $NOTE: Defensive coding to avoid exceptions
                    if (getFastItemsSource().getCount() > sliceMouseMsg.getIndex() && sliceMouseMsg.getIndex() >= 0) {
                        evtArgs.setItem(getFastItemsSource().getItem(sliceMouseMsg.getIndex()));
                    }

                    this.getSliceLeave().invoke(this, evtArgs);
                }
                break;
            case HOVERED:
                if (this.getSliceHover() != null)
                {
                    FunnelSliceEventArgs evtArgs = new FunnelSliceEventArgs();
                    evtArgs.setIndex(sliceMouseMsg.getIndex());
                    evtArgs.setBounds(sliceMouseMsg.getBounds());

                    // $NOTE: Defensive coding to avoid exceptions
                    if (getFastItemsSource().getCount() > sliceMouseMsg.getIndex() && sliceMouseMsg.getIndex() >= 0) {
                        evtArgs.setItem(getFastItemsSource().getItem(sliceMouseMsg.getIndex()));
                    }

                    this.getSliceHover().invoke(this, evtArgs);
                }
                break;
        }
    }

    /**
    Event that's raised when a slice is clicked.
    Event arguments will contain the index, bounds and item of the clicked slice if available.
    */
    public FunnelSliceClickedEventHandler sliceClicked = null;
    
    /**
     * Each slice event holds one handler, and setting it replaces the previous one instead of
     * combining them.
     */
    public void setSliceClicked(FunnelSliceClickedEventHandler value)
    {
    	sliceClicked = value;
    }
    
    public FunnelSliceClickedEventHandler getSliceClicked()
    {
    	return sliceClicked;
    }

    /**
    Event that's raised when mouse enters a slice.
    Event arguments will contain the index, bounds and item of entered slice if available.
    */
    public FunnelSliceEventHandler sliceEnter = null;
    
    public void setSliceEnter(FunnelSliceEventHandler value) {
    	sliceEnter = value;
    }
    
    public FunnelSliceEventHandler getSliceEnter() {
    	return sliceEnter;
    }

    /**
    Event that's raised when mouse leaves a slice.
    Event arguments will contain the index, bounds and item of left slice if available.
    */
    public FunnelSliceEventHandler sliceLeave = null;
    
    public void setSliceLeave(FunnelSliceEventHandler value)
    {
    	sliceLeave = value;
    }
    
    public FunnelSliceEventHandler getSliceLeave()
    {
    	return sliceLeave;
    }

    /**
    Event that's raised when mouse hovers over a slice.
    Event arguments will contain the index, bounds and item of hovered slice if available.
    */
    public FunnelSliceEventHandler sliceHover = null;
    
    public void setSliceHover(FunnelSliceEventHandler value) {
    	sliceHover = value;
    }
    
    public FunnelSliceEventHandler getSliceHover() {
        return sliceHover;
    }

    /**
     * Makes source hold the same items as target while keeping srcDict in step. For example,
     * source [a, b] and target [b, c] first lose a, then gain c, giving [b, c]: b stays in place
     * and new items are appended in target order. Membership is tested through the dictionaries,
     * not the lists.
     */
    private void mergeItems(IList__1<Object> source, Dictionary__2<Object, Object> srcDict,
    		IList__1<Object> target, Dictionary__2<Object, Object> targetDict)
    {
        // Items to drop are collected first so that source is not modified while its enumerator is
        // still running.
        List__1<Object> remove = new List__1<Object>(new TypeInfo(Object.class));

        IEnumerator__1<Object> sourceEnumerator = source.getEnumerator();
        while (sourceEnumerator.moveNext()) { 
        	Object sourceItem = sourceEnumerator.getCurrent();
        	if (!targetDict.containsKey(sourceItem)) {
        		remove.addObject(sourceItem);
        	}
        }

        IEnumerator__1<?> removeEnumerator = remove.getEnumerator();
    	while (removeEnumerator.moveNext())
        {
        	Object removeItem = removeEnumerator.getCurrent();
        	source.remove(removeItem);
        	srcDict.removeKey(removeItem);
        }

        // srcDict already reflects the removals, so only target items missing from source are
        // appended, each added to both the list and the dictionary.
        IEnumerator__1<Object> targetEnumerator = target.getEnumerator();
    	while (targetEnumerator.moveNext())
        {
        	Object targetItem = targetEnumerator.getCurrent();
        	if (!srcDict.containsKey(targetItem))
            {
        		source.add(targetItem);
        		srcDict.add(targetItem, targetItem);
            }
        }
    }

    // Container supplied to this chart; changes are forwarded as the "Container" property.
    private  Object _container = null;

    // IItemProvider
    @Override
    public Object getItem(int index) {
        // Reads straight from the FastItemsSource, so a source must be set; getCount below returns
        // 0 when none is.
        return getFastItemsSource().getItem(index);
    }

    @Override
    public int getCount() {
        return getFastItemsSource() != null ? getFastItemsSource().getCount() : 0;
    }

    /**
     * Stores the container and announces the Container property through the generic message path,
     * since no handler consumes it.
     */
    public void provideContainer(Object value)
    {
        Object oldValue = _container;
        _container = value;

        onPropertyChanged("Container", oldValue, _container);
    }

    /**
     * The connector is resized first, then a ContainerSizeChangedMessage goes to the configuration
     * receivers.
     */
    public void  notifyResized()
    {
        this.getConnector().onResize();

        ContainerSizeChangedMessage containerSizeChangedMessage = new ContainerSizeChangedMessage();
        this.getConfigurationMessages().sendMessage(containerSizeChangedMessage);
    }

/* #region Collection Change Helpers */

    public void  notifySetItem(Object sender, int index, Object oldItem, Object newItem)
    {
        // The four notify helpers turn collection edits into NotifyCollectionChangedEventArgs
        // (replace, reset, add, remove) and hand them to notifyData.
        notifyData(sender, new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REPLACE, newItem, oldItem, index));
    }

    public void  notifyClearItems(Object sender)
    {
        notifyData(sender, new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.RESET));
    }

    public void  notifyInsertItem(Object sender, int index, Object newItem)
    {
        notifyData(sender, new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.ADD, newItem, index));
    }

    public void  notifyRemoveItem(Object sender, int index, Object oldItem)
    {
        notifyData(sender, new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REMOVE, oldItem, index));
    }

    /**
     * Forwards only when sender is the same object as ItemsSource and a FastItemsSource exists;
     * notifications about any other collection are dropped.
     */
    private void notifyData(Object sender, NotifyCollectionChangedEventArgs args) {
        if (sender == this.getItemsSource())
        {
            FastItemsSource fastItemsSource = this.getFastItemsSource();
            if (fastItemsSource != null)
            {
            	fastItemsSource.handleCollectionChanged(args);
            }
        }
    }

/* #endregion Collection Change Helpers */

    private XamFunnelController findController()
    {
        // Returns null when no connector is set, so the selection methods can return early.
        XamFunnelConnector connector = this.getConnector();
        if (connector == null)
        {
            return null;
        }

        return connector.getController();
    }

    /**
     * Returns the controller's selection manager, or null when there is no controller.
     */
    private SliceSelectionManager findSliceSelectionManager()
    {
        XamFunnelController controller = this.findController();
        return controller == null ? null : controller.getSliceSelectionManager();
    }

    /**
    Gets/sets the indexes of the currently selected slices.
    */
    public int[] setSelectedIndexes(int[] value)
    {
        // Without a selection manager the array is returned unchanged and nothing happens.
        // Otherwise the selection is cleared and each index is toggled together with the value
        // read at that index from the controller's value column, then the visuals are refreshed. A
        // null array leaves just the cleared selection.
        SliceSelectionManager manager = this.findSliceSelectionManager();
        if (manager == null)
        {
            return value;
        }

        XamFunnelController controller = this.findController();

        manager.clearSelection();
        int len = value == null ? 0 : value.length;
        
        // The countdown walks the array from last to first: [1, 3] toggles 3 and then 1.
        while (len-- > 0) {
        	manager.toggleSelection(value[len], controller.getValueColumn().getValues().getItem(value[len]));
        }
        // The refresh flag is set before refreshVisuals so that the redraw picks up the new
        // selection.
        controller.setRefreshRequired(true);
        controller.refreshVisuals();
        return value;
	}

	/**
	 * Returns null when no manager is reachable, not an empty array.
	 */
	public int[] getSelectedIndexes()
    {
        SliceSelectionManager manager = this.findSliceSelectionManager();
        return manager == null ? null : manager.getSelectedItems();
    }

    /**
    Toggles the selection of the slice at the given index.
    @param index The 0-based index of the slice to toggle
    */
    public void  toggleSelection(int index)
    {
        // Toggles only when a manager exists and the controller's value column has a non-null
        // value at the index; a refresh follows a toggle.
        SliceSelectionManager manager = this.findSliceSelectionManager();
        if (manager == null)
        {
            return;
        }

        XamFunnelController controller = this.findController();

        Object item = controller.getValueColumn().getValues().getItem(index);
        if (item != null)
        {
            controller.getSliceSelectionManager().toggleSelection(index, item);
            controller.setRefreshRequired(true);
            controller.refreshVisuals();
        }
    }

    /**
    Gets the VisualData for this chart, such as the slices, selected items and
    viewport, which might be helpful for debugging or derivative visual representations.
    */
    public FunnelChartVisualData  exportVisualData() 
    {
        // Copies the controller's slices in order into the visual data, then adds opacity,
        // inversion, the live selection list, the name and the viewport. The viewport always
        // starts at (0, 0) and takes its size from the controller.
        FunnelChartVisualData vd = new FunnelChartVisualData();

        SliceInfoList sliceInfoList = this.getConnector().getController().getSlices();
        if (sliceInfoList != null)
        {
            for (int i = 0; i < sliceInfoList.getCount(); i++)
            {
                // The first getCount() entries of the list's inner array are exported; each slice
                // exports its own visual data.
                FunnelSliceVisualData svd = sliceInfoList.inner[i].exportVisualData();
                vd.getSlices().add(svd);
            }
        }

        vd.setOpacity(this.getOpacity()); 

        vd.setIsInverted(this.getIsInverted());

        vd.setSelectedItems(this.getSelectedItems());

        vd.setName(this.getName());

        vd.setViewport(new RectData(0, 0, this.getConnector().getController().getViewportWidth(), this.getConnector().getController().getViewportHeight()));
        vd.setDipScalingRatio(DeviceUtils.getDIPScalingRatio()); 

        return vd;
    }


    /**
    Returns a serialized string representing the VisualData for this chart,
    scaled by the viewport and from device pixels.
    */
    public String  exportSerializedVisualData()
    {
        // Scales by the viewport first and from device pixels second, using default scaling
        // options, then serializes.
        FunnelChartVisualData vd = this.exportVisualData();
        vd.scaleByViewport();
        vd.scaleFromDevicePixels(new VisualDataPixelScalingOptions());
        return vd.serialize();
    }

    private double _pixelScalingRatio = Double.NaN; 
    public static final String PixelScalingRatioPropertyName = "PixelScalingRatio";

    // <summary>
    // Gets/sets the pixel scaling ratio used by this chart. NaN and 0 are ignored.
    // </summary>
    public double setPixelScalingRatio(double value)
    {
        // NaN and 0 are ignored, but the value is still returned. Any other value, even one equal
        // to the current value, sends PixelScalingRatio, which then recomputes the actual ratio.
        if (!Double.isNaN(value) && value != 0)
        {
            double oldValue = _pixelScalingRatio;
            _pixelScalingRatio = value;

            this.onPropertyChanged("PixelScalingRatio", oldValue, _pixelScalingRatio);
        }
        return value;
    }

    public double getPixelScalingRatio()
    { return _pixelScalingRatio; }

    private double _actualPixelScalingRatio = 1.0; 
    public static final String ActualPixelScalingRatioPropertyName = "ActualPixelScalingRatio";

    // <summary>
    // Gets the actual pixel scaling ratio used by the chart, which may be different
    // from the PixelScalingRatio property value set by the user.
    // </summary>
    public double setActualPixelScalingRatio(double value)
    {
        // Stores the value every time but announces only when it differs from the old one. A NaN
        // compared with itself counts as different, so it would be announced.
        double oldValue = _actualPixelScalingRatio;
        _actualPixelScalingRatio = value;

        if (_actualPixelScalingRatio != oldValue)
        {
            this.onPropertyChanged("ActualPixelScalingRatio", oldValue, _actualPixelScalingRatio);
        }

        return value;
    }

    public double getActualPixelScalingRatio()
    { return _actualPixelScalingRatio; }

    private ViewerSurfaceUsage _surfaceUsage;
    public static final String SurfaceUsagePropertyName = "SurfaceUsage";

    // <summary>
    // Gets/sets how the viewer uses its surface.
    // </summary>
    public ViewerSurfaceUsage setSurfaceUsage(ViewerSurfaceUsage value)
    {
        // Announces only when the reference changes; the same pattern is used by the text color
        // setters below.
        ViewerSurfaceUsage oldValue = getSurfaceUsage();
        if (value != oldValue)
        {
            _surfaceUsage = value;
            this.onPropertyChanged("SurfaceUsage", oldValue, this.getSurfaceUsage());
        }
        return value;
    }

    public ViewerSurfaceUsage getSurfaceUsage()
    { return _surfaceUsage; }

    // <summary>
    // Gets/sets the brush used for outer label text.
    // </summary>
    public Brush setOuterLabelTextColor(Brush value)
    {
        // Announced under OuterLabelTextColor, matching OuterLabelTextColorPropertyName.
        Brush oldValue = getOuterLabelTextColor();
        if (value != oldValue)
        {
            _outerLabelTextColor = value;
            this.onPropertyChanged("OuterLabelTextColor", oldValue, this.getOuterLabelTextColor());
        }
        return value;
    }

    public Brush getOuterLabelTextColor()
    { return _outerLabelTextColor; }

    private Brush _outerLabelTextColor; 

    // <summary>
    // Gets/sets the brush used for label text.
    // </summary>
    public Brush setTextColor(Brush value)
    { 
    	// The property name sent is "LabelTextColor", which is what TextColorPropertyName holds,
    	// not "TextColor".
    	Brush oldValue = getTextColor();
        if (value != oldValue)
        {
            _textColor = value;
            this.onPropertyChanged("LabelTextColor", oldValue, this.getTextColor());
        }
        return value;
    }

    public Brush getTextColor()
    { 
    	return _textColor; 
    }

    private Brush _textColor; 
    public static final String TextColorPropertyName = "LabelTextColor";

    private Object _externalObject = null;
    /**
     * A plain holder with no message; nothing else in this class reads it.
     */
    public Object setExternalObject(Object value)
    {
        _externalObject = value;
        return value;
    }

    public Object getExternalObject()
    {
        return _externalObject;
    }

    Object _createExternal(Context context)
    {
        // Builds an IgaFunnelChart from the given Android Context.
        return new IgaFunnelChart(context);
    }

    /* #region ILegendOwner Implementation */

    // <summary>
    // Gets a value indicating whether markers are present for a series in a legend.
    // </summary>
    @Override
    public boolean getHasMarkers()
    {
        // The legend answers are fixed: no markers, no sub-items, not stacked, usable in a legend
        // and not vertical.
        return false;
    }

    // <summary>
    // Gets a value indicating whether sub-items are present for a series in a legend.
    // </summary>
    @Override
    public boolean getHasSubItems()
    {
        return false;
    }

    // <summary>
    // Gets the container instance.
    // </summary>
    @Override
    public ILegendOwner getContainer()
    {
        // The chart serves as its own legend owner.
        return this;
    }

    // <summary>
    // Gets whether this series should be included in the legend data context for stacked series.
    // </summary>
    @Override
    public boolean getIsStacked()
    {
        return false;
    }

    // <summary>
    // Gets whether this series is usable in a legend.
    // </summary>
    @Override
    public boolean getIsUsableInLegend()
    {
        return true;
    }

    // <summary>
    // Gets whether this series uses a vertical orientation typically in a legend.
    // </summary>
    @Override
    public boolean getIsVertical()
    {
        return false;
    }

    // <summary>
    // Resolves the data context index for a legend item.
    // </summary>
    // <returns>The data context index.</returns>
    @Override
    public int resolveLegendIndex()
    {
        // Always -1, since the chart resolves no single legend index.
        return -1;
    }

    /**
     * Left empty, which agrees with getHasSubItems returning false: the callback is never invoked.
     */
    @Override
    public void  forSubItems(Action__1<Object> callback)
    {
    }

    /* #endregion ILegendOwner Implementation */
}
