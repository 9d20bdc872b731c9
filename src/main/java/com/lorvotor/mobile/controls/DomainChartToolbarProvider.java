/*
 * Bridges a chart toolbar and a domain chart in both directions: it builds the toolbar's actions
 * from the chart's current state, applies toolbar commands to the chart, and reports chart
 * property changes back to the toolbar as command state changes. getDesiredToolbarActions appends
 * an axis-field menu whose checkbox lists are fed through toolbar context values, then walks every
 * action to set its checked state from the chart. onToolCommandExecuting sends each command id to
 * its handler while a flag makes onTargetPropertyChanged ignore changes, so a handler's own edits
 * are not echoed back through CommandChanged. Label and value field lists cached while building
 * the toolbar are read again when an axis field is unchecked, and gridline styles hidden by one
 * command are remembered for the next. Copy-as-image finishes later, when a capture callback
 * completes the stored command.
 */
package com.lorvotor.mobile.controls;

class DomainChartToolbarProvider implements IDomainChartToolbarProvider {
	// The icons that the toolbar actions name.
	static { ChartToolbarIcons.register(); }


	/**
	 * Holds the working values of getDesiredToolbarActions: the filtered set of included names,
	 * the name-to-label map that is rebuilt once for label fields and once for value fields, and
	 * the loop counters used while building the checkbox items.
	 */
	class DesiredToolbarActionsClosure {
		public int labelIndex;
		public int valueIndex;
		public HashSet__1<String> includedProperties;
		public Dictionary__2<String, String> uniqueProperties;
	}
	/**
	 * Holds the three arguments of notifyCommandChanged until they are copied into the
	 * ToolCommandStateChanged event.
	 */
	class NotifyCommandChangedClosure {
		public String commandId;
		public ToolCommandStateType stateType;
		public Object state;
	}
	/**
	 * True only while onToolCommandExecuting is running a handler; onTargetPropertyChanged returns
	 * early while it is set, so chart changes made by a command are not reported back as if they
	 * came from elsewhere.
	 */
	private boolean _commandInProgress;
	protected boolean setCommandInProgress(boolean value)
	{
		return _commandInProgress = value;
	}
	protected boolean getCommandInProgress()
	{
		return _commandInProgress;
	}
	 
	private Object _container;
	public Object setContainer( Object value)
	{
		_container = value;
		return value;
	}
	public Object getContainer()
	{
		return _container;
	}

	/**
	 * Listener that notifyCommandChanged invokes; while it is null, state changes are dropped.
	 */
	private Action__1<ToolCommandStateChanged> _commandChanged;
	public Action__1<ToolCommandStateChanged> setCommandChanged(Action__1<ToolCommandStateChanged> value)
	{
		_commandChanged = value;
		return value;
	}
	public Action__1<ToolCommandStateChanged> getCommandChanged()
	{
		return _commandChanged;
	}

