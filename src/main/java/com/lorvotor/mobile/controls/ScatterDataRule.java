/*
 * Suggests one scatter-style or shape series for a data source and registers it with the run
 * context. evaluate asks getDataInfo to walk the records, pushing and popping sub providers for
 * their shape and point lists. That walk records bindings, fill candidates, point counts, a
 * scatter type and whether coordinates look like longitude/latitude, and a null result or an
 * UNKNOWN type ends the rule. addDataSeries then picks a series type from the point total against
 * the small and huge thresholds and the bound fields, builds a title and hands the series to the
 * context. getAdditionalValuePropertyStrings separately registers numeric member paths, including
 * nested Fields members and point properties, as NUMERIC properties, while the tuning values set
 * in the constructor bound how much data these checks read.
 */
package com.lorvotor.mobile.controls;

/**
 * Its priority of 10, set in the constructor, is scaled by fitness in addDataSeries when the
 * context asks for fitness-based priorities.
 */
public class ScatterDataRule extends PriorityDataRule {
	/**
	 * Returns without adding anything when the source is empty (getDataInfo gives null) or no
	 * scatter type could be found; otherwise exactly one series is added.
	 */
	@Override
	public void evaluate(DataSeriesAdapterRunContext context) {
		//determine what the data is
		ShapeDataInfo shapeDataInfo = getDataInfo(context);

		if (shapeDataInfo == null || shapeDataInfo.getScatterType() == ScatterType.UNKNOWN) {
			//we have nothing to say about this data.
			return;
		}

		addDataSeries(context, shapeDataInfo);
	}

	//these provide some tuneability for weak or strong matching
	private int _monotonicCheckAmount;

	/**
	 * Caps how many values the analyzer examines in the monotonic, even-spacing and range checks;
	 * in addDataSeries it is also the record count up to which the monotonic test runs at all.
	 * Default 1000.
	 */
	public int getMonotonicCheckAmount() {
		return _monotonicCheckAmount;
	}
	public int setMonotonicCheckAmount(int value) {
		_monotonicCheckAmount = value;
		return value;
	}

	private int _geographicShapeCheckThreshold;

	/**
	 * Records whose index is below this value have their first shape checked for geographic
	 * coordinates. Default 20.
	 */
	public int getGeographicShapeCheckThreshold() {
		return _geographicShapeCheckThreshold;
	}
	public int setGeographicShapeCheckThreshold(int value) {
		_geographicShapeCheckThreshold = value;
		return value;
	}

	private int _geographicPointCheckThreshold;

	/**
	 * Most points read from that first shape for the geographic check; without a shapes binding it
	 * also bounds the record index, though only the first record is read there. Default 100.
	 */
	public int getGeographicPointCheckThreshold() {
		return _geographicPointCheckThreshold;
	}
	public int setGeographicPointCheckThreshold(int value) {
		_geographicPointCheckThreshold = value;
		return value;
	}

	private int _smallDataSourceThreshold;

	/**
	 * Point totals at or below this count as small in addDataSeries, which allows bubble series
	 * and the monotonic line check. Default 1000.
	 */
	public int getSmallDataSourceThreshold() {
		return _smallDataSourceThreshold;
	}
	public int setSmallDataSourceThreshold(int value) {
		_smallDataSourceThreshold = value;
		return value;
	}

	private int _hugeDataSourceThreshold;

	/**
	 * Totals above the small threshold and at or below this are medium; anything larger always
	 * gets a high density series. Default 10000.
	 */
	public int getHugeDataSourceThreshold() {
		return _hugeDataSourceThreshold;
	}
	public int setHugeDataSourceThreshold(int value) {
		_hugeDataSourceThreshold = value;
		return value;
	}

	private boolean _supportGeographicSeries;

	/**
	 * When false, as by default, possiblyGeo always ends false, so no geographic series type is
	 * suggested.
	 */
	public boolean getSupportGeographicSeries() {
		return _supportGeographicSeries;
	}
	public boolean setSupportGeographicSeries(boolean value) {
		_supportGeographicSeries = value;
		return value;
	}

	/**
	 * Asks the analyzer for a display title for one property and falls back to the raw property
	 * path when it returns null.
	 */
	public String resolveTitle(DataSeriesAdapterRunContext context, String property) {
		String result = context.getAnalyzer().getTitleString(null, new String[] { property });
		if (result == null) {
			return property;
		}
		return result;
	}