	/**
	 * The chart's current data adapter fills these, and each getDesiredToolbarActions call with an
	 * items source then replaces them with deduplicated copies; onAxisFieldCommand reads those
	 * copies, so it works from the fields of the most recent toolbar build.
	 */
	private DataSeriesAdapterPropertyInfo _labelProperties = new DataSeriesAdapterPropertyInfo();
	private DataSeriesAdapterPropertyInfo _valueProperties = new DataSeriesAdapterPropertyInfo();
	/**
	 * Returns the given actions when the chart has no items source, otherwise a new array with the
	 * axis-field menu appended at the end. In both cases every returned action, nested ones
	 * included, has its checked state set from the chart before returning, and the caller's array
	 * is never written to.
	 */
	public ToolActionInfo[] getDesiredToolbarActions( IDomainChartLike domainChart,  ToolActionInfo[] actions, HashSet__1<IToolbarContextAccessor> toolbarContextAccessors)
	{
		var desiredActions = actions;
		var closure = new DesiredToolbarActionsClosure();

		if (domainChart.getItemsSource() != null)
		{
			// Label Field Action
			var label = new ToolActionGroupHeaderInfo();
			label.setName("AxisFieldLabelHeader");
			label.setTitle("Label Fields");
			var labelAxis = new ToolActionCheckboxListInfo();
			labelAxis.setName("AxisFieldLabel");
			// Value Field Action
			var value = new ToolActionGroupHeaderInfo();
			value.setName("AxisFieldValueHeader");
			value.setTitle("Value Fields");
			var valueAxis = new ToolActionCheckboxListInfo();
			valueAxis.setName("AxisFieldValue");

			// A null included list means no filter, so every field is later shown checked;
			// otherwise the names are copied into a set so excluded names can be taken out without
			// changing the chart's own array.
			closure.includedProperties = (domainChart.getIncludedProperties() == null) ? null : new HashSet__1<>(new TypeInfo(String.class), domainChart.getIncludedProperties());
			// Exclusions are applied only when there is an included set; with no included list
			// every field stays checked, even one that is listed as excluded.
			if (closure.includedProperties != null && domainChart.getExcludedProperties() != null && domainChart.getExcludedProperties().length > 0)
			{
				IEnumerator__1 enumerator0 = new HashSet__1<>(new TypeInfo(String.class), domainChart.getExcludedProperties()).getEnumerator();
				while (enumerator0.moveNext())
				{
					var excluded = ((String)(enumerator0.getCurrent()));
					if (closure.includedProperties.contains(excluded))
						closure.includedProperties.remove(excluded);
				}

				var names = new String[closure.includedProperties.getCount()];

				var index1 = 0;
				IEnumerator__1<String> enumerator1 = closure.includedProperties.getEnumerator();
				while (enumerator1.moveNext())
				{
					names[index1] = enumerator1.getCurrent();
					index1++;
				}
			}

			// this returns us all fields supported by the current adapter, in essence it is relative to the data source
			domainChart.getCurrentDataAdapter().loadProperties(_labelProperties, _valueProperties);
			// Keeps the first label seen for each name: for names [a, b, a] with labels [A, B, C]
			// the map holds a→A and b→B, so a duplicated field appears only once in the list.
			closure.uniqueProperties = new Dictionary__2<>(new TypeInfo(String.class), new TypeInfo(String.class));
			for (var index3 = 0; index3 < _labelProperties.getNames().length; index3++)
			{
				var key = _labelProperties.getNames()[index3];
				if (!closure.uniqueProperties.containsKey(key))
					closure.uniqueProperties.add(_labelProperties.getNames()[index3], _labelProperties.getLabels()[index3]);
			}
			{
				// The arrays are sized to the distinct-name count so that the checkbox items built
				// below line up one-to-one with the map entries.
				var properties = new DataSeriesAdapterPropertyInfo();
				properties.setNames(new String[closure.uniqueProperties.getCount()]);
				properties.setLabels(new String[closure.uniqueProperties.getCount()]);
				properties.setPropertyTypes(new DataSeriesPropertyType[closure.uniqueProperties.getCount()]);
				_labelProperties = properties;
			}
			// Copies the map back into the new arrays in the dictionary's enumeration order, which
			// also becomes the order of the checkbox items.
			IEnumerator__1<KeyValuePair__2<String, String>> enumerator2 = closure.uniqueProperties.getEnumerator();
			var index4 = 0;
			while (enumerator2.moveNext())
			{
				var kvp = enumerator2.getCurrent();
				_labelProperties.getNames()[index4] = kvp.getKey();
				_labelProperties.getLabels()[index4] = kvp.getValue();
				index4++;
			}

			// setup actions
			var labelAxisContext = new DomainChartCheckboxListItem[closure.uniqueProperties.getCount()];
			for ( closure.labelIndex = 0; closure.labelIndex < _labelProperties.getNames().length; closure.labelIndex++)
			{
				var item = new DomainChartCheckboxListItem();

				// this is the identifier of the item .. data, or field used to set state on an adapter
				item.setkey( _labelProperties.getNames()[closure.labelIndex]);
				// this is the label that displays in the ui near the checkbox
				item.setlabel( _labelProperties.getLabels()[closure.labelIndex]);

				// this is the state that is checked...
				item.setisSelected(closure.includedProperties == null || closure.includedProperties.contains( _labelProperties.getNames()[closure.labelIndex]));

				labelAxisContext[closure.labelIndex] = item;
			}

			// this is where one needs to get the accessor for this context and set the context value
			IEnumerator__1<IToolbarContextAccessor> accessorEnumerator = toolbarContextAccessors.getEnumerator();

			// here we set all accessors / values when the conditions change
			while (accessorEnumerator.moveNext())
				accessorEnumerator.getCurrent().setContextValue("AxisFieldLabels", ToolContextValueType.DATA, labelAxisContext);

			// this binds the list to the context value set above
			labelAxis.setDataMemberPath("label");
			// The list shows each item's label, reads its checked state from isSelected and tells
			// items apart by key; these paths name the members of DomainChartCheckboxListItem.
			labelAxis.setSelectedMemberPath("isSelected");
			labelAxis.setPrimaryKey(new String[] { "key" });
			// One-way binding: the list's ItemsSource follows the AxisFieldLabels context value
			// set on every accessor above, while toggles reach this class as commands, since the
			// dispatcher handles the list's name AxisFieldLabel as a command id.
			var binding = new ToolContextBindingInfo();
			binding.setBindingMode(ToolContextBindingMode.ONE_WAY);
			binding.setContextKey("AxisFieldLabels");
			binding.setPropertyName("ItemsSource");
			labelAxis.setContextBindings(new ToolContextBindingInfo[] { binding });

			// ========== value fields =============

			closure.uniqueProperties = new Dictionary__2<>(new TypeInfo(String.class), new TypeInfo(String.class));
			// Same first-label-wins deduplication as for the label fields, now over the value
			// fields; the map from the label pass is replaced, not merged.
			for (var index6 = 0; index6 < _valueProperties.getNames().length; index6++)
			{
				var key = _valueProperties.getNames()[index6];
				if (!closure.uniqueProperties.containsKey(key))
					closure.uniqueProperties.add(_valueProperties.getNames()[index6], _valueProperties.getLabels()[index6]);
			}
			{
				// Rebuilds the value info at the distinct count, as done for the labels.
				var properties = new DataSeriesAdapterPropertyInfo();
				properties.setNames(new String[closure.uniqueProperties.getCount()]);
				properties.setLabels(new String[closure.uniqueProperties.getCount()]);
				properties.setPropertyTypes(new DataSeriesPropertyType[closure.uniqueProperties.getCount()]);
				_valueProperties = properties;
			}
			IEnumerator__1<KeyValuePair__2<String, String>> enumerator4 = closure.uniqueProperties.getEnumerator();
			var index8 = 0;
			while (enumerator4.moveNext())
			{
				var kvp = enumerator4.getCurrent();
				_valueProperties.getNames()[index8] = kvp.getKey();
				_valueProperties.getLabels()[index8] = kvp.getValue();
				index8++;
			}

			// setup actions
			var valueAxisContext = new DomainChartCheckboxListItem[closure.uniqueProperties.getCount()];
			for (closure.valueIndex = 0; closure.valueIndex < _valueProperties.getNames().length; closure.valueIndex++)
			{
				var item = new DomainChartCheckboxListItem();
				// this is the identifier of the item .. data, or field used to set state on an adapter
				item.setkey( _valueProperties.getNames()[closure.valueIndex]);
				// this is the label that displays in the ui near the checkbox
				item.setlabel( _valueProperties.getLabels()[closure.valueIndex]);
				// this is the state that is checked...
				item.setisSelected(closure.includedProperties == null || closure.includedProperties.contains( _valueProperties.getNames()[closure.valueIndex]));

				valueAxisContext[closure.valueIndex] = item;
			}

			// this is where one needs to get the accessor for this context and set the context value
			IEnumerator__1<IToolbarContextAccessor> accessorEnumerator1 = toolbarContextAccessors.getEnumerator();

			// here we set all accessors / values when the conditions change
			while (accessorEnumerator1.moveNext())
				accessorEnumerator1.getCurrent().setContextValue("AxisFieldValues", ToolContextValueType.DATA, valueAxisContext);

			// this binds the list to the context value set above
			valueAxis.setDataMemberPath("label");
			valueAxis.setSelectedMemberPath("isSelected");
			valueAxis.setPrimaryKey(new String[] { "key" });
			// Binds the value list to AxisFieldValues in the same way as the label list.
			var binding1 = new ToolContextBindingInfo();
			binding1.setBindingMode(ToolContextBindingMode.ONE_WAY);
			binding1.setContextKey("AxisFieldValues");
			binding1.setPropertyName("ItemsSource");
			valueAxis.setContextBindings(new ToolContextBindingInfo[] { binding1 });

			// menu
			var fieldsMenu = new ToolActionIconMenuInfo();
			// Groups the two header-and-list pairs under one icon menu; the icon collection name
			// refers to the icons registered in the static block.
			fieldsMenu.setName("AxisFieldMenu");
			fieldsMenu.setIconName("analyze-valuelabels-showlast");
			fieldsMenu.setIconCollectionName("ChartToolbarIcons");
			fieldsMenu.setIconWidth(24);
			fieldsMenu.setIconHeight(25);
			fieldsMenu.setActions(new ToolActionInfo[] { label, labelAxis, value, valueAxis });

			// Copy plus one slot: with three incoming actions the new array has four, and the menu
			// sits at index 3.
			var localActions = new ToolActionInfo[actions.length + 1];

			for (var index11 = 0; index11 < actions.length; index11++)
				localActions[index11] = actions[index11];

			localActions[actions.length] = fieldsMenu;
			desiredActions = localActions;
		}

		// configureActionState recurses, so the appended menu's four children are visited here
		// too.
		for (var index12 = 0; index12 < desiredActions.length; index12++)
			configureActionState(domainChart, desiredActions[index12]);

		return desiredActions;
	}
	/**
	 * Visits an action's children before the action itself, then sets IsChecked for the known
	 * names, and finally passes every action to configureActionStateOverride. The casts expect
	 * actions with these names to be checkbox actions.
	 */
	private void configureActionState( IDomainChartLike domainChart,  ToolActionInfo info)
	{
		if (info.getActions() != null && info.getActions().length > 0)
			for (var index = 0; index < info.getActions().length; index++)
				configureActionState(domainChart, info.getActions()[index]);

		var name = info.getName();
		// a missing name matches no action
		switch (name == null ? "" : name)
		{
		// Checked whenever crosshairs are in any mode other than NONE.
		case "ShowCrosshairs":
			((ToolActionCheckboxInfo)info).setIsChecked(
				domainChart.getCrosshairsDisplayMode() != CrosshairsDisplayMode.NONE);
			break;
		// Left untouched for charts that are not XYChart; for an XYChart it is checked only when
		// both axes have a non-null, not fully transparent major stroke with positive thickness,
		// so gridlines hidden by zero thickness read as unchecked.
		case "ShowGridlines":
			var checkbox = (ToolActionCheckboxInfo)info;
			// we only have grid lines on xychart
			if ( Caster.dynamicCast(domainChart, XYChart.class) != null)
			{
				var chart = (XYChart)domainChart;
				checkbox.setIsChecked(
					chart.getXAxisMajorStroke() != null &&
					!BrushUtilCore.isFullyTransparent(chart.getXAxisMajorStroke()) &&
					chart.getXAxisMajorStrokeThickness() > 0 &&
					chart.getYAxisMajorStroke() != null &&
					!BrushUtilCore.isFullyTransparent(chart.getYAxisMajorStroke()) &&
					chart.getYAxisMajorStrokeThickness() > 0);
			}
			break;
		case "ShowValueLabels":
			((ToolActionCheckboxInfo)info).setIsChecked(domainChart.getAutoCalloutsVisible());
			break;
		case "ShowLastValueLabel":
			((ToolActionCheckboxInfo)info).setIsChecked(domainChart.getFinalValueAnnotationsVisible());
			break;
		// Only ever sets the checkbox to true, when a GLOBAL_MINIMUM line is present; otherwise
		// the action keeps whatever IsChecked it came in with. The three cases below follow the
		// same pattern for their own modes.
		case "MinValue":
			if (domainChart.getValueLines() != null)
			{
				var checkVal = (ToolActionCheckboxInfo)info;
				for (var index = 0; index < domainChart.getValueLines().getCount(); index++)
				{
					if (domainChart.getValueLines().inner[index] == ValueLayerValueMode.GLOBAL_MINIMUM)
					{
						checkVal.setIsChecked(true);
						break;
					}
				}
			}
			break;
		case "MaxValue":
			if (domainChart.getValueLines() != null)
			{
				var checkVal = (ToolActionCheckboxInfo)info;
				for (var index = 0; index < domainChart.getValueLines().getCount(); index++)
				{
					if (domainChart.getValueLines().inner[index] == ValueLayerValueMode.GLOBAL_MAXIMUM)
					{
						checkVal.setIsChecked(true);
						break;
					}
				}
			}
			break;
		case "Average":
			if (domainChart.getValueLines() != null)
			{
				var checkVal = (ToolActionCheckboxInfo)info;
				for (var index = 0; index < domainChart.getValueLines().getCount(); index++)
				{
					if (domainChart.getValueLines().inner[index] == ValueLayerValueMode.GLOBAL_AVERAGE)
					{
						checkVal.setIsChecked(true);
						break;
					}
				}
			}
			break;
		case "SeriesAvg":
			if (domainChart.getValueLines() != null)
			{
				var checkVal = (ToolActionCheckboxInfo)info;
				for (var index = 0; index < domainChart.getValueLines().getCount(); index++)
				{
					if (domainChart.getValueLines().inner[index] == ValueLayerValueMode.AVERAGE)
					{
						checkVal.setIsChecked(true);
						break;
					}
				}
			}
			break;
		}
		configureActionStateOverride(domainChart, info);
	}
	// allows a derived type to customize the toolbar based on domain
	protected void configureActionStateOverride( IDomainChartLike domainChart,  ToolActionInfo info)
	{
	}
	/**
	 * Sets the in-progress flag, runs the handler whose name matches the command id, then clears
	 * the flag. Every id returns COMPLETED, unknown ones included, except CopyAsImage, which
	 * returns PENDING because its result is sent later through sendCommandCompleted.
	 */
	public ToolCommandExecutionState onToolCommandExecuting( IDomainChartLike domainChart,  ToolCommand command)
	{
		setCommandInProgress(true);

		var result = ToolCommandExecutionState.COMPLETED;
		var name = command.getCommandId();
		// a missing command id matches no command
		switch (name == null ? "" : name)
		{
		case "ShowGridlines":
			onGridCommand(domainChart, command);
			break;
		case "ShowCrosshairs":
			onCrosshairsCommand(domainChart, command);
			break;
		case "ZoomIn":
			onZoomInCommand(domainChart, command);
			break;
		case "ZoomOut":
			onZoomOutCommand(domainChart, command);
			break;
		case "ZoomReset":
			onZoomResetCommand(domainChart, command);
			break;
		case "ShowValueLabels":
			onShowValueLabels(domainChart, command);
			break;
		case "ShowLastValueLabel":
			onShowLastValueLabel(domainChart, command);
			break;
		case "Linear":
			onLinearCommand(domainChart, command);
			break;
		case "Exponential":
			onExponentialCommand(domainChart, command);
			break;
		case "Logarithmic":
			onLogarithmicCommand(domainChart, command);
			break;
		case "NoTrends":
			onNoTrendsCommand(domainChart, command);
			break;
		case "MinValue":
			onMinValueCommand(domainChart, command);
			break;
		case "MaxValue":
			onMaxValueCommand(domainChart, command);
			break;
		case "Average":
			onAvgValueCommand(domainChart, command);
			break;
		case "SeriesAvg":
			onSeriesAvgCommand(domainChart, command);
			break;
		case "CopyAsImage":
			// completes asynchronously once the image is captured
			onCopyAsImage(domainChart, command);
			result = ToolCommandExecutionState.PENDING;
			break;
		case "AxisFieldLabel":
			onAxisFieldLabelCommand(domainChart, command);
			break;
		case "AxisFieldValue":
			onAxisFieldValueCommand(domainChart, command);
			break;
		case "CreateAnnotation":
			onCreateAnnotationCommand(domainChart, command);
			break;
		case "DeleteAnnotation":
			onDeleteAnnotationCommand(domainChart, command);
			break;
		case "ResetAnnotation" :
			onResetAnnotationCommand(domainChart, command);
			break;
		}
		setCommandInProgress(false);
		return result;
	}

		/**
		 * This and the two annotation handlers below only reset annotations or start an annotation
		 * mode on the chart; a null chart is ignored.
		 */
		private void onResetAnnotationCommand( IDomainChartLike domainChart,  ToolCommand command) {
			if (domainChart != null) {
				domainChart.resetAnnotations();
			}
		}
	
		private void onCreateAnnotationCommand( IDomainChartLike domainChart,  ToolCommand command) {
			if (domainChart != null) {
				domainChart.startCreatingAnnotation();
			}
		}
	
		private void onDeleteAnnotationCommand( IDomainChartLike domainChart,  ToolCommand command) {
			if (domainChart != null) {
				domainChart.startDeletingAnnotation();
			}
		}
	/**
	 * Turns chart property changes into command state updates for the toolbar, with the new
	 * checked value as state; property names with no toolbar counterpart reach only the override.
	 */
	public void onTargetPropertyChanged( IDomainChartLike domainChart,  String name,  Object oldValue,  Object newValue)
	{
		// don't participate if command is in progress
		if (getCommandInProgress())
			return;

		// a missing property name matches no property
		switch (name == null ? "" : name)
		{
		// Any crosshairs mode other than NONE reports ShowCrosshairs as checked.
		case "CrosshairsDisplayMode":
			if (domainChart.getCrosshairsDisplayMode() == CrosshairsDisplayMode.NONE)
				notifyCommandChanged("ShowCrosshairs", ToolCommandStateType.VALUE_CHANGED, false);
			else
				notifyCommandChanged("ShowCrosshairs", ToolCommandStateType.VALUE_CHANGED, true);
			break;
		case "AutoCalloutsVisible":
			notifyCommandChanged("ShowValueLabels", ToolCommandStateType.VALUE_CHANGED, domainChart.getAutoCalloutsVisible());
			break;
		case "FinalValueAnnotationsVisible":
			notifyCommandChanged("ShowLastValueLabel", ToolCommandStateType.VALUE_CHANGED, domainChart.getFinalValueAnnotationsVisible());
			break;
		}

		// Reached for every property name, but never while a command is in progress because of the
		// early return above.
		onTargetPropertyChangedOverride(domainChart, name, oldValue, newValue);
	}
	protected void onTargetPropertyChangedOverride( IDomainChartLike domainChart,  String name,  Object oldValue,  Object newValue)
	{
	}
	/**
	 * Does nothing when no CommandChanged listener is set; otherwise builds one event per call and
	 * passes it to the listener.
	 */
	protected void notifyCommandChanged( String commandId,  ToolCommandStateType stateType,  Object state)
	{
		var closure = new NotifyCommandChangedClosure();
		closure.commandId = commandId;
		closure.stateType = stateType;
		closure.state = state;

		if (getCommandChanged() != null)
		{
			var changed = new ToolCommandStateChanged();
			changed.setCommandId(closure.commandId);
			changed.setStateType(closure.stateType);
			changed.setState(closure.state);

			getCommandChanged().invoke(changed);
		}
	}