	/**
	 * First tries one title for both properties joined by " vs "; if the analyzer gives null, each
	 * side is resolved alone, falling back to its path, and joined, so Lon and Lat become "Lon vs
	 * Lat".
	 */
	public String resolveCombinedTitle(DataSeriesAdapterRunContext context, String propertyX, String propertyY) {
		//2 different titles, both strings
		String result = context.getAnalyzer().getTitleStringWithSeparator(null, new String[] { propertyX, propertyY }, " vs ");
		if (result != null) {
			return result;
		}

		String xResult = resolveTitle(context, propertyX);
		String yResult = resolveTitle(context, propertyY);

		return StringHelper.add(StringHelper.add(xResult, " vs "), yResult);
	}

	/**
	 * Defaults for the tuning values; callers can change them through the setters before evaluate
	 * runs.
	 */
	public ScatterDataRule() {
		setPriority(10);

		setMonotonicCheckAmount(1000);

		setGeographicShapeCheckThreshold(20);
		setGeographicPointCheckThreshold(100);

		setSmallDataSourceThreshold(1000);
		setHugeDataSourceThreshold(10000);

		setSupportGeographicSeries(false);
	}

	public void addDataSeries(DataSeriesAdapterRunContext context, ShapeDataInfo dataInfo) {
		DataSeries dataSeries = new DataSeries();

		if (dataInfo.getAdjustPrioritiesBasedOnFitness()) {
			// Priority scales with fitness and is rounded: priority 10 with fitness 1.2 gives 12,
			// with 0.8 gives 8. Without the flag no priority is set here.
			dataSeries.setPriority((int)(Math.round((double)dataInfo.getPriority() * dataInfo.getFitness())));
		}

		// Each bound path, in the order X, Y, value, radius, fill, label, becomes a member path
		// hint; unbound ones are skipped.
		if (dataInfo.getBindingX().hasPath()) {
			dataSeries.addMemberPathHint(dataInfo.getBindingX());
		}

		if (dataInfo.getBindingY().hasPath()) {
			dataSeries.addMemberPathHint(dataInfo.getBindingY());
		}

		if (dataInfo.getBindingValue().hasPath()) {
			dataSeries.addMemberPathHint(dataInfo.getBindingValue());
		}

		if (dataInfo.getBindingRadius().hasPath()) {
			dataSeries.addMemberPathHint(dataInfo.getBindingRadius());
		}

		if (dataInfo.getBindingFill().hasPath()) {
			dataSeries.addMemberPathHint(dataInfo.getBindingFill());
		}

		if (dataInfo.getBindingLabel().hasPath()) {
			dataSeries.addMemberPathHint(dataInfo.getBindingLabel());
		}

		// Branches on the point total against two thresholds; with the defaults 800 points is
		// small, 5000 is medium and 20000 is large.
		if (dataInfo.getScatterType() == ScatterType.UNKNOWN) {
			dataSeries.setSuggestedSeries(DataSeriesType.UNKNOWN);
		} else if (dataInfo.getPointsTotal() <= getSmallDataSourceThreshold()) {
			//small data source

			if (dataInfo.getBindingRadius().hasPath()) {
				// In a small source radius takes precedence over fill and value. The geographic
				// variant replaces the plain one only when possiblyGeo is set, and the title comes
				// from the radius path.
				dataSeries.setSuggestedSeries(DataSeriesType.SCATTER_BUBBLE);
				if (dataInfo.getPossiblyGeo()) {
					dataSeries.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_BUBBLE);
				}

				dataSeries.setTitle(resolveTitle(context, dataInfo.getBindingRadius().getPath()));
			} else if (dataInfo.getBindingFill().hasPath()) {
				dataSeries.setSuggestedSeries(DataSeriesType.SCATTER_AREA);
				if (dataInfo.getPossiblyGeo()) {
					dataSeries.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_SCATTER_AREA);
				}
				dataSeries.setTitle(resolveTitle(context, dataInfo.getBindingFill().getPath()));
			} else if (dataInfo.getBindingValue().hasPath()) {
				dataSeries.setSuggestedSeries(DataSeriesType.SCATTER_CONTOUR);
				if (dataInfo.getPossiblyGeo()) {
					dataSeries.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_CONTOUR);
				}
				dataSeries.setTitle(resolveTitle(context, dataInfo.getBindingValue().getPath()));
			} else {
				// The monotonic test only runs when the record count is within the check amount;
				// larger sources go straight to a point series. If X or Y values rise or fall
				// steadily the data becomes a line series, which has no geographic variant.
				if (dataInfo.getItemsTotal() <= getMonotonicCheckAmount()) {
					if (dataInfo.getAnalyzer().isMonotonic(dataInfo.getProvider(), dataInfo.getBindingX().getPath(), getMonotonicCheckAmount()) || dataInfo.getAnalyzer().isMonotonic(dataInfo.getProvider(), dataInfo.getBindingY().getPath(), getMonotonicCheckAmount())) {
						dataSeries.setSuggestedSeries(DataSeriesType.SCATTER_LINE);
					} else {
						dataSeries.setSuggestedSeries(DataSeriesType.SCATTER_POINT);
						if (dataInfo.getPossiblyGeo()) {
							dataSeries.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_SCATTER);
						}
					}
				} else {
					dataSeries.setSuggestedSeries(DataSeriesType.SCATTER_POINT);
					if (dataInfo.getPossiblyGeo()) {
						dataSeries.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_SCATTER);
					}
				}

				// A plain X/Y scatter is titled from both axes, as in "X vs Y".
				dataSeries.setTitle(resolveCombinedTitle(context, dataInfo.getBindingX().getPath(), dataInfo.getBindingY().getPath()));
			}
		} else if (dataInfo.getPointsTotal() <= getHugeDataSourceThreshold()) {
			//medium data source

			if (dataInfo.getBindingFill().hasPath()) {
				// Medium sources have no bubble option, so a radius binding alone now leads to a
				// high density series.
				dataSeries.setSuggestedSeries(DataSeriesType.SCATTER_AREA);
				if (dataInfo.getPossiblyGeo()) {
					dataSeries.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_SCATTER_AREA);
				}
				dataSeries.setTitle(resolveTitle(context, dataInfo.getBindingFill().getPath()));
			} else if (dataInfo.getBindingValue().hasPath()) {
				dataSeries.setSuggestedSeries(DataSeriesType.SCATTER_CONTOUR);
				if (dataInfo.getPossiblyGeo()) {
					dataSeries.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_CONTOUR);
				}
				dataSeries.setTitle(resolveTitle(context, dataInfo.getBindingValue().getPath()));
			} else {
				dataSeries.setSuggestedSeries(DataSeriesType.SCATTER_HIGH_DENSITY);
				if (dataInfo.getPossiblyGeo()) {
					dataSeries.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_HIGH_DENSITY);
				}

				dataSeries.setTitle(resolveCombinedTitle(context, dataInfo.getBindingX().getPath(), dataInfo.getBindingY().getPath()));
			}
		} else {
			//large data source
			dataSeries.setSuggestedSeries(DataSeriesType.SCATTER_HIGH_DENSITY);
			if (dataInfo.getPossiblyGeo()) {
				dataSeries.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_HIGH_DENSITY);
			}

			dataSeries.setTitle(resolveCombinedTitle(context, dataInfo.getBindingX().getPath(), dataInfo.getBindingY().getPath()));
		}

		//defaults
		dataSeries.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
		dataSeries.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);

		// Camel-cased words in whichever title was chosen are split into separate words before the
		// series is handed to the context with this rule as its source.
		dataSeries.setTitle(context.getAnalyzer().expandCamelCasedWords(dataSeries.getTitle()));

		context.addDataSeries(dataSeries, this);
	}

	@Override
	public String[] getAdditionalValuePropertyStrings(
			DataSeriesAdapterRunContext context) {
		// Its bindings decide whether shape lists are walked below.
		ShapeDataInfo dataInfo = new ShapeDataInfo(context);

		// Defaults are the analyzer's top-level string and numeric properties; a usable Fields
		// member list replaces both.
		List__1<String> strics = toList(context.getAnalyzer().getAllStringProperties());
		List__1<String> nums = toList(context.getAnalyzer().getAllNumericProperties());

		//if we have a shape binding, lets walk the data
		//and pick a point somewhere deep in there
		//this will hopefully fill the ValuePropertySuggestions
		for (int i = 0; i < dataInfo.getItemsTotal(); i++) {
			Object item = dataInfo.getProvider().getItemAtIndex(i);

			// Fields members are read only from the first record.
			if (i == 0) {
				//this can fill out values, but not names
				String[] shapeProps = dataInfo.getAnalyzer().getAllPropertiesWithName("Fields");
				if (shapeProps.length == 0) {
					shapeProps = dataInfo.getAnalyzer().getAllPropertiesWithName("fields");
				}
				if (shapeProps.length > 0) {
					// Only an enumerable Fields value is examined; the parallel names and types
					// lists are looked up under capitalised keys, then lower-case ones.
					if ((IEnumerable)Caster.dynamicCast(dataInfo.getProvider().getItemValue(item, shapeProps[0]), IEnumerable.class) != null) {
						List__1<String> shapePropMemberNames = (List__1<String>)Caster.genericDynamicCast(dataInfo.getProvider().getItemValue(item, "FieldsNames"), new TypeInfo(List__1.class, new TypeInfo[] { new TypeInfo(String.class) }));
						if (shapePropMemberNames == null) {
							shapePropMemberNames = (List__1<String>)Caster.genericDynamicCast(dataInfo.getProvider().getItemValue(item, "fieldsNames"), new TypeInfo(List__1.class, new TypeInfo[] { new TypeInfo(String.class) }));
						}
						List__1<String> shapePropMemberTypes = (List__1<String>)Caster.genericDynamicCast(dataInfo.getProvider().getItemValue(item, "FieldsTypes"), new TypeInfo(List__1.class, new TypeInfo[] { new TypeInfo(String.class) }));
						if (shapePropMemberTypes == null) {
							shapePropMemberTypes = (List__1<String>)Caster.genericDynamicCast(dataInfo.getProvider().getItemValue(item, "fieldsTypes"), new TypeInfo(List__1.class, new TypeInfo[] { new TypeInfo(String.class) }));
						}

						//if we found the property and the items in there are as expected
						//add string and integer members of the record as potential binding values
						if (shapePropMemberTypes != null && shapePropMemberNames != null) {
							dataInfo.setFitness(1.2);
							nums = new List__1<String>(new TypeInfo(String.class));
							strics = new List__1<String>(new TypeInfo(String.class));

							// Names and types pair by index: type "string" goes to the string list
							// and any other type to the numeric list, each as <fields
							// property>[name]. Names POP and NAME with types "int" and "string"
							// give Fields[POP] and Fields[NAME].
							for (int pIndex = 0; pIndex < shapePropMemberTypes.getCount(); pIndex++) {
								if (StringHelper.areEqual(shapePropMemberTypes.inner[pIndex], "string")) {
									strics.add(StringHelper.add(StringHelper.add(StringHelper.add(shapeProps[0], "["), shapePropMemberNames.inner[pIndex]), "]"));
								} else {
									nums.add(StringHelper.add(StringHelper.add(StringHelper.add(shapeProps[0], "["), shapePropMemberNames.inner[pIndex]), "]"));
								}
							}
						}
					}
				}
			}
			// Without a shapes binding, or when a record's shapes value is not a collection, the
			// walk stops at that record.
			if (dataInfo.getBindingShapes().hasPath()) {
				Object shape = dataInfo.getProvider().getItemValue(item, dataInfo.getBindingShapes().getPath());

				if (shape != null && context.getAnalyzer().isCollection(shape)) {
					boolean foundPathToFilledList = false;
					// Every getSubProvider here is matched by a popSubProvider on every path,
					// including the empty-list continue, so the context's provider stack ends as
					// it began.
					IDataSourceLocalDataProvider shapeProvider = context.getSubProvider(shape, dataInfo.getBindingShapes().getPath());
					if (shapeProvider.getActualCount() == 0) {
						context.popSubProvider();
						continue;
					}
					for (int j = 0; j < shapeProvider.getActualCount(); j++) {
						Object point = shapeProvider.getItemAtIndex(j);

						if (point != null && context.getAnalyzer().isCollection(point)) {
							IDataSourceLocalDataProvider pointProvider = context.getSubProvider(point, StringHelper.add(StringHelper.add("[", Integer.valueOf(j)), "]"));
							if (pointProvider.getActualCount() == 0) {
								context.popSubProvider();
								continue;
							}

							// Point property names come only from the first point list of the
							// first record, and only while X or Y is unbound. They are read while
							// the point sub provider is pushed and are added as paths such as
							// <shapes>[0][0].<prop>.
							if (i == 0 && j == 0) {
								if (!dataInfo.getBindingX().hasPath() || !dataInfo.getBindingY().hasPath()) {
									String[] pointProps = toList(context.getAnalyzer().getAllNumericProperties()).toArray();

									for (String pointProp : pointProps) {
										nums.add(StringHelper.add(StringHelper.add(dataInfo.getBindingShapes().getPath(), "[0][0]."), pointProp));
									}
									foundPathToFilledList = true;
								}
							}

							context.popSubProvider();
						}
					}
					context.popSubProvider();
					// Once those names are found the walk ends; otherwise it moves on to the next
					// record.
					if (foundPathToFilledList) {
						break;
					}
				} else {
					//not a collection
					break;
				}
			} else {
				//no shapes to iterate through
				break;
			}
		}

		//add string and integer values
		for (String prop : nums.toArray()) {
			// Every collected numeric path is registered under the current path as NUMERIC and is
			// also returned.
			context.addProperty(context.getCurrentPath(), prop, DataSeriesPropertyType.NUMERIC);
		}

		return nums.toArray();
	}

	public ShapeDataInfo getDataInfo(DataSeriesAdapterRunContext context) {
		ShapeDataInfo dataInfo = new ShapeDataInfo(context);
		// Starts from the rule's priority and a neutral fitness of 1.0. Later steps raise fitness
		// to 1.2 when shape-like members are found, or scale it by 0.8 for a single record.
		dataInfo.setPriority(getPriority());
		dataInfo.setFitness(1.0);
		dataInfo.setAdjustPrioritiesBasedOnFitness(context.getAdjustPrioritiesBasedOnFitness());

		// An empty source yields null, so evaluate adds nothing.
		if (dataInfo.getItemsTotal() == 0) {
			//can't do apply additional props
			//can't get length
			if (context.getAdjustPrioritiesBasedOnFitness()) {
				dataInfo.setPriority(0);
			}
			return null;
		}

		// A lone record is a weak match: fitness 1.0 becomes 0.8, which later turns priority 10
		// into 8.
		if (context.getAdjustPrioritiesBasedOnFitness() && dataInfo.getItemsTotal() == 1) {
			dataInfo.setFitness(dataInfo.getFitness() * 0.8);
		}
		List__1<String> mercatorProps = new List__1<String>(new TypeInfo(String.class));

		//we may not want to actually read the records

		//if we don't have shape bindings
		//then each record could represent a shape
		//a point, line, or polygon itself, letting each
		//row represent a shapefile record

		boolean possiblyGeographic = true;

		// Fill candidate checks read columns from this top-level source, not from any pushed sub
		// provider.
		IDataSourceLocalDataProvider mainProvider = context.getCurrentDataSource();

		//walk the data source record by record
		for (int i = 0; i < dataInfo.getItemsTotal(); i++) {
			Object item = dataInfo.getProvider().getItemAtIndex(i);

			// All property discovery happens on the first record; later records only add shape and
			// point counts.
			if (i == 0) {
				//attempt to find any candidate values for the properties

				//string properties
				List__1<String> stricsList = toList(context.getAnalyzer().getAllStringProperties());

				//numeric properties
				List__1<String> numsList = toList(context.getAnalyzer().getAllNumericProperties());

				// Top-level numeric properties are tested first, so a good top-level column is
				// preferred as fill over any Fields member added later.
				updateFillCandidates(context, mainProvider, dataInfo, numsList, null);
				dataInfo.updateNumericProps(numsList, null);
				dataInfo.updateStringProps(stricsList, null);

				//check properties by name we like for shapes

				//some of these may not be here so this can get empty results
				String[] shapeTypeProps = dataInfo.getAnalyzer().getAllPropertiesWithName("ShapeType");
				if (shapeTypeProps.length == 0) {
					shapeTypeProps = dataInfo.getAnalyzer().getAllPropertiesWithName("shapeType");
				}

				// A ShapeType or shapeType property marks shape data and raises fitness to 1.2.
				// When the first record's value is a ShapeType, it fixes the scatter type before
				// any points are inspected.
				if (shapeTypeProps.length > 0) {
					dataInfo.setFitness(1.2);

					Object shapeType = dataInfo.getProvider().getItemValue(item, shapeTypeProps[0]);
					if (Caster.dynamicCast(shapeType, ShapeType.class) != null) {
						dataInfo.setScatterType(ShapeChartUtils.getScatterType((ShapeType)shapeType));
					}
				}

				//this can better fill out numbers
				String[] shapeProps = dataInfo.getAnalyzer().getAllPropertiesWithName("Fields");
				if (shapeProps.length == 0) {
					shapeProps = dataInfo.getAnalyzer().getAllPropertiesWithName("fields");
				}

				if (shapeProps.length > 0) {
					if ((IEnumerable)Caster.dynamicCast(dataInfo.getProvider().getItemValue(item, shapeProps[0]), IEnumerable.class) != null) {
						List__1<String> shapePropMemberNames = (List__1<String>)Caster.genericDynamicCast(dataInfo.getProvider().getItemValue(item, "FieldsNames"), new TypeInfo(List__1.class, new TypeInfo[] { new TypeInfo(String.class) }));
						if (shapePropMemberNames == null) {
							shapePropMemberNames = (List__1<String>)Caster.genericDynamicCast(dataInfo.getProvider().getItemValue(item, "fieldsNames"), new TypeInfo(List__1.class, new TypeInfo[] { new TypeInfo(String.class) }));
						}
						List__1<String> shapePropMemberTypes = (List__1<String>)Caster.genericDynamicCast(dataInfo.getProvider().getItemValue(item, "FieldsTypes"), new TypeInfo(List__1.class, new TypeInfo[] { new TypeInfo(String.class) }));
						if (shapePropMemberTypes == null) {
							shapePropMemberTypes = (List__1<String>)Caster.genericDynamicCast(dataInfo.getProvider().getItemValue(item, "fieldsTypes"), new TypeInfo(List__1.class, new TypeInfo[] { new TypeInfo(String.class) }));
						}

						if (shapePropMemberTypes != null && shapePropMemberNames != null) {
							dataInfo.setFitness(1.2);

							List__1<String> numsLocalList = new List__1<String>(new TypeInfo(String.class));
							List__1<String> stricsLocalList = new List__1<String>(new TypeInfo(String.class));

							for (int pIndex = 0; pIndex < shapePropMemberTypes.getCount(); pIndex++) {
								String member = StringHelper.add(StringHelper.add(StringHelper.add(shapeProps[0], "["), shapePropMemberNames.inner[pIndex]), "]");
								// Members the analyzer excludes are dropped. Kept names are stored
								// bare, and the "[NAME]" template passed below expands them, so
								// POP becomes Fields[POP].
								if (context.getAnalyzer().shouldIncludeProperty(member, null)) {
									if (StringHelper.areEqual(shapePropMemberTypes.inner[pIndex], "string")) {
										stricsLocalList.add(shapePropMemberNames.inner[pIndex]);
									} else {
										numsLocalList.add(shapePropMemberNames.inner[pIndex]);

										mercatorProps.add(StringHelper.add(StringHelper.add(StringHelper.add(shapeProps[0], "["), shapePropMemberNames.inner[pIndex]), "]"));
									}
								}
							}

							updateFillCandidates(context, mainProvider, dataInfo, numsLocalList, StringHelper.add(shapeProps[0], "[NAME]"));
							dataInfo.updateNumericProps(numsLocalList, StringHelper.add(shapeProps[0], "[NAME]"));
							dataInfo.updateStringProps(stricsLocalList, StringHelper.add(shapeProps[0], "[NAME]"));
						}
					}
				}

				List__1<String> objectPropertyNames = toList(context.getAnalyzer().getAllObjectProperties());

				//collection properties
				dataInfo.updateCollectionProps(objectPropertyNames, null);
			}

			// With a shapes binding, each record's shape list is walked; without one, the else
			// branch decides the type from the first record alone.
			if (dataInfo.getBindingShapes().hasPath()) {
				Object shape = dataInfo.getProvider().getItemValue(item, dataInfo.getBindingShapes().getPath());

				toList(context.getAnalyzer().getAllNumericProperties());

				// Fitness rises to 1.2 whenever a record holds a shape collection.
				if (shape != null && context.getAnalyzer().isCollection(shape)) {
					//we have more than 1 shape
					dataInfo.setFitness(1.2);
					dataInfo.setShapesPerRecord(Math.max(dataInfo.getProvider().getActualCount(), dataInfo.getShapesPerRecord()));
					dataInfo.setShapesTotal(dataInfo.getShapesTotal() + dataInfo.getProvider().getActualCount());

					// A record with an empty shape list is skipped after its sub provider is
					// popped.
					IDataSourceLocalDataProvider shapeProvider = context.getSubProvider(shape, dataInfo.getBindingShapes().getPath());
					if (shapeProvider.getActualCount() == 0) {
						context.popSubProvider();
						continue;
					}

					for (int j = 0; j < shapeProvider.getActualCount(); j++) {
						Object point = shapeProvider.getItemAtIndex(j);

						// Only shapes that are themselves collections of points are counted and
						// inspected.
						if (point != null && context.getAnalyzer().isCollection(point)) {
							dataInfo.setPointsPerShape(Math.max(shapeProvider.getActualCount(), dataInfo.getPointsPerShape()));
							dataInfo.setPointsTotal(dataInfo.getPointsTotal() + shapeProvider.getActualCount());

							//we have a series of points

							IDataSourceLocalDataProvider pointProvider = context.getSubProvider(point, StringHelper.add(StringHelper.add("[", j), "]"));

							int pointCount = pointProvider.getActualCount();
							if (pointCount == 0) {
								context.popSubProvider();
								continue;
							}

							// As in getAdditionalValuePropertyStrings, point names come only from
							// record 0, shape 0, while X or Y is unbound, and each is kept only if
							// shouldIncludeProperty accepts its full path.
							if (i == 0 && j == 0) {
								if (!dataInfo.getBindingX().hasPath() || !dataInfo.getBindingY().hasPath()) {
									String[] pointProps = toList(context.getAnalyzer().getAllNumericProperties()).toArray();
									List__1<String> pointPropsList = new List__1<String>(new TypeInfo(String.class));

									for (String pointProp : pointProps) {
										String pointPropName = pointProp;
										String fullPath = StringHelper.add(StringHelper.add(dataInfo.getBindingShapes().getPath(), "[0][0]."), pointPropName);
										if (context.getAnalyzer().shouldIncludeProperty(fullPath, null)) {
											pointPropsList.add(pointPropName);
										}
									}
									if (pointPropsList.getCount() > 0) {
										dataInfo.updateNumericProps(pointPropsList, StringHelper.add(dataInfo.getBindingShapes().getPath(), "[0][0].NAME"));
									}
								}
							}

							// Samples the first shape of each record below the shape threshold and
							// reads at most the point threshold of points from it. One point
							// outside longitude/latitude bounds clears the flag for the whole
							// source.
							if (getSupportGeographicSeries() && i < getGeographicShapeCheckThreshold() && j == 0) {
								for (int m = 0; m < Math.min(pointProvider.getActualCount(), getGeographicPointCheckThreshold()); m++) {
									Point geoPoint = toPoint(pointProvider.getItemAtIndex(m));
									if (!isMercator(geoPoint)) {
										possiblyGeographic = false;
									}
								}
							}

							// The first non-empty point list reached decides the type, and later
							// lists keep it: one point is POINT, a list whose first and last
							// points match is a POLYGON, and anything else is a POLYLINE.
							if (dataInfo.getScatterType() == ScatterType.UNKNOWN) {
								if (pointProvider.getActualCount() == 1) {
									dataInfo.setScatterType(ScatterType.POINT);
								} else {
									//does the start and end point touch?

									Point pointStart = toPoint(pointProvider.getItemAtIndex(0));
									// Non-Point items become NaN, and NaN never equals itself, so
									// such lists are typed POLYLINE.
									Point pointEnd = toPoint(pointProvider.getItemAtIndex(pointCount - 1));

									if (pointStart.getX() == pointEnd.getX() && pointStart.getY() == pointEnd.getY()) {
										dataInfo.setScatterType(ScatterType.POLYGON);
										// A polygon gets a fill: when none is bound, or the bound
										// one is monotonic, evenly spaced or flat, the first good
										// candidate is bound instead.
										if (!dataInfo.getBindingFill().hasPath() || isBadFillCandidate(context, mainProvider, dataInfo, dataInfo.getBindingFill().getPath())) {
											updateFillCandidate(context, mainProvider, dataInfo);
										}
									} else {
										dataInfo.setScatterType(ScatterType.POLYLINE);
									}
								}
							}

							context.popSubProvider();
						}
					}

					context.popSubProvider();

					// If no point list decided the type, equal point and item totals or one shape
					// per record mean POINT, but a value binding then overrides that with
					// POLYLINE.
					if (dataInfo.getScatterType() == ScatterType.UNKNOWN) {
						if (dataInfo.getPointsTotal() == dataInfo.getItemsTotal() || dataInfo.getShapesPerRecord() == 1) {
							dataInfo.setScatterType(ScatterType.POINT);
						}

						if (dataInfo.getBindingValue().hasPath()) {
							dataInfo.setScatterType(ScatterType.POLYLINE);
						}
					}
				}
			} else {//Shapes binding
				// Without shapes each record is one point, so the point total equals the record
				// count.
				dataInfo.setPointsTotal(dataInfo.getItemsTotal());

				if (dataInfo.getScatterType() == ScatterType.UNKNOWN) {
					// Both X and Y must be bound to give POINT; otherwise the type stays UNKNOWN
					// and evaluate adds nothing.
					if (dataInfo.getBindingX().hasPath() && dataInfo.getBindingY().hasPath()) {
						// Only this first record is checked for geographic X/Y, since this branch
						// ends the loop.
						if (getSupportGeographicSeries() && i < getGeographicPointCheckThreshold()) {
							Object valX = dataInfo.getProvider().getItemValue(item, dataInfo.getBindingX().getPath());
							Object valY = dataInfo.getProvider().getItemValue(item, dataInfo.getBindingY().getPath());

							if (!isMercatorXY(context.getAnalyzer().coerceToDouble(valX), context.getAnalyzer().coerceToDouble(valY))) {
								possiblyGeographic = false;
							}
						}
						dataInfo.setScatterType(ScatterType.POINT);
					}
				} else {
					// A type already known here, for example from a ShapeType value, is reset to
					// UNKNOWN, so evaluate adds nothing for it.
					dataInfo.setScatterType(ScatterType.UNKNOWN);
				}
				// The loop stops after the first record in this branch.
				break;
			}
		}

		// Geographic variants need both the setting and every sampled point in bounds.
		dataInfo.setPossiblyGeo(possiblyGeographic && this.getSupportGeographicSeries());

		return dataInfo;
	}

	/**
	 * Returns <code>true</code> if the property is monotonic, evenly spaced or has no range, <code>false</code> otherwise.
	 */
	public boolean isBadFillCandidate(DataSeriesAdapterRunContext context, IDataSourceLocalDataProvider dataSource, ScatterDataInfo dataInfo, String property) {
		// Each test reads at most the monotonic check amount of values, and the first test that
		// matches ends the check.
		if (context.getAnalyzer().isMonotonic(dataSource, property, getMonotonicCheckAmount())) {
			return true;
		}

		if (context.getAnalyzer().isEvenlySpaced(dataSource, property, getMonotonicCheckAmount())) {
			return true;
		}

		if (context.getAnalyzer().numericColumnHasNoRange(dataSource, property, getMonotonicCheckAmount())) {
			return true;
		}

		return false;
	}

	/**
	 * Takes the earliest good candidate, so top-level columns win over Fields members; with no
	 * candidates the fill binding is left as it is. The logarithmic hint is computed on the
	 * top-level source.
	 */
	public void updateFillCandidate(DataSeriesAdapterRunContext context, IDataSourceLocalDataProvider dataSource, ScatterDataInfo dataInfo) {
		if (dataInfo.getGoodFillCandidates().getCount() > 0) {
			dataInfo.getBindingFill().update(dataInfo.getGoodFillCandidates().inner[0], null);
			dataInfo.getBindingFill().setLogarithmicSuggested(context.getAnalyzer().shouldUseLogarithmicScale(dataSource, dataInfo.getGoodFillCandidates().inner[0]));
		}
	}

	/**
	 * Candidates are appended in list order, keeping those that are not bad fill candidates. With
	 * firstLevel, every "NAME" in it is replaced by the member name, so Fields[NAME] and POP give
	 * Fields[POP].
	 */
	public void updateFillCandidates(DataSeriesAdapterRunContext context, IDataSourceLocalDataProvider dataSource, ScatterDataInfo dataInfo, List__1<String> properties, String firstLevel) {
		IEnumerator__1<String> enumerator = properties.getEnumerator();
		while (enumerator.moveNext()) {
			String prop = enumerator.getCurrent();

			if (firstLevel != null) {
				//make the property into a 2 level path
				prop = firstLevel.replace("NAME", prop);
			}

			if (!isBadFillCandidate(context, dataSource, dataInfo, prop)) {
				dataInfo.getGoodFillCandidates().add(prop);
			}
		}
	}

	/**
	 * Treats x as longitude and y as latitude: (-122.4, 37.8) passes and (200, 10) fails. A NaN in
	 * either coordinate passes, so missing or non-point values never clear the geographic flag.
	 */
	private boolean isMercatorXY(double x, double y){
		//these are rectangular bounds, but rectangular geographic bounds may in fact be used...
		if(Double.isNaN(x) || Double.isNaN(y)){
			return true;
		}
		return x >= -180 && x <= 180 && y >= -90 && y <= 90;
	}

	private boolean isMercator(Point point){
		return isMercatorXY(point.getX(), point.getY());
	}

	/**
	 * Null and anything that is not a Point map to (NaN, NaN), which isMercatorXY accepts and the
	 * equality test in getDataInfo never matches.
	 */
	private Point toPoint(Object obj) {
		if (obj == null) {
			return new Point(Double.NaN, Double.NaN);
		}
		if (null != Caster.dynamicCast(obj, Point.class)) {
			return (Point)obj;
		}
		return new Point(Double.NaN, Double.NaN);
	}
}