	/**
	 * Returns true only when the command id matches and an argument named IsChecked holds true;
	 * the first such argument decides. A different id or a missing IsChecked argument gives false,
	 * so the handlers treat such a command as turning their feature off.
	 */
	protected boolean isCommandEnabled( ToolCommand command,  String commandId)
	{
		var isChecked = false;

		if (StringHelper.areEqual(command.getCommandId(), commandId))
		{
			for (var index = 0; index < command.getArgumentsList().length; index++)
			{
				var arg = command.getArgumentsList()[index];
				if (StringHelper.areEqual(arg.getArgumentName(), "IsChecked"))
				{
					isChecked = (boolean)arg.getValue();
					break;
				}
			}
		}

		return isChecked;
	}
	/**
	 * Enabling picks AUTO mode and turns on the crosshairs annotation; disabling only sets NONE
	 * and leaves the annotation flag as it was.
	 */
	private void onCrosshairsCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "ShowCrosshairs"))
		{
			domainChart.setCrosshairsDisplayMode(CrosshairsDisplayMode.AUTO);
			domainChart.setCrosshairsAnnotationEnabled(true);
		}
		else
			domainChart.setCrosshairsDisplayMode(CrosshairsDisplayMode.NONE);
	}
	/**
	 * Last captured gridline style per axis, keyed xaxis or yaxis, so gridlines hidden by zero
	 * thickness can be shown again with their earlier stroke.
	 */
	FastIterationDictionary__2<String, AxisStrokeSettings> _trackedAxis = new FastIterationDictionary__2<>(new TypeInfo(String.class), new TypeInfo(AxisStrokeSettings.class));
	/**
	 * Captures one axis's current major stroke, replacing unusable values with defaults, and
	 * stores it under that axis; any name other than xaxis is treated as the y axis. A null or
	 * fully transparent stroke becomes defaultGridColor, and a thickness of NaN or 0 becomes one
	 * device pixel from DeviceUtils.toPixelUnits(1).
	 */
	private AxisStrokeSettings trackAxisSettings( XYChart chart,  String axisName,  Brush defaultGridColor)
	{
		var axis = new AxisStrokeSettings();

		if (StringHelper.areEqual(axisName, "xaxis"))
		{
			axis.setColor((chart.getXAxisMajorStroke() == null || BrushUtilCore.isFullyTransparent(
				chart.getXAxisMajorStroke())) ? defaultGridColor : chart.getXAxisMajorStroke());
			axis.setThickness((Double.isNaN(chart.getXAxisMajorStrokeThickness()) ||
				chart.getXAxisMajorStrokeThickness() == 0) ? DeviceUtils.toPixelUnits(1) : chart.getXAxisMajorStrokeThickness());
			_trackedAxis.setItem("xaxis", axis);
			return axis;
		}
		axis.setColor((chart.getYAxisMajorStroke() == null || BrushUtilCore.isFullyTransparent(
			chart.getYAxisMajorStroke())) ? defaultGridColor : chart.getYAxisMajorStroke());
		axis.setThickness((Double.isNaN(chart.getYAxisMajorStrokeThickness()) ||
			chart.getYAxisMajorStrokeThickness() == 0) ? DeviceUtils.toPixelUnits(1) : chart.getYAxisMajorStrokeThickness());

		_trackedAxis.setItem("yaxis", axis);
		return axis;
	}
	/**
	 * Showing restores or captures the style of each axis; hiding captures the style of an axis
	 * not yet tracked and then sets its thickness to 0, which is also how configureActionState
	 * sees gridlines as hidden. Charts that are not XYChart are left untouched.
	 */
	protected void onGridCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "ShowGridlines"))
		{
			// default to major tick mark color
			if ( Caster.dynamicCast(domainChart, XYChart.class) != null)
			{
				var chart = (XYChart)domainChart;

				// capture existing values into tracked axis, if initialized and matching existing visibility, otherwise restoring
				if (_trackedAxis.containsKey("xaxis") && _trackedAxis.getItem("xaxis").getColor() == chart.getXAxisMajorStroke() && chart.getXAxisMajorStrokeThickness() == 0)
				{
					// Restores only when the stroke is still the same brush object that was
					// tracked and the thickness is 0, the state that hiding leaves; if the brush
					// was replaced in the meantime, the else branch captures the current one
					// instead.
					chart.setXAxisMajorStroke(_trackedAxis.getItem("xaxis").getColor());
					chart.setXAxisMajorStrokeThickness(_trackedAxis.getItem("xaxis").getThickness());
				}
				else
				{
					// Captures current values with defaults, so showing an axis that was never
					// tracked and has thickness 0 gives a one-pixel line, in the default major
					// brush if its stroke is null or fully transparent.
					var result = trackAxisSettings(chart, "xaxis", AxisDefaults.axis_MajorBrush);

					chart.setXAxisMajorStroke(result.getColor());
					chart.setXAxisMajorStrokeThickness(result.getThickness());
				}

				// capture existing values into tracked axis, if initialized and matching existing visibility, otherwise restoring
				if (_trackedAxis.containsKey("yaxis") && _trackedAxis.getItem("yaxis").getColor() == chart.getYAxisMajorStroke() && chart.getYAxisMajorStrokeThickness() == 0)
				{
					// Same restore rule as for the x axis.
					chart.setYAxisMajorStroke(_trackedAxis.getItem("yaxis").getColor());
					chart.setYAxisMajorStrokeThickness(_trackedAxis.getItem("yaxis").getThickness());
				}
				else
				{
					var result = trackAxisSettings(chart, "yaxis", AxisDefaults.axis_MajorBrush);

					chart.setYAxisMajorStroke(result.getColor());
					chart.setYAxisMajorStrokeThickness(result.getThickness());
				}
			}
		}
		else
		{
			// only applies to xy chart
			if ( Caster.dynamicCast(domainChart, XYChart.class) != null)
			{
				var chart = (XYChart)domainChart;

				// track the axis only if we have not before and coerce thickness (hide)

				if (!_trackedAxis.containsKey("xaxis"))
					trackAxisSettings(chart, "xaxis", AxisDefaults.axis_MajorBrush);

				// Only an untracked axis is captured before hiding, so the entry from an earlier
				// capture is kept across repeated hides.
				chart.setXAxisMajorStrokeThickness(0);

				// track the axis only if we have not before and coerce thickness (hide)
				if (!_trackedAxis.containsKey("yaxis"))
					trackAxisSettings(chart, "yaxis", AxisDefaults.axis_MajorBrush);

				chart.setYAxisMajorStrokeThickness(0);
			}
		}
	}
	/**
	 * Enabling makes exponential fit the only trend type, creating the collection if it is null
	 * and clearing it first; disabling clears every trend type, not just this one. The linear and
	 * logarithmic handlers below work the same way.
	 */
	private void onExponentialCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "Exponential"))
		{
			if (domainChart.getTrendLineTypes() == null)
				domainChart.setTrendLineTypes(new TrendLineTypeCollection());
			domainChart.getTrendLineTypes().clear();
			domainChart.getTrendLineTypes().add(TrendLineType.EXPONENTIAL_FIT);

			return;
		}
		domainChart.getTrendLineTypes().clear();
	}
	private void onLinearCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "Linear"))
		{
			if (domainChart.getTrendLineTypes() == null)
				domainChart.setTrendLineTypes(new TrendLineTypeCollection());
			domainChart.getTrendLineTypes().clear();
			domainChart.getTrendLineTypes().add(TrendLineType.LINEAR_FIT);

			return;
		}
		domainChart.getTrendLineTypes().clear();
	}
	private void onLogarithmicCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "Logarithmic"))
		{
			if (domainChart.getTrendLineTypes() == null)
				domainChart.setTrendLineTypes(new TrendLineTypeCollection());
			domainChart.getTrendLineTypes().clear();
			domainChart.getTrendLineTypes().add(TrendLineType.LOGARITHMIC_FIT);

			return;
		}
		domainChart.getTrendLineTypes().clear();
	}
	/**
	 * Only the checked state acts, and it clears every trend type.
	 */
	private void onNoTrendsCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "NoTrends"))
		{
			domainChart.getTrendLineTypes().clear();
		}
	}
	/**
	 * Enabling makes sure both the value-line and the value-line brush collections exist, then
	 * appends GLOBAL_MAXIMUM; disabling removes every GLOBAL_MAXIMUM entry. The min, average and
	 * series-average handlers below follow the same pattern.
	 */
	private void onMaxValueCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "MaxValue"))
		{
			if (domainChart.getValueLines() == null)
				domainChart.setValueLines(new ValueModeCollection());

			if (domainChart.getValueLinesBrushes() == null)
				domainChart.setValueLinesBrushes(new BrushCollection());

			domainChart.getValueLines().add(ValueLayerValueMode.GLOBAL_MAXIMUM);
		}
		else
		{
			// Stepping index back after removeAt rechecks the element that moved into the freed
			// slot: for [MAX, MAX, MIN] both MAX entries go, leaving [MIN].
			for (var index = 0; index < domainChart.getValueLines().getCount(); index++)
			{
				var itValue = domainChart.getValueLines().inner[index];
				if (itValue == ValueLayerValueMode.GLOBAL_MAXIMUM)
				{
					domainChart.getValueLines().removeAt(index);
					index--;
				}
			}
		}
	}
	private void onMinValueCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "MinValue"))
		{
			if (domainChart.getValueLines() == null)
				domainChart.setValueLines(new ValueModeCollection());

			if (domainChart.getValueLinesBrushes() == null)
				domainChart.setValueLinesBrushes(new BrushCollection());

			domainChart.getValueLines().add(ValueLayerValueMode.GLOBAL_MINIMUM);
		}
		else
		{
			for (var index = 0; index < domainChart.getValueLines().getCount(); index++)
			{
				var itValue = domainChart.getValueLines().inner[index];
				if (itValue == ValueLayerValueMode.GLOBAL_MINIMUM)
				{
					domainChart.getValueLines().removeAt(index);
					index--;
				}
			}
		}
	}
	private void onAvgValueCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "Average"))
		{
			if (domainChart.getValueLines() == null)
				domainChart.setValueLines(new ValueModeCollection());

			if (domainChart.getValueLinesBrushes() == null)
				domainChart.setValueLinesBrushes(new BrushCollection());

			domainChart.getValueLines().add(ValueLayerValueMode.GLOBAL_AVERAGE);
		}
		else
		{
			for (var index = 0; index < domainChart.getValueLines().getCount(); index++)
			{
				var itValue = domainChart.getValueLines().inner[index];
				if (itValue == ValueLayerValueMode.GLOBAL_AVERAGE)
				{
					domainChart.getValueLines().removeAt(index);
					index--;
				}
			}
		}
	}
	private void onSeriesAvgCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "SeriesAvg"))
		{
			if (domainChart.getValueLines() == null)
				domainChart.setValueLines(new ValueModeCollection());

			if (domainChart.getValueLinesBrushes() == null)
				domainChart.setValueLinesBrushes(new BrushCollection());

			domainChart.getValueLines().add(ValueLayerValueMode.AVERAGE);
		}
		else
		{
			for (var index = 0; index < domainChart.getValueLines().getCount(); index++)
			{
				var itValue = domainChart.getValueLines().inner[index];
				if (itValue == ValueLayerValueMode.AVERAGE)
				{
					domainChart.getValueLines().removeAt(index);
					index--;
				}
			}
		}
	}
	private void onShowValueLabels( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "ShowValueLabels"))
			domainChart.setAutoCalloutsVisible(true);
		else
			domainChart.setAutoCalloutsVisible(false);
	}
	/**
	 * Enabling also turns on avoidance of axis-annotation collisions; disabling hides the labels
	 * but leaves collision avoidance as it was.
	 */
	private void onShowLastValueLabel( IDomainChartLike domainChart,  ToolCommand command)
	{
		if (isCommandEnabled(command, "ShowLastValueLabel"))
		{
			domainChart.setFinalValueAnnotationsVisible(true);
			domainChart.setShouldAvoidAxisAnnotationCollisions(true);
		}
		else
		{
			domainChart.setFinalValueAnnotationsVisible(false);
		}
	}
	/**
	 * The copy command and its chart, waiting for the capture callback; only one capture is held
	 * at a time, so a second copy request before the callback replaces both.
	 */
	private ToolCommand _pendingCaptureCommand;
	IDomainChartLike _captureTarget = null;
	/**
	 * Stores the command and target before starting the capture, so that onImageCaptured can fill
	 * in and complete this command when the chart calls back.
	 */
	private void onCopyAsImage( IDomainChartLike domainChart,  ToolCommand command)
	{
		_pendingCaptureCommand = command;
		_captureTarget = domainChart;
		domainChart.captureTargetImageToClipboard(new Action__2<Object, Object>(this, "Lorvotor.Controls.Charts.DomainChartToolbarProvider.OnImageCaptured") { @Override public void invoke(Object sender,Object e) {onImageCaptured(sender,e); }});
	}
	private void onAxisFieldLabelCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		onAxisFieldCommand(domainChart, command, "AxisFieldLabel");
	}
	private void onAxisFieldValueCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		onAxisFieldCommand(domainChart, command, "AxisFieldValue");
	}
	/**
	 * Applies one checkbox change from the axis-field lists to the chart's included and excluded
	 * property arrays; label and value lists share these same arrays. It acts only when the
	 * command carries exactly three arguments, the third holding an object array whose first
	 * element is the field name.
	 */
	private void onAxisFieldCommand( IDomainChartLike domainChart,  ToolCommand command,  String commandId)
	{
		if (command.getArgumentsList().length == 3)
		{
			var arr = (Object[])command.getArgumentsList()[2].getValue();
			var changedProperty = (String)arr[0];
			var isChecked = false;
			var isExcluded = false;

			// isChecked records that the name is already in the included list, isExcluded that it
			// is in the excluded list; both compare with StringHelper.areEqual.
			if (domainChart.getIncludedProperties() != null)
				for (var i = 0; i < domainChart.getIncludedProperties().length; i++)
				{
					if (StringHelper.areEqual(domainChart.getIncludedProperties()[i], changedProperty))
					{
						isChecked = true;
						break;
					}
				}

			if (domainChart.getExcludedProperties() != null)
				for (var i = 0; i < domainChart.getExcludedProperties().length; i++)
				{
					if (StringHelper.areEqual(domainChart.getExcludedProperties()[i], changedProperty))
					{
						isExcluded = true;
						break;
					}
				}

			// Checking a field adds it to the included list if missing and takes it out of the
			// excluded list. For included [a] and excluded [b], checking b gives included [a, b]
			// and excluded [].
			if (isCommandEnabled(command, commandId))
			{
				if (domainChart.getIncludedProperties() == null)
					domainChart.setIncludedProperties(new String[] { });

				if (!isChecked)
				{
					var props = new String[domainChart.getIncludedProperties().length + 1];

					for (var i = 0; i < domainChart.getIncludedProperties().length; i++)
						props[i] = domainChart.getIncludedProperties()[i];

					props[domainChart.getIncludedProperties().length] = changedProperty;
					domainChart.setIncludedProperties(props);
				}

				if (isExcluded)
				{
					var theValue = domainChart.getExcludedProperties();

					// A single entry here can only be the changed name, because isExcluded was set
					// by finding it.
					if (theValue.length == 1)
						domainChart.setExcludedProperties(new String[] { });
					else
					{
						// Copies every entry except the changed name, skipping it where it occurs:
						// for [a, x, b] with x changed the result is [a, b].
						var theNewValue = new String[theValue.length - 1];
						var i = 0;
						for (var l = 0; l < theNewValue.length; l++)
						{
							while (StringHelper.areEqual(theValue[i], changedProperty))
								i++;

							theNewValue[l] = theValue[i];
							i++;
						}
						domainChart.setExcludedProperties(theNewValue);
					}
				}
			}
			else
			{
				// retrieve current state so we can remove the appropriate item from the state given the item exists in one of the collections...
				if (domainChart.getIncludedProperties() == null || domainChart.getIncludedProperties().length == 0)
				{
					// A null or empty included list is treated here as showing every field, so
					// unchecking one turns it into an explicit list of all cached label and value
					// names except that one. For labels [a, b] and values [c], unchecking b gives
					// included [a, c]; with one field or none in total, nothing changes.
					if (_labelProperties.getNames().length + _valueProperties.getNames().length > 1)
					{
						// carry forward
						var names = new String[_labelProperties.getNames().length + _valueProperties.getNames().length - 1];
						var nameIndex = 0;
						for (var index = 0; index < _labelProperties.getNames().length; index++)
						{
							if (!StringHelper.areEqual(_labelProperties.getNames()[index], changedProperty))
							{
								names[nameIndex] = _labelProperties.getNames()[index];
								nameIndex++;
							}
						}
						for (var index = 0; index < _valueProperties.getNames().length; index++)
						{
							if (!StringHelper.areEqual(_valueProperties.getNames()[index], changedProperty))
							{
								names[nameIndex] = _valueProperties.getNames()[index];
								nameIndex++;
							}
						}
						domainChart.setIncludedProperties(names);
					}
					// else nothing
				}
				else
				{
					// With an explicit included list, unchecking removes the name only if it is
					// listed; the excluded list is never changed on uncheck.
					if (isChecked)
					{
						var propsValues = domainChart.getIncludedProperties();

						if (propsValues.length == 1)
							domainChart.setIncludedProperties(new String[] { });
						else
						{
							var newPropsValues = new String[propsValues.length - 1];
							var i = 0;
							for (var l = 0; l < newPropsValues.length; l++)
							{
								while (StringHelper.areEqual(propsValues[i], changedProperty))
									i++;

								newPropsValues[l] = propsValues[i];
								i++;
							}
							domainChart.setIncludedProperties(newPropsValues);
						}
					}
				}
			}
		}
	}
	/**
	 * Writes the captured image's base64 data into the pending command's first argument, creating
	 * a single argument named image when the command has none, then hands the command back to the
	 * chart so the pending execution completes.
	 */
	private void onImageCaptured(Object sender, Object e)
	{
		var args = (ImageCapturedEventArgs)e;

		// lets reuse the existing command, we assume it is still valid given the capture
		if (_pendingCaptureCommand.getArgumentsList() == null || _pendingCaptureCommand.getArgumentsList().length < 1)
		{
			_pendingCaptureCommand.setArgumentsList(new ToolCommandArgument[1]);
			var arg = new ToolCommandArgument();
			arg.setArgumentName("image");
			_pendingCaptureCommand.getArgumentsList()[0] = arg;
		}

		// Overwrites the value of whatever argument comes first, even when the command arrived
		// with its own arguments.
		_pendingCaptureCommand.getArgumentsList()[0].setValue(args.getBase64Data());

		// we have a chart
		if (_captureTarget != null)
			_captureTarget.sendCommandCompleted(_pendingCaptureCommand);
	}
	private void onZoomInCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		// zoom in by 5%
		domainChart.zoomIn(0.05);
	}
	private void onZoomOutCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		// zoom out by 5%
		domainChart.zoomOut(0.05);
	}
	private void onZoomResetCommand( IDomainChartLike domainChart,  ToolCommand command)
	{
		domainChart.resetZoom();
	}
}
