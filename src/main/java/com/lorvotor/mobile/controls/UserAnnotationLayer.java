/*
 * Keeps a collection of user annotations for a chart and turns each one into display data on
 * helper layers that it creates and registers through the series viewer's automatic series
 * manager. Collection changes arrive in annotations_CollectionChanged, which builds a
 * UserAnnotationItems bundle per annotation and passes it to ensureItemsDisplayed or
 * ensureItemsRemoved. Slice and strip layers are kept one per target axis, point callouts share
 * one callout layer, and axis items go to the companion axis's auto annotations. Clicks and drag
 * selections on the attached viewer start annotation flows, tracked by ID until
 * finishAnnotationFlow or cancelAnnotationFlow settles them.
 */
package com.lorvotor.mobile.controls;

/**
 * A Series subclass that draws nothing itself: every visible part of an annotation lives on a
 * helper series that this layer creates, feeds and removes again.
 */
class UserAnnotationLayer extends Series
{
	/**
	 * The constructor replaces this initial value. Every helper layer is tagged with this ID
	 * through setCreatedBy and uses it as a name prefix, and getDataLayersWith asks the series
	 * manager for layers by this ID, so changing it after layers exist cuts them off from
	 * propagateToLayers.
	 */
	public String userLayerID = "UserLayer";
	/**
	 * Static, so it is shared by all instances; the constructor pre-increments it, so the first
	 * layer built in the process gets 1 and the third gets 3.
	 */
	private static int userLayerCounter;
	private static int iD;
	/**
	 * Static and incremented each time a slice, strip or callout layer is named, across all
	 * instances, so helper layer names stay distinct: a slice layer named with suffix 0 is
	 * followed by a strip layer with suffix 1.
	 */
	static int annoLayerCounter;
	/**
	 * Arguments are alpha, red, green, blue, so this default is fully opaque white; the background
	 * below is fully opaque black.
	 */
	public Brush defaultAxisAnnoForeground = BrushUtil.fromArgb((byte)255, (byte)255, (byte)255, (byte)255);
	public Brush defaultAxisAnnoBackground = BrushUtil.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
	
	/**
	 * Returns the live collection, not a copy; adding to or removing from it fires the change
	 * handler wired in the constructor, which is what puts annotations on or takes them off the
	 * chart.
	 */
	public UserAnnotationCollection getAnnotations()
	{
		return _annotations;
	}
	
	/**
	 * Expects a top-level object with an "annotations" array. A different top-level value, a
	 * missing key, a non-array value or a null item array leaves the current annotations
	 * untouched, because the collection is cleared only after the array has been confirmed. Array
	 * entries that are not objects are skipped silently; each remaining entry is turned into an
	 * annotation by fromJsonHelper and added, which raises an ADD notification per entry.
	 */
	public void loadAnnotationsFromJson(String text)
	{
		JsonDictionaryParser parser = new JsonDictionaryParser();

		JsonDictionaryItem en = parser.parse(text);
		if (Caster.dynamicCast(en, JsonDictionaryObject.class) != null)
		{
			JsonDictionaryObject enObject = (JsonDictionaryObject)en;
			if (enObject.containsKey("annotations"))
			{
				JsonDictionaryItem anos = enObject.getItem("annotations");
				if (Caster.dynamicCast(anos, JsonDictionaryArray.class) != null)
				{
					JsonDictionaryArray anosArr = (JsonDictionaryArray)anos;
					if (anosArr.getItems() != null)
					{
						getAnnotations().clear();
						JsonDictionaryItem[] annotationItems = anosArr.getItems();
						for ( int i = 0; i < annotationItems.length; i++)
						{
							JsonDictionaryItem ano = annotationItems[i];
							if (Caster.dynamicCast(ano, JsonDictionaryObject.class) != null)
							{
								JsonDictionaryObject anoObject = (JsonDictionaryObject)ano;
								UserBaseAnnotation an = UserBaseAnnotation.fromJsonHelper(anoObject);
								getAnnotations().add(an);
							}
						}						
					}
				}
			}
		}
	}
	
	/**
	 * Writes an object holding a single "annotations" array with one element per annotation, in
	 * collection order, each produced by toJsonHelper; an empty collection gives an empty array.
	 * loadAnnotationsFromJson reads this shape back and adds the entries in the same order.
	 */
	public String saveAnnotationsToJson()
	{
		JsonDictionaryObject obj = new JsonDictionaryObject();
		JsonDictionaryArray ann = new JsonDictionaryArray();
		obj.setItem("annotations", ann);
		// The array is sized from the collection count first, so the loop below fills exactly that
		// many slots and reads the collection by index up to that count.
		ann.setItems(new JsonDictionaryItem[_annotations.getCount()]);
		for(int i = 0; i < ann.getItems().length; i++)
		{
			JsonDictionaryObject eitem = _annotations.inner[i].toJsonHelper();
			ann.getItems()[i] = eitem;
		}
		return obj.toJson();
	}
	
	/**
	 * Builds the per-instance ID and subscribes to the collection's change and resetting events;
	 * both handlers are combined with any already present rather than replacing them.
	 */
	public UserAnnotationLayer()
	{
		// With a counter value of 3 this yields an ID made from "UserLayer" and 3, so two layers
		// in the same process never share an ID.
		userLayerID = StringHelper.add("UserLayer", ++userLayerCounter);
		
		_annotations.setCollectionChanged((FunctionDelegate.combine(_annotations.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.Annotations_CollectionChanged") { public void invoke(Object sender, NotifyCollectionChangedEventArgs e)  { annotations_CollectionChanged(sender, e); } })));
		_annotations.setCollectionResetting(FunctionDelegate.combine(_annotations.getCollectionResetting(), new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.Annotations_CollectionResetting") { public void invoke(Object sender, EventArgs e)  { annotations_CollectionResetting(sender, e); } })); 

	}
	
	/**
	 * Receives the resetting notice and does nothing; teardown for a reset happens in the RESET
	 * branch of annotations_CollectionChanged.
	 */
	private void annotations_CollectionResetting(Object sender, EventArgs args)
	{
	}
	
	/**
	 * Acts only when a chart with at least two axes is present and the axis has not been recorded
	 * yet. If no companion exists, it turns the companion on and makes its labels and ticks
	 * invisible (alpha 0, tick length 0), so the companion only shows annotation labels. The value
	 * stored is the null lookup result; only the key is used later, by ensureCompanionAxisHidden,
	 * to know this layer switched the companion on.
	 */
	private void ensureCompanionAxis(Axis primaryAxis)
	{
		if (this.getChart() != null && this.getChart().getFullAxes() != null && this.getChart().getFullAxes().getCount() >= 2 && !_specificAxesWithCompanionAxis.containsKey(primaryAxis))
		{
			Axis companionAxis = getCompanionAxisFor(primaryAxis);
			if (companionAxis == null)
			{
				primaryAxis.setCompanionAxisEnabled(true);
				primaryAxis.setCompanionAxisLabelColor(BrushUtil.fromArgb((byte)0, (byte)255, (byte)255, (byte)255));
				primaryAxis.setCompanionAxisTickStroke(BrushUtil.fromArgb((byte)(0), (byte)(255),(byte)(255),(byte)(255)));
				primaryAxis.setCompanionAxisTickLength(0);
			
				_specificAxesWithCompanionAxis.add(primaryAxis, companionAxis);
			}
		}
	}
	
	/**
	 * Uses the same two-axis guard and disables the companion only for axes recorded by
	 * ensureCompanionAxis. An axis whose companion already existed when ensureCompanionAxis ran
	 * was never recorded, so its companion is left enabled here.
	 */
	private void ensureCompanionAxisHidden(Axis primaryAxis)
	{
		if (this.getChart() != null && this.getChart().getFullAxes() != null && this.getChart().getFullAxes().getCount() >= 2)
		{
			if (_specificAxesWithCompanionAxis.containsKey(primaryAxis))
			{
				_specificAxesWithCompanionAxis.removeKey(primaryAxis);
				Axis companionAxis = getCompanionAxisFor(primaryAxis);
				primaryAxis.setCompanionAxisEnabled(false);
			}
		}
	}
	
	/**
	 * Linear scan of the chart's full axes, returning the first axis flagged as a companion whose
	 * primary axis is the given object by reference, or null when none matches. Callers must make
	 * sure a chart is present, because the chart is read without a check.
	 */
	private Axis getCompanionAxisFor(Axis primaryAxis)
	{
		for (int i = 0; i < this.getChart().getFullAxes().getCount(); i++)
		{
			Axis candidate = this.getChart().getFullAxes().inner[i];
			if (candidate.getIsCompanionAxis() && candidate.getPrimaryAxis() == primaryAxis)
			{
				return candidate;
			}
		}

		return null;
	}

	/**
	 * Sends a callout to the series named by its point annotation instead of letting the callout
	 * layer choose. The annotation's matcher is resolved against the current viewer first, so
	 * getTargetSeries reflects the series present now. Items that are not point data contexts, or
	 * that have no annotation, leave the event unchanged.
	 */
	private void layer_CalloutSeriesSelecting(Object sender, CalloutSeriesSelectingEventArgs e)
	{
		UserAnnotationPointDataContext dataItem = (UserAnnotationPointDataContext)Caster.dynamicCast(e.getItem(), UserAnnotationPointDataContext.class);
		if (dataItem != null)
		{
			UserPointAnnotation userAnno = (UserPointAnnotation)dataItem.getUserAnnotation();
			if (userAnno != null)
			{
				userAnno.ensureMatcher(this.getSeriesViewer());
				e.setSeries(userAnno.getTargetSeries());
			}
		}
	}
	
	/**
	 * Copies only the style values the annotation actually sets: null brushes and NaN numbers
	 * leave the callout layer's defaults in place. The border color doubles as the leader line
	 * brush, one padding value is applied to all four sides, and badge visibility is copied every
	 * time.
	 */
	private void onUserPointStyleUpdating(Object sender, CalloutStyleUpdatingEventArgs e)
	{
		UserAnnotationDataContext dataItem = (UserAnnotationDataContext)e.getUserAnnotationDataContext();
		UserPointAnnotation userAnno = (UserPointAnnotation)dataItem.getUserAnnotation();
		if (userAnno != null)
		{
			if (userAnno.getLabelColor() != null)
			{
				e.setTextColor(userAnno.getLabelColor());
			}
			if (userAnno.getLabelBackground() != null)
			{
				e.setBackground(userAnno.getLabelBackground());
			}

			if (userAnno.getLabelBorderColor() != null)
			{
				e.setOutline(userAnno.getLabelBorderColor());
				e.setLeaderBrush(userAnno.getLabelBorderColor());
			}
			if (!Double.isNaN(userAnno.getLabelBorderThickness()))
			{
				e.setStrokeThickness(userAnno.getLabelBorderThickness());
			}
			if (!Double.isNaN(userAnno.getLabelBorderRadius()))
			{
				e.setBackgroundCorner(userAnno.getLabelBorderRadius());
			}
			if (!Double.isNaN(userAnno.getLabelPadding()))
			{
				e.setBacgkroundPaddingLeft(userAnno.getLabelPadding());
				e.setBacgkroundPaddingBottom(userAnno.getLabelPadding());
				e.setBacgkroundPaddingTop(userAnno.getLabelPadding());
				e.setBacgkroundPaddingRight(userAnno.getLabelPadding());
			}

			if (!StringHelper.isNullOrEmpty(userAnno.getBadgeImagePath()))
			{
				e.setBadgeImage(userAnno.getBadgeImagePath());
			}


			if (userAnno.getBadgeBackground() != null)
			{
				e.setBadgeBackground(userAnno.getBadgeBackground());
			}
			if (userAnno.getBadgeOutline() != null)
			{
				e.setBadgeOutline(userAnno.getBadgeOutline());
			}
			// Badge thickness, corner and margin treat 0 as a real value and only negatives as
			// unset, while badge size needs more than 0, so a size of 0 keeps the default width
			// and height.
			if (userAnno.getBadgeThickness() >= 0)
			{
				e.setBadgeThickness(userAnno.getBadgeThickness());
			}
			if (userAnno.getBadgeCornerRadius() >= 0)
			{
				e.setBadgeCorner(userAnno.getBadgeCornerRadius());
			}
			if (userAnno.getBadgeMargin() >= 0)
			{
				e.setBadgeGap(userAnno.getBadgeMargin());
			}
			if (userAnno.getBadgeSize() > 0)
			{
				e.setBadgeWidth(userAnno.getBadgeSize());
				e.setBadgeHeight(userAnno.getBadgeSize());
			}


			e.setBadgeVisible(userAnno.getBadgeVisible());
		}
	}
	
	/**
	 * Runs at render time, when the callout's measured height is known. A pill-shaped annotation
	 * gets a corner radius of half the height, so a 24-unit-tall callout gets a radius of 12 and
	 * its ends become semicircles.
	 */
	private void onUserPointRenderStyleUpdating(Object sender, CalloutRenderStyleUpdatingEventArgs e)
	{
        Object dataItem = e.getDataContext();
		if (Caster.dynamicCast(dataItem, UserAnnotationPointDataContext.class) != null)
		{
			UserAnnotationPointDataContext ctx = (UserAnnotationPointDataContext)dataItem;
			UserBaseAnnotation anno = ctx.getUserAnnotation();
			if (anno != null && anno.getIsPillShaped())
			{
				e.setBackgroundCorner(e.getHeight() * 0.5);
			}
		}
	}
	
	/**
	 * Shared by the slice and strip overlay text handlers. Text, visibility, location and the
	 * three mode values are always copied, even when null, while brushes are copied only when set
	 * and numeric values only when not NaN. A null annotation leaves the event as the layer
	 * prepared it.
	 */
	private void onUserAnnotationStyleOverlayText(OverlayTextUpdatingEventArgs e, UserShapeAnnotation annotation)
	{
		if (annotation != null)
		{
			e.setTextContent(annotation.getOverlayText());
			e.setTextVisible(annotation.getOverlayTextVisible());
			e.setTextLocation(annotation.getOverlayTextLocation());
			e.setBorderMode(annotation.getOverlayTextBorderMode());
			e.setBackgroundMode(annotation.getOverlayTextBackgroundMode());
			e.setTextColorMode(annotation.getOverlayTextColorMode());
			
			if (annotation.getOverlayTextBackground() != null)
			{
				e.setBackground(annotation.getOverlayTextBackground());
			}

			if (annotation.getOverlayTextBorderColor() != null)
			{
				e.setBorderStroke(annotation.getOverlayTextBorderColor());
			}
			if (annotation.getOverlayTextColor() != null)
			{
				e.setTextColor(annotation.getOverlayTextColor());
			}

			if (!Double.isNaN(annotation.getOverlayTextBorderShift()))
			{
				e.setBorderShift(annotation.getOverlayTextBorderShift());
			}
			if (!Double.isNaN(annotation.getOverlayTextBorderRadius()))
			{
				e.setBorderRadius(annotation.getOverlayTextBorderRadius());
			}
			if (!Double.isNaN(annotation.getOverlayTextBackgroundShift()))
			{
				e.setBackgroundShift(annotation.getOverlayTextBackgroundShift());
			}

			if (!Double.isNaN(annotation.getOverlayTextColorShift()))
			{
				e.setTextColorShift(annotation.getOverlayTextColorShift());
			}

			if (!Double.isNaN(annotation.getOverlayTextAngle()))
			{
				e.setTextAngle(annotation.getOverlayTextAngle());
			}


			if (!Double.isNaN(annotation.getOverlayTextBorderThickness()))
			{
				e.setBorderThickness(annotation.getOverlayTextBorderThickness());
			}
		}
	}
	
	/**
	 * The sender is the slice layer created in ensureItemsDisplayed, whose items source is the
	 * per-axis context collection, so the event's data index selects the matching context there.
	 * The count check keeps an index past the end from reaching the collection; other items
	 * sources fail the cast and are ignored.
	 */
	private void onUserSliceStyleOverlayText(Object sender, OverlayTextUpdatingEventArgs e)
	{
		int ind = e.getDataIndex();
		Series series = (Series)Caster.dynamicCast(sender, Series.class);
		if (series != null)
		{
			ObservableCollection__1<UserAnnotationDataContext> source = (ObservableCollection__1<UserAnnotationDataContext>)Caster.genericDynamicCast(series.getItemsSource(), new TypeInfo(ObservableCollection__1.class, new TypeInfo[] { new TypeInfo(UserAnnotationDataContext.class) }));

			if (source != null && source.getCount() > ind)
			{
				UserAnnotationDataContext ctx = source.inner[ind];

				onUserAnnotationStyleOverlayText(e, (UserShapeAnnotation)ctx.getUserAnnotation());
			}
		}
	}
	
	/**
	 * Same lookup as the slice version, against the strip layer's per-axis collection; the
	 * annotation found is styled by onUserAnnotationStyleOverlayText.
	 */
	private void onUserStripStyleOverlayText(Object sender, OverlayTextUpdatingEventArgs e)
	{
		int ind = e.getDataIndex();
		Series series = (Series)Caster.dynamicCast(sender, Series.class);
		if (series != null)
		{
			ObservableCollection__1<UserAnnotationDataContext> source = (ObservableCollection__1<UserAnnotationDataContext>)Caster.genericDynamicCast(series.getItemsSource(), new TypeInfo(ObservableCollection__1.class, new TypeInfo[] { new TypeInfo(UserAnnotationDataContext.class) }));

			if (source != null && source.getCount() > ind)
			{
				UserAnnotationDataContext ctx = source.inner[ind];

				onUserAnnotationStyleOverlayText(e, (UserShapeAnnotation)ctx.getUserAnnotation());
			}
		}
	}
	
	/**
	 * Styles the shaded slice shape: fill, outline and thickness come from the annotation only
	 * when set, otherwise the slice layer's own brush, outline and thickness, copied from this
	 * layer at creation, apply.
	 */
	private void onUserSliceStyleShape(Object sender, DataAnnotationItem e)
	{
		int ind = e.getDataIndex();
		Series series = (Series)Caster.dynamicCast(sender, Series.class);
		if (series != null)
		{
			ObservableCollection__1<UserAnnotationDataContext> source = (ObservableCollection__1<UserAnnotationDataContext>)Caster.genericDynamicCast(series.getItemsSource(), new TypeInfo(ObservableCollection__1.class, new TypeInfo[] { new TypeInfo(UserAnnotationDataContext.class) }));

			if (source != null && source.getCount() > ind)
			{
				UserAnnotationDataContext ctx = source.inner[ind];

				UserSliceAnnotation annotation = (UserSliceAnnotation)ctx.getUserAnnotation();
				if (annotation != null)
				{

					if (annotation.getShapeBackground() != null)
					{
						e.setShapeBrush(annotation.getShapeBackground());
					}

					if (annotation.getShapeOutline() != null)
					{
						e.setShapeOutline(annotation.getShapeOutline());
					}
					if (!Double.isNaN(annotation.getShapeThickness()))
					{
						e.setShapeThickness(annotation.getShapeThickness());
					}
				}
			}
		}
	}
	
	/**
	 * The annotation's value display mode is applied only to axis labels the layer has made
	 * visible, and only when it is not AUTO, so AUTO keeps the layer's default AXIS_VALUE mode.
	 * The same mode is used for the X and Y label; label brushes and border numbers follow the
	 * usual null or NaN rule.
	 */
	private void onUserSliceStyleAnnotation(Object sender, DataAnnotationInfo e)
	{
		int ind = (int)e.getDataIndex();
		Series series = (Series)Caster.dynamicCast(sender, Series.class);
		if (series != null)
		{
			ObservableCollection__1<UserAnnotationDataContext> source = (ObservableCollection__1<UserAnnotationDataContext>)Caster.genericDynamicCast(series.getItemsSource(), new TypeInfo(ObservableCollection__1.class, new TypeInfo[] { new TypeInfo(UserAnnotationDataContext.class) }));

			if (source != null && source.getCount() > ind)
			{
				UserAnnotationDataContext ctx = source.inner[ind];

				UserSliceAnnotation annotation = (UserSliceAnnotation)ctx.getUserAnnotation();
				if (annotation != null)
				{
					if (e.getXAxisLabelVisible())
					{
						if (annotation.getValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
						{
							e.setXAxisDisplayMode(annotation.getValueDisplayMode());
						}
					}

					if (e.getYAxisLabelVisible())
					{
						if (annotation.getValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
						{
							e.setYAxisDisplayMode(annotation.getValueDisplayMode());
						}
					}


					if (!Double.isNaN(annotation.getLabelBorderRadius()))
					{
						e.setBorderRadius(annotation.getLabelBorderRadius());
					}
					if (!Double.isNaN(annotation.getLabelBorderThickness()))
					{
						e.setBorderThickness(annotation.getLabelBorderThickness());
					}
					if (annotation.getLabelColor() != null)
					{
						e.setTextColor(annotation.getLabelColor());
					}
					if (annotation.getLabelBackground() != null)
					{
						e.setBackground(annotation.getLabelBackground());
					}


					if (annotation.getLabelBorderColor() != null)
					{
						e.setBorderColor(annotation.getLabelBorderColor());
					}

				}
			}
		}
	}
	
	/**
	 * Later assignments win, so the general value mode is the fallback and the start or end mode
	 * overrides it on the matching label. For example, with a value mode of AXIS_VALUE and a start
	 * mode of HIDDEN, the start label gets HIDDEN and the end label AXIS_VALUE, while AUTO at
	 * either level leaves the previous choice standing.
	 */
	private void onUserStripStyleAnnotation(Object sender, DataAnnotationInfo e)
	{
		int ind = (int)e.getDataIndex();
		Series series = (Series)Caster.dynamicCast(sender, Series.class);
		if (series != null)
		{
			ObservableCollection__1<UserAnnotationDataContext> source = (ObservableCollection__1<UserAnnotationDataContext>)Caster.genericDynamicCast(series.getItemsSource(), new TypeInfo(ObservableCollection__1.class, new TypeInfo[] { new TypeInfo(UserAnnotationDataContext.class) }));

			if (source != null && source.getCount() > ind)
			{
				UserAnnotationDataContext ctx = source.inner[ind];

				UserStripAnnotation annotation = (UserStripAnnotation)ctx.getUserAnnotation();
				if (annotation != null)
				{
					if (e.getXAxisLabelVisible())
					{
						if (annotation.getValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
						{
							e.setXAxisDisplayMode(annotation.getValueDisplayMode());
						}
						if (e.getIsStartLabel())
						{
							if (annotation.getValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
							{
								e.setXAxisDisplayMode(annotation.getValueDisplayMode());
							}
							if (annotation.getStartValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
							{
								e.setXAxisDisplayMode(annotation.getStartValueDisplayMode());
							}
						}

						if (e.getIsEndLabel())
						{
							if (annotation.getValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
							{
								e.setXAxisDisplayMode(annotation.getValueDisplayMode());
							}
							if (annotation.getEndValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
							{
								e.setXAxisDisplayMode(annotation.getEndValueDisplayMode());
							}
						}


					}

					if (e.getYAxisLabelVisible())
					{
						if (annotation.getValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
						{
							e.setYAxisDisplayMode(annotation.getValueDisplayMode());
						}
						if (e.getIsStartLabel())
						{
							if (annotation.getValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
							{
								e.setYAxisDisplayMode(annotation.getValueDisplayMode());
							}
							if (annotation.getStartValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
							{
								e.setYAxisDisplayMode(annotation.getStartValueDisplayMode());
							}
						}
						if (e.getIsEndLabel())
						{
							if (annotation.getValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
							{
								e.setYAxisDisplayMode(annotation.getValueDisplayMode());
							}
							if (annotation.getEndValueDisplayMode() != DataAnnotationDisplayMode.AUTO)
							{
								e.setYAxisDisplayMode(annotation.getEndValueDisplayMode());
							}
						}
					}


					if (!Double.isNaN(annotation.getLabelBorderRadius()))
					{

						e.setBorderRadius(annotation.getLabelBorderRadius());
					}

					if (!Double.isNaN(annotation.getLabelBorderThickness()))
					{
						e.setBorderThickness(annotation.getLabelBorderThickness());
					}

					if (annotation.getLabelColor() != null)
					{
						e.setTextColor(annotation.getLabelColor());
					}

					if (annotation.getLabelBackground() != null)
					{
						e.setBackground(annotation.getLabelBackground());
					}


					if (annotation.getLabelBorderColor() != null)
					{
						e.setBorderColor(annotation.getLabelBorderColor());
					}


					// Start and end brushes are applied after the general label brushes for the
					// same reason, so a set start color replaces the general label color on the
					// start label only.
					if (e.getIsStartLabel())
					{
						if (annotation.getStartLabelColor() != null)
						{
							e.setTextColor(annotation.getStartLabelColor());
						}
						if (annotation.getStartLabelBackground() != null)
						{
							e.setBackground(annotation.getStartLabelBackground());
						}
						if (annotation.getStartLabelBorderColor() != null)
						{
							e.setBorderColor(annotation.getStartLabelBorderColor());
						}
					}
					if (e.getIsEndLabel())
					{
						if (annotation.getEndLabelColor() != null)
						{
							e.setTextColor(annotation.getEndLabelColor());
						}
						if (annotation.getEndLabelBackground() != null)
						{
							e.setBackground(annotation.getEndLabelBackground());
						}
						if (annotation.getEndLabelBorderColor() != null)
						{
							e.setBorderColor(annotation.getEndLabelBorderColor());
						}
					}


				}
			}
		}
	}
	
	/**
	 * Same fill, outline and thickness rule as the slice shape, read from the strip annotation
	 * that belongs to the data index.
	 */
	private void onUserStripStyleShape(Object sender, DataAnnotationItem e)
	{
		int ind = e.getDataIndex();
		Series series = (Series)Caster.dynamicCast(sender, Series.class);
		if (series != null)
		{
			ObservableCollection__1<UserAnnotationDataContext> source = (ObservableCollection__1<UserAnnotationDataContext>)Caster.genericDynamicCast(series.getItemsSource(), new TypeInfo(ObservableCollection__1.class, new TypeInfo[] { new TypeInfo(UserAnnotationDataContext.class) }));

			if (source != null && source.getCount() > ind)
			{
				UserAnnotationDataContext ctx = source.inner[ind];

				UserStripAnnotation annotation = (UserStripAnnotation)ctx.getUserAnnotation();
				if (annotation != null)
				{

					if (annotation.getShapeBackground() != null)
					{
						e.setShapeBrush(annotation.getShapeBackground());
					}

					if (annotation.getShapeOutline() != null)
					{
						e.setShapeOutline(annotation.getShapeOutline());
					}
					if (!Double.isNaN(annotation.getShapeThickness()))
					{
						e.setShapeThickness(annotation.getShapeThickness());
					}
				}
			}
		}
	}
	
	/**
	 * The base class handles the update first. A "SeriesViewer" change detaches from the old
	 * viewer before attaching to the new one, so handlers and helper layers never point at both,
	 * and returns without propagating. Every other name goes to propagateToLayers, which ignores
	 * names it does not forward.
	 */
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		if (StringHelper.areEqual(propertyName, "SeriesViewer"))
		{
			if (oldValue != null)
			{
				detachFromSeriesViewer((com.lorvotor.mobile.controls.SeriesViewer)oldValue);
			}

			if (newValue != null)
			{
				attachToSeriesViewer((com.lorvotor.mobile.controls.SeriesViewer)newValue);
			}

			return;
		}
		propagateToLayers(propertyName);
	}
	
	/**
	 * Asks the series manager for the helper layers tagged with this layer's ID and the given
	 * purpose; the IDs set through setCreatedBy in ensureItemsDisplayed make this lookup find
	 * them.
	 */
	private List__1<Series> getDataLayersWith(AutomaticSeriesPurpose purpose)
	{
		return _seriesManager.getSeriesWith(userLayerID, purpose);
	}
	
	/**
	 * The series manager must be fetched before the loop below, because ensureItemsDisplayed
	 * registers new helper layers through it. Bundles created while no viewer was set were skipped
	 * by ensureItemsDisplayed, so this loop is what first puts them on the chart. Finally,
	 * information requests raised by requestCompletion are routed to the viewer.
	 */
	private void attachToSeriesViewer(com.lorvotor.mobile.controls.SeriesViewer sv)
	{
		sv.setSeriesClick(FunctionDelegate.combine(sv.getSeriesClick(), new DataChartMouseButtonEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.Sv_SeriesClick") { public void invoke(Object sender, DataChartMouseButtonEventArgs e)  { sv_SeriesClick(sender, e); } }));
		sv.setAxisLabelMouseClick(FunctionDelegate.combine(sv.getAxisLabelMouseClick(), new AxisMouseEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.Sv_AxisLabelMouseClick") { public void invoke(Object sender, AxisMouseEventArgs e)  { sv_AxisLabelMouseClick(sender, e); } }));
		sv.setViewerManipulationEnding(FunctionDelegate.combine(sv.getViewerManipulationEnding(), new SeriesViewerManipulationEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.Sv_ViewerManipulationEnding") { public void invoke(Object sender, SeriesViewerManipulationEventArgs e)  { sv_ViewerManipulationEnding(sender, e); } }));		
		_seriesManager = this.getSeriesViewer().getAutomaticSeriesManager(this.getSeriesViewer());
		for(int i = 0; i < _userAnnotationItems.getCount(); i++)
			ensureItemsDisplayed(_userAnnotationItems.inner[i]);
		this.setUserAnnotationInformationRequested(FunctionDelegate.combine(this.getUserAnnotationInformationRequested(), new UserAnnotationInformationRequestedEventHandler(this.getSeriesViewer(), "Lorvotor.Controls.SeriesViewer.OnUserAnnotationInformationRequested") { public void invoke(Object sender, UserAnnotationInformationEventArgs e)  { UserAnnotationLayer.this.getSeriesViewer().onUserAnnotationInformationRequested(sender, e); } }));
	}
	
	/**
	 * In create mode a non-empty drag selection becomes a strip annotation and the normal drag
	 * selection is cancelled, even when no suitable axis is found. The first horizontal axis that
	 * is not a companion is used, and only a category axis that is not a date-time axis gets a
	 * strip.
	 */
	private void sv_ViewerManipulationEnding(Object sender, SeriesViewerManipulationEventArgs e)
	{
		if (e.getIsDragSelect())
		{
			if (this.getSeriesViewer() != null && this.getSeriesViewer().getIsInCreateAnnotationMode())
			{
				Rect selectedArea = e.getDragSelectRectangle();
				if (!selectedArea.getIsEmpty())
				{
					e.setIsDragSelectCancelled(true);
					Axis dataAxis = null;
					for (int axisIdx = 0; axisIdx < this.getChart().getFullAxes().getCount(); axisIdx++)
					{
						Axis axis = this.getChart().getFullAxes().inner[axisIdx];
						if (!axis.getIsCompanionAxis() && !axis.getIsVertical())
						{
							dataAxis = axis;
							break;
						}
					}
					if (dataAxis != null && dataAxis.getIsCategory() && !dataAxis.getIsDateTime())
					{
						Rect untransposedRect = this.getChart().fromWorld(selectedArea);
						ScalerParams sParams = new ScalerParams(this.getChart().getActualWindowRect(), this.getChart().getViewportRect(), dataAxis.getIsInverted());
						sParams.effectiveViewportRect = this.getEffectiveViewport();
						// The rectangle edges are turned back into axis values; on an inverted
						// axis the left edge gives the larger value, so the pair is swapped to
						// keep first below last.
						double firstCategoryValue = dataAxis.getUnscaledValue(untransposedRect._left, sParams);
						double lastCategoryValue = dataAxis.getUnscaledValue(untransposedRect._right, sParams);
						if (dataAxis.getIsInverted())
						{
							double temp = firstCategoryValue;
							firstCategoryValue = lastCategoryValue;
							lastCategoryValue = temp;
						}
						// Floor and ceiling widen the strip to whole categories: a selection from
						// 2.3 to 5.6 becomes a strip from 2 to 6, covering every category the drag
						// touched.
						firstCategoryValue = Math.floor(firstCategoryValue);
						lastCategoryValue = Math.ceil(lastCategoryValue);
						// The flow steps run in a fixed order: trackFlow stamps the flow ID on the
						// annotation before addPartial adds it, so the ADD handler files it in
						// _annotationsByID under that ID. The annotation shows at once with its
						// placeholder label, then the information request is raised and the viewer
						// is told which ID to wait for.
						UserAnnotationFlow flow = this.startAnnotation();
						flow.setAnnotation(this.createAxisStripAnnotation(dataAxis, firstCategoryValue, lastCategoryValue));
						this.trackFlow(flow);
						this.addPartial(flow);
						this.requestCompletion(flow);
						this.getSeriesViewer().waitingForAnnotationCompletion(flow.getID());
					}
				}
			}
		}
	}
	
	/**
	 * Create and delete modes are checked separately, and on a category axis that is not a
	 * date-time axis the clicked value is snapped to a whole category first. Under MODE2 it is
	 * floored, otherwise rounded: 3.7 becomes 3 under MODE2 and 4 otherwise, and 3.5 rounds to 4.
	 */
	private void sv_AxisLabelMouseClick(Object sender, AxisMouseEventArgs e)
	{
		Point point = e.getWorldPosition();
		Axis axis = e.getAxis();
		double axisValue = e.getAxisValue();
		if (this.getSeriesViewer().getIsInCreateAnnotationMode())
		{
			if (axis.getIsCategory() && !axis.getIsDateTime())
			{
				if (((CategoryAxisBase)Caster.dynamicCast(axis, CategoryAxisBase.class)).getCategoryMode() == CategoryMode.MODE2)
				{
					axisValue = Math.floor(axisValue);
				}
				else
				{
					axisValue = (double)Math.round(axisValue);
				}
			}
			UserAnnotationFlow flow = this.startAnnotation();
			flow.setAnnotation(this.createAxisItemAnnotation(axis, point, axisValue));
			this.trackFlow(flow);
			this.addPartial(flow);
			this.requestCompletion(flow);
			this.getSeriesViewer().waitingForAnnotationCompletion(flow.getID());
		}
		if (this.getSeriesViewer().getIsInDeleteAnnotationMode())
		{
			if (axis.getIsCategory() && !axis.getIsDateTime())
			{
				if (((CategoryAxisBase)Caster.dynamicCast(axis, CategoryAxisBase.class)).getCategoryMode() == CategoryMode.MODE2)
				{
					axisValue = Math.floor(axisValue);
				}
				else
				{
					axisValue = (double)Math.round(axisValue);
				}
			}
			this.deleteAnnotation(axis, point, axisValue);
		}
	}
	
	/**
	 * Walks the collection from the end, so removeAt never shifts an entry that has not been
	 * visited yet, and removes only the first match found. A slice matches only on exact equality
	 * with its value; a strip matches inclusively, so a strip from 2 to 6 is hit by 2, 4 or 6.
	 * Returns the removed annotation, or null when nothing matched, in which case
	 * finishAnnotationAction is not called.
	 */
	private UserBaseAnnotation deleteAnnotation(Axis axis, Point point, double axisValue)
	{
		for (int i = this.getAnnotations().getCount() - 1; i >= 0; i--)
		{
			UserBaseAnnotation a = this.getAnnotations().inner[i];
			if (a.getDataTarget() == UserAnnotationTarget.SLICE)
			{
				UserSliceAnnotation sliceAnno = (UserSliceAnnotation)Caster.dynamicCast(this.getAnnotations().inner[i], UserSliceAnnotation.class);
				if (sliceAnno != null)
				{
					if (sliceAnno.getValue() == axisValue)
					{
						this.getAnnotations().removeAt(i);
						this.getSeriesViewer().finishAnnotationAction();
						return a;
					}
				}
			}
			if (a.getDataTarget() == UserAnnotationTarget.STRIP)
			{
				UserStripAnnotation stripAnno = (UserStripAnnotation)Caster.dynamicCast(this.getAnnotations().inner[i], UserStripAnnotation.class);
				if (stripAnno != null)
				{
					if (stripAnno.getStartValue() <= axisValue && stripAnno.getEndValue() >= axisValue)
					{
						this.getAnnotations().removeAt(i);
						this.getSeriesViewer().finishAnnotationAction();
						return a;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * The annotation stores a matcher resolved from the axis rather than the axis object;
	 * ensureItemsDisplayed calls ensureMatcher against the viewer before reading getTargetAxis.
	 * The single-space label is a placeholder until updateAnnotationFromFlow writes the real one.
	 */
	private UserBaseAnnotation createAxisItemAnnotation(Axis axis, Point point, double axisValue)
	{
		UserSliceAnnotation annotation = new UserSliceAnnotation();
		annotation.setTargetAxisMatcher(axis.resolveValidMatcher());
		annotation.setValue(axisValue);
		annotation.setLabel(" ");
		return annotation;
	}
	
	/**
	 * Built the same way as the slice annotation, with both ends taken as given;
	 * sv_ViewerManipulationEnding has already put them in ascending order on whole categories.
	 */
	private UserBaseAnnotation createAxisStripAnnotation(Axis axis, double startValue, double endValue)
	{
		UserStripAnnotation annotation = new UserStripAnnotation();
		annotation.setTargetAxisMatcher(axis.resolveValidMatcher());
		annotation.setStartValue(startValue);
		annotation.setEndValue(endValue);
		annotation.setLabel(" ");
		return annotation;
	}
	
	/**
	 * Only clicks inside the viewport count, and both modes cancel the normal selection. In create
	 * mode, a click that cannot be turned into data coordinates yields a null annotation and the
	 * method returns before tracking, so nothing is added. In delete mode finishAnnotationAction
	 * is called whether or not an annotation was found.
	 */
	private void sv_SeriesClick(Object sender, DataChartMouseButtonEventArgs e)
	{
		if (this.getSeriesViewer().getViewportRect().containsPoint(e.getChartPosition()))
		{
			Series series = e.getSeries();
			Object item = e.getItem();
			Point point = e.getWorldPosition();
			if (this.getSeriesViewer().getIsInCreateAnnotationMode())
			{
				e.setCancelSelection(true);
				UserAnnotationFlow flow = this.startAnnotation();
				UserPointAnnotation pointAnno = this.createSeriesItemAnnotation(series, item, point);
				flow.setAnnotation(pointAnno);
				if (flow.getAnnotation() == null)
				{
					return;
				}
				this.trackFlow(flow);
				this.addPartial(flow);
				this.requestCompletion(flow);
				this.getSeriesViewer().waitingForAnnotationCompletion(flow.getID());
			}
			if (this.getSeriesViewer().getIsInDeleteAnnotationMode())
			{
				e.setCancelSelection(true);
				this.deleteSeriesItemAnnotation(series, item, point);
				this.getSeriesViewer().finishAnnotationAction();
			}
		}
	}
	
	/**
	 * A flow whose ID is already tracked keeps the first registered object, but the identifier is
	 * still written to the current annotation; a flow without an annotation is tracked but stamps
	 * nothing.
	 */
	private void trackFlow(UserAnnotationFlow annotationFlow)
	{
		if (!_flows.containsKey(annotationFlow.getID()))
		{
			_flows.add(annotationFlow.getID(), annotationFlow);
		}
		
		if (annotationFlow.getAnnotation() != null)
		{
			annotationFlow.getAnnotation().setIdentifier(annotationFlow.getID());
		}
	}
	
	/**
	 * Flows waiting for completion, keyed by flow ID; entries leave only through
	 * cancelAnnotationFlow or finishAnnotationFlow.
	 */
	private Dictionary__2<String, UserAnnotationFlow> _flows = new Dictionary__2<String, UserAnnotationFlow>(new TypeInfo(String.class), new TypeInfo(UserAnnotationFlow.class));
	/**
	 * Null until attachToSeriesViewer runs; propagateToLayers checks for that, and layer creation
	 * in ensureItemsDisplayed relies on it having been set.
	 */
	private AutomaticSeriesManager _seriesManager;
	
	private UserAnnotationCollection _annotations = new UserAnnotationCollection();

	private List__1<Axis> _axesWithAnnotations = new List__1<Axis>(new TypeInfo(Axis.class));
	/**
	 * Keys are the axes whose companion ensureCompanionAxis switched on; ensureCompanionAxisHidden
	 * only turns off companions listed here.
	 */
	private Dictionary__2<Axis, Axis> _specificAxesWithCompanionAxis = new Dictionary__2<Axis, Axis>(new TypeInfo(Axis.class), new TypeInfo(Axis.class));
	
	/**
	 * Holds the combined handlers for information requests; attachToSeriesViewer adds the viewer's
	 * handler and detachFromSeriesViewer removes it.
	 */
	public UserAnnotationInformationRequestedEventHandler userAnnotationInformationRequested = null;
	public void setUserAnnotationInformationRequested(UserAnnotationInformationRequestedEventHandler userAnnotationInformationRequested)
{
this.userAnnotationInformationRequested = userAnnotationInformationRequested;
}
public UserAnnotationInformationRequestedEventHandler getUserAnnotationInformationRequested()
{
return userAnnotationInformationRequested;
}
	
	/**
	 * Holds the flow being completed so requestCompletion can hand it on in one object.
	 */
	class RequestCompletionClosure {
		public UserAnnotationFlow annotationFlow;
	}

	/**
	 * With no handler attached nothing is raised, and the flow stays in _flows with its
	 * placeholder annotation on the chart until it is finished or cancelled. The event arguments
	 * carry the flow's own information object, the one createAnnotationInfo filled with defaults
	 * and a suggested dialog position.
	 */
	private void requestCompletion(UserAnnotationFlow annotationFlow)
	{
		
		final RequestCompletionClosure closure = new RequestCompletionClosure();
		closure.annotationFlow = annotationFlow;
		if (this.getUserAnnotationInformationRequested() != null)
		{
			final  UserAnnotationInformationEventArgs p;
			{
				p = new UserAnnotationInformationEventArgs();
                p.setAnnotationInfo(getAnnotationInfo(closure.annotationFlow));
				getUserAnnotationInformationRequested().invoke(this, p);
			}
		}
	}

	
	private UserAnnotationInformation getAnnotationInfo(UserAnnotationFlow flow)
	{
		return flow.getInfo();
	}

	/**
	 * Unknown IDs are ignored. Removing the partial annotation from the collection triggers the
	 * REMOVE branch of annotations_CollectionChanged, which takes its display items off the chart
	 * before the flow is forgotten.
	 */
	public void cancelAnnotationFlow(String annotationId)
	{
		if (_flows.containsKey(annotationId))
		{
			UserAnnotationFlow flow = _flows.getItem(annotationId);
			UserBaseAnnotation annotation = flow.getAnnotation();
			if (this.getAnnotations().contains(annotation))
			{
				this.getAnnotations().remove(annotation);
			}

			_flows.removeKey(annotationId);
		}
	}
	
	/**
	 * A null or unknown annotation ID is ignored. The returned values are first copied into the
	 * flow's own information object, because updateAnnotationFromFlow reads from there, and only
	 * then is the flow dropped; the annotation itself stays in the collection.
	 */
	public void finishAnnotationFlow(UserAnnotationInformation info)
	{
		if (info.getAnnotationId() != null)
		{
			if (this._flows.containsKey(info.getAnnotationId()))
			{
				UserAnnotationFlow flow = _flows.getItem(info.getAnnotationId());


				this.copyFlowInformation(flow, info);

				this.updateAnnotationFromFlow(flow);				
				this._flows.removeKey(info.getAnnotationId());
			}
		}
	}
	
	/**
	 * Common values are applied first: label, data, badge color and image, and the main color as
	 * label background and border. Each target type then adds its own: slices take the main color
	 * as shape outline, strips as label background and border on both ends plus a faded shape
	 * fill, and points repeat the common brushes. Axis annotations get nothing extra.
	 */
	private void updateAnnotationFromFlow(UserAnnotationFlow flow)
	{
		UserAnnotationInformation info = flow.getInfo();
		UserBaseAnnotation anno = flow.getAnnotation();
		if (info != null && anno != null)
		{
			anno.setLabel(info.getLabel());
			anno.setAnnotationData(info.getAnnotationData());

			anno.setBadgeBackground(info.getBadgeColor());
			anno.setLabelBackground(info.getMainColor());
			anno.setLabelBorderColor(info.getMainColor());
			anno.setBadgeImagePath(info.getBadgeImageUri());

			switch (anno.getDataTarget())
			{
				case AXIS:
					break;
				case SLICE:
					UserSliceAnnotation sliceAnno = (UserSliceAnnotation)anno;
					
					sliceAnno.setShapeOutline(info.getMainColor());
					sliceAnno.setLabelBackground(info.getMainColor());
					sliceAnno.setLabelBorderColor(info.getMainColor());
					break;
				case STRIP:
					UserStripAnnotation stripAnno = (UserStripAnnotation)anno;
					// The strip fill uses the main color at 0.3 opacity, so the band stays
					// see-through over the series it covers, while the end labels use the color at
					// full strength.
					stripAnno.setShapeBackground(BrushUtil.modifyOpacity(info.getMainColor(), 0.3));
					stripAnno.setStartLabelBackground(info.getMainColor());
					stripAnno.setEndLabelBackground(info.getMainColor());					
					stripAnno.setStartLabelBorderColor(info.getMainColor());
					stripAnno.setEndLabelBorderColor(info.getMainColor());					
					break;
				case POINT:
					UserPointAnnotation pointAnno = (UserPointAnnotation)anno;
					pointAnno.setLabelBackground(info.getMainColor());
					pointAnno.setBadgeBackground(info.getBadgeColor());
					pointAnno.setLabelBorderColor(info.getMainColor());	
					break;
			}
		}
	}
	
	/**
	 * Copies the caller's values into the flow's existing information object rather than replacing
	 * it, so anything else holding that object sees the update.
	 */
	private void copyFlowInformation(UserAnnotationFlow flow, UserAnnotationInformation info)
	{
		flow.getInfo().copyFrom(info);
	}
	
	/**
	 * Adding fires the ADD notification, which builds and shows the display items at once, before
	 * the user has supplied a label.
	 */
	private void addPartial(UserAnnotationFlow flow)
	{
		this.getAnnotations().add(flow.getAnnotation());
	}

	/**
	 * The clicked world position is converted to a position on the series and then to unscaled
	 * data coordinates. If either coordinate is NaN there is nothing to anchor to and null is
	 * returned, which makes sv_SeriesClick abort the flow; otherwise the annotation gets the two
	 * values and a placeholder label.
	 */
	private UserPointAnnotation createSeriesItemAnnotation(Series series, Object item, Point point)
	{
		UserPointAnnotation annotation = new UserPointAnnotation();
		annotation.setTargetSeriesMatcher(series.resolveValidMatcher());
		Point axisValue = series.getUnscaledPosition(series.getSeriesValuePosition(point, false, false));
		if (!Double.isNaN(axisValue.getX()) && !Double.isNaN(axisValue.getY()))
		{

			annotation.setXValue(axisValue.getX());
			annotation.setYValue(axisValue.getY());
		}
		else
		{
			return null;
		}

		annotation.setLabel(" ");
		
		return annotation;
	}
	
	/**
	 * A click on the callout layer resolves to the annotation behind the clicked callout, which is
	 * removed by reference, and the method stops after the first match. Any other series converts
	 * the click to data coordinates as creation does and removes every point annotation with
	 * exactly equal X and Y; walking from the end keeps the indices valid while several are
	 * removed.
	 */
	private void deleteSeriesItemAnnotation(Series series, Object item, Point point)
	{
		 if (series.getIsAnnotationCalloutLayer()) 
         { 
                 Tuple__2<CalloutAnnotationWrapper, CalloutView> wrapper = (Tuple__2<CalloutAnnotationWrapper, CalloutView>)Caster.genericDynamicCast(series.getItem(AnnotationLayer.getCategoryPosition(series, point).getItem2()),new TypeInfo(Tuple__2.class,new TypeInfo[] { new TypeInfo(CalloutAnnotationWrapper.class),new TypeInfo(CalloutView.class) }));  
                 if (wrapper != null && wrapper.getItem1() != null && wrapper.getItem1().getCallout() != null && wrapper.getItem1().getCallout().getUserAnnotationDataContext() != null) 
                 {
                	UserBaseAnnotation callout = wrapper.getItem1().getCallout().getUserAnnotationDataContext().getUserAnnotation();
                	for (int i = this.getAnnotations().getCount() - 1; i >= 0; i--) 
                	{ 
                		UserBaseAnnotation a = this.getAnnotations().inner[i];
                		if (a.getDataTarget() == UserAnnotationTarget.POINT && (UserPointAnnotation) a == callout)
                		{  
                			this.getAnnotations().removeAt(i);
                			return; 
                		}
                	}
                }  
         } 
        else 
        {
             Point untransposedPoint = series.getUnscaledPosition(series.getSeriesValuePosition(point, false, false));
             if (!Double.isNaN(untransposedPoint.getX()) && !Double.isNaN(untransposedPoint.getY())) 
             { 
            	 for (int i = this.getAnnotations().getCount() - 1; i >= 0; i--)
            	 { 
            		 UserBaseAnnotation a = this.getAnnotations().inner[i];
            		 if (a.getDataTarget() == UserAnnotationTarget.POINT) 
            		 { 
            			 UserPointAnnotation pointAnno = (UserPointAnnotation)a;
            			 if (pointAnno.getXValue() == untransposedPoint.getX() && pointAnno.getYValue() == untransposedPoint.getY()) 
            			 {
            				 this.getAnnotations().removeAt(i);
            			 }
            		 }
            	  } 
              }
       } 
	}
	
	/**
	 * A new flow gets its information object right away, built with the flow's own ID, so
	 * trackFlow and requestCompletion can rely on both.
	 */
	private UserAnnotationFlow startAnnotation()
	{
		UserAnnotationFlow flow = new UserAnnotationFlow();
		flow.setInfo(createAnnotationInfo(flow.getID()));
		return flow;
	}

	/**
	 * Defaults are a white badge color, a black main color and a single-space label. The suggested
	 * dialog position is the viewport center shifted by the container offsets: a viewport at left
	 * 10, width 200, top 20, height 100 gives (110, 70), and offsets of (5, 8) make it (115, 78).
	 * Without a viewer the position keeps the information object's initial values, since the
	 * offsets are zero too.
	 */
	public UserAnnotationInformation createAnnotationInfo(String id)
	{
		UserAnnotationInformation info = new UserAnnotationInformation();
		info.setBadgeColor(BrushUtil.fromArgb((byte)(255),  (byte)(255), (byte)(255), (byte)(255)));
		info.setLabel(" ");
		info.setMainColor(BrushUtil.fromArgb((byte)(255),  (byte)(0), (byte)(0), (byte)(0)));
		info.setAnnotationId(id);
		if (this.getSeriesViewer() != null)
		{
			info.setDialogSuggestedXLocation(this.getSeriesViewer().getViewportRect()._left + this.getSeriesViewer().getViewportRect()._width / 2);
			info.setDialogSuggestedYLocation(this.getSeriesViewer().getViewportRect()._top + this.getSeriesViewer().getViewportRect()._height / 2);
		}

		Point p = relativeToAbsolute(new Point(info.getDialogSuggestedXLocation(), info.getDialogSuggestedYLocation()));
		info.setDialogSuggestedXLocation(p.getX());
		info.setDialogSuggestedYLocation(p.getY());

		return info;
	}
	/**
	 * Adds the viewer's container offsets to a point given relative to the viewer; with no viewer
	 * both offsets stay 0 and the point is returned unchanged.
	 */
	private Point relativeToAbsolute(Point relativePoint)
	{
		double xOffset = 0.0;
		double yOffset = 0.0;

		com.lorvotor.mobile.controls.SeriesViewer v = this.getSeriesViewer();
		if (v != null)
		{
			Point cOffset = v.getContainerOffsets();
			xOffset += cOffset.getX();
			yOffset += cOffset.getY();				
		}

		return new Point(xOffset + relativePoint.getX(), yOffset + relativePoint.getY());
	}
	
	/**
	 * Mirrors attachToSeriesViewer; keep each owner and name string identical to the attach side,
	 * since every remove call is handed a newly built handler described by them. Each bundle is
	 * taken off the chart, which removes emptied helper layers through _seriesManager, while the
	 * bundles stay in _userAnnotationItems so a later attach can show them again.
	 */
	private void detachFromSeriesViewer(com.lorvotor.mobile.controls.SeriesViewer sv)
	{
		sv.setSeriesClick(FunctionDelegate.remove(sv.getSeriesClick(), new DataChartMouseButtonEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.Sv_SeriesClick") { public void invoke(Object sender, DataChartMouseButtonEventArgs e)  { sv_SeriesClick(sender, e); } }));
		sv.setAxisLabelMouseClick(FunctionDelegate.remove(sv.getAxisLabelMouseClick(), new AxisMouseEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.Sv_AxisLabelMouseClick") { public void invoke(Object sender, AxisMouseEventArgs e)  { sv_AxisLabelMouseClick(sender, e); } }));
		sv.setViewerManipulationEnding(FunctionDelegate.remove(sv.getViewerManipulationEnding(), new SeriesViewerManipulationEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.Sv_ViewerManipulationEnding") { public void invoke(Object sender, SeriesViewerManipulationEventArgs e)  { sv_ViewerManipulationEnding(sender, e); } }));
		for(int i = 0; i < _userAnnotationItems.getCount(); i++)
			ensureItemsRemoved(_userAnnotationItems.inner[i]);
		this.setUserAnnotationInformationRequested(FunctionDelegate.remove(this.getUserAnnotationInformationRequested(), new UserAnnotationInformationRequestedEventHandler(sv, "Lorvotor.Controls.SeriesViewer.OnUserAnnotationInformationRequested") { public void invoke(Object sender, UserAnnotationInformationEventArgs e)  { sv.onUserAnnotationInformationRequested(sender, e); } }));
	}
	
	/**
	 * Collects this layer's slice, strip and callout helper layers and forwards one of eight style
	 * properties to each of them. Any other property name passes through without effect, and
	 * nothing happens before a viewer has been attached, since the series manager is still null
	 * then.
	 */
	private void propagateToLayers(String propertyName)
	{
		if (_seriesManager != null)
		{
			List__1<Series> layers = new List__1<Series>(new TypeInfo(Series.class));
			layers.addRange(this.getDataLayersWith (AutomaticSeriesPurpose.USER_SLICE_ANNOTATION_LAYER));
			layers.addRange(this.getDataLayersWith (AutomaticSeriesPurpose.USER_STRIP_ANNOTATION_LAYER));
			layers.addRange(this.getDataLayersWith (AutomaticSeriesPurpose.USER_POINT_ANNOTATION_LAYER));

			IEnumerator__1<Series> en = layers.getEnumerator();
			while (en.moveNext())
			{
				Series item = en.getCurrent();
				if (StringHelper.areEqual(propertyName,"Brush"))
				{
					item.setBrush(this.getBrush());
				}
				else
				{
					if (StringHelper.areEqual(propertyName,"Outline"))
					{
						item.setOutline(this.getOutline());
					}
					else
					{
						if (StringHelper.areEqual(propertyName,"OutlineMode"))
						{
							item.setOutlineMode(this.getOutlineMode());
						}
						else
						{
							if (StringHelper.areEqual(propertyName,"Thickness"))
							{
								item.setThickness(this.getThickness());
							}
							else
							{
								if (StringHelper.areEqual(propertyName,"Resolution"))
								{
									item.setResolution(this.getResolution());
								}
								else
								{
									if (StringHelper.areEqual(propertyName,"DashArray"))
									{
										item.setDashArray(this.getDashArray());
									}
									else
									{
										if (StringHelper.areEqual(propertyName,"DashCap"))
										{
											item.setDashCap(this.getDashCap());
										}
										else
										{
											if (StringHelper.areEqual(propertyName,"AreaFillOpacity"))
											{
												item.setAreaFillOpacity(this.getAreaFillOpacity());
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	
	/**
	 * Keeps _userAnnotationItems parallel to the annotation collection, one bundle per annotation
	 * at the same index, and keeps _annotationsByID keyed by annotation identifier. ADD inserts
	 * each new bundle at the starting index plus its offset and shows it.
	 */
	private void annotations_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs args)
	{
		switch (args.getAction())
		{
			case ADD:
				if (args.getNewItems() != null)
				{
					for(int i = 0; i < args.getNewItems().getCount(); i++)
					{
						Object newObj = args.getNewItems().getItemObject(i);
						UserBaseAnnotation a = (UserBaseAnnotation)newObj;

						UserAnnotationItems items = createUserAnnotationItems(a);
						if (newObj != null)
						{
							// setItem overwrites an existing entry, so two annotations with the
							// same identifier leave the map pointing at the one added last.
							_annotationsByID.setItem(a.getIdentifier(), a);
						}
						_userAnnotationItems.insert(args.getNewStartingIndex() + i, items);
						ensureItemsDisplayed(items);
					}
				}
				break;
			case REMOVE:
				if (args.getOldItems() != null)
				{
					for(int j = 0; j < args.getOldItems().getCount(); j++)
					{
						Object oldObj = args.getOldItems().getItemObject(j);
						if (oldObj != null)
						{
							if (_annotationsByID.containsKey(((UserBaseAnnotation)oldObj).getIdentifier()))
							{
								_annotationsByID.removeKey(((UserBaseAnnotation)oldObj).getIdentifier());
							}
						}
						{
							// Removing repeatedly at the same starting index works because each
							// removal shifts the next bundle into that slot: removing two items
							// from index 3 takes the bundles first at 3 and then at 4.
							UserAnnotationItems items = _userAnnotationItems.inner[args.getOldStartingIndex()];
							_userAnnotationItems.removeAt(args.getOldStartingIndex());
							ensureItemsRemoved(items);
						}
					}
				}
				break;
			// Old bundles go first at the old starting index, using the same shifting removal as
			// REMOVE, then new bundles are created, shown and inserted from the new starting
			// index.
			case REPLACE:
				if (args.getOldItems() != null)
				{
					for(int k = 0; k < args.getOldItems().getCount(); k++)
					{
						Object oldObj = args.getOldItems().getItemObject(k);
						if (oldObj != null)
						{
							if (_annotationsByID.containsKey(((UserBaseAnnotation)oldObj).getIdentifier()))
							{
								_annotationsByID.removeKey(((UserBaseAnnotation)oldObj).getIdentifier());
							}
						}
						{
							UserAnnotationItems items = _userAnnotationItems.inner[args.getOldStartingIndex()];
							_userAnnotationItems.removeAt(args.getOldStartingIndex());
							ensureItemsRemoved(items);
						}
					}
				}
				if (args.getNewItems() != null)
				{
					for(int l = 0; l < args.getNewItems().getCount(); l++)
					{
						Object newObj = args.getNewItems().getItemObject(l);
						UserBaseAnnotation a = (UserBaseAnnotation)newObj;
						UserAnnotationItems items = createUserAnnotationItems(a);
						if (newObj != null)
						{
							_annotationsByID.setItem(a.getIdentifier(), a);
						}
						ensureItemsDisplayed(items);
						_userAnnotationItems.insert(args.getNewStartingIndex() + l, items);
					}
				}
				break;
			// Ignores the event's item lists and tears down every tracked bundle, walking from the
			// end so removeAt leaves the unvisited indices in place.
			case RESET:
				for(int j = _userAnnotationItems.getCount() - 1; j >= 0; j--)
				{
					UserAnnotationItems items = _userAnnotationItems.inner[j];
					//remove from dictionary by annotation id
					if (items.getUserAnnotation() != null && _annotationsByID.containsKey(items.getUserAnnotation().getIdentifier()))
					{
						_annotationsByID.removeKey(items.getUserAnnotation().getIdentifier());
					}
					//removing from tracked items
					_userAnnotationItems.removeAt(j);

					//removing from the chart
					ensureItemsRemoved(items);
				}
				// After the loop the list is already empty; clearing it again leaves it in the
				// state the ADD branch expects, index for index with the now empty collection.
				_userAnnotationItems.clear();
				break;
		}
	}
	/**
	 * Same length and order as the annotation collection; the REMOVE and REPLACE branches locate
	 * bundles by the collection's starting index, so this invariant must hold.
	 */
	private List__1<UserAnnotationItems> _userAnnotationItems = new List__1<UserAnnotationItems>(new TypeInfo(UserAnnotationItems.class));
	private Dictionary__2<String, UserBaseAnnotation> _annotationsByID = new Dictionary__2<String, UserBaseAnnotation>(new TypeInfo(String.class), new TypeInfo(UserBaseAnnotation.class));
	
	/**
	 * Needs a viewer; without one the call does nothing and attachToSeriesViewer shows the bundle
	 * later. Per axis, each kind of context is held in a set for membership and an observable
	 * collection for order, which the helper layer uses as its items source. The set makes the
	 * call idempotent, so a bundle shown on ADD and again by the attach loop is not added twice.
	 */
	private void ensureItemsDisplayed(UserAnnotationItems items)
	{
		if (items != null && items.getUserAnnotation() != null && this.getSeriesViewer() != null)
		{
			// Resolves the annotation's matcher against the current viewer first, so getTargetAxis
			// below reflects the axes present now; an annotation whose axis cannot be found is
			// skipped.
			items.getUserAnnotation().ensureMatcher(this.getSeriesViewer());
			if (items.getIsAxisBased())
			{
				Axis targetAxis = ((UserAxisAnnotation)(items.getUserAnnotation())).getTargetAxis();
				if (targetAxis != null)
				{
					if (items.getSliceItem() != null)
					{
						if (_sliceLayers.containsKey(targetAxis))
						{
							items.setSliceLayer(_sliceLayers.getItem(targetAxis));
						}							
						if (!_sliceDataItemsSets.containsKey(targetAxis))
						{
							_sliceDataItemsSets.add(targetAxis, new HashSet__1<UserAnnotationDataContext>(new TypeInfo(UserAnnotationDataContext.class)));
						}
						if (!_sliceDataItemsCollections.containsKey(targetAxis))
						{
							_sliceDataItemsCollections.add(targetAxis, new ObservableCollection__1<UserAnnotationDataContext>(new TypeInfo(UserAnnotationDataContext.class)));
						}
							
						HashSet__1<UserAnnotationDataContext> set = _sliceDataItemsSets.getItem(targetAxis);
						ObservableCollection__1<UserAnnotationDataContext> coll = _sliceDataItemsCollections.getItem(targetAxis);
						// For the first slice on an axis no layer exists yet, so the context only
						// enters the collection; the layer created below starts from that
						// collection. For later slices the existing layer is told the new index,
						// which is the last position: the fourth context is reported at index 3.
						if (!set.contains(items.getSliceItem()))
						{
							set.add(items.getSliceItem());
							coll.add(items.getSliceItem());
							if (_sliceLayers.containsKey(targetAxis))
							{
								_sliceLayers.getItem(targetAxis).notifyInsertItem(coll.getCount() - 1, items.getSliceItem());
							}	
						}
					}
					// A new slice layer copies this layer's brush, outline, thickness and dash
					// settings, is tagged with this layer's ID, reads its values through member
					// paths naming the context properties, and routes its three styling events to
					// this class. It is registered through the series manager below the overlays.
					if (items.getSliceItem() != null && !_sliceLayers.containsKey(targetAxis))
					{
						DataAnnotationSliceLayer sliceLayer = new DataAnnotationSliceLayer();
						sliceLayer.ensureExternalCreated(this.getSeriesViewer());
						_sliceLayers.setItem(targetAxis, sliceLayer);
						items.setSliceLayer(sliceLayer);
						sliceLayer.setBrush(this.getBrush());
						sliceLayer.setOutline(this.getOutline());
						sliceLayer.setThickness(this.getThickness());
						sliceLayer.setDashArray(this.getDashArray());
						sliceLayer.setDashCap(this.getDashCap());

						HashSet__1<UserAnnotationDataContext> set = _sliceDataItemsSets.getItem(targetAxis);
						ObservableCollection__1<UserAnnotationDataContext> coll = _sliceDataItemsCollections.getItem(targetAxis);


						sliceLayer.setCreatedBy(userLayerID);
						// With ID "UserLayer3" and the counter at 0, the name is built from
						// "UserLayer3", "_SliceAnnotation" and 0.
						sliceLayer.setName(StringHelper.add(StringHelper.add(userLayerID, "_SliceAnnotation"), annoLayerCounter++));
						sliceLayer.setAnnotationLabelDisplayMode(DataAnnotationDisplayMode.AXIS_VALUE);
						sliceLayer.setOverlayTextMemberPath (toMemberPath("OverlayText"));
						sliceLayer.setAnnotationLabelMemberPath(toMemberPath("Label"));
						sliceLayer.setAnnotationValueMemberPath(toMemberPath("Value"));


						sliceLayer.setStylingAxisAnnotation(FunctionDelegate.combine(sliceLayer.getStylingAxisAnnotation(), new DataAnnotationLabelStyleEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.OnUserSliceStyleAnnotation") { public void invoke(Object sender, DataAnnotationInfo e)  { onUserSliceStyleAnnotation(sender, e); } }));
						sliceLayer.setStylingShapeAnnotation(FunctionDelegate.combine(sliceLayer.getStylingShapeAnnotation(), new DataAnnotationShapeStyleEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.OnUserSliceStyleShape") { public void invoke(Object sender, DataAnnotationItem e)  { onUserSliceStyleShape(sender, e); } }));
						sliceLayer.setStylingOverlayText(FunctionDelegate.combine(sliceLayer.getStylingOverlayText(), new OverlayTextUpdatingEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.OnUserSliceStyleOverlayText") { public void invoke(Object sender, OverlayTextUpdatingEventArgs e)  { onUserSliceStyleOverlayText(sender, e); } }));

						sliceLayer.setTargetAxis(targetAxis);

						sliceLayer.setItemsSource(coll);
						sliceLayer.setUserAnnotation(items.getUserAnnotation());
						AutomaticSeriesRequest request = new AutomaticSeriesRequest();
						request.setSeries(sliceLayer);
						request.setPurpose(AutomaticSeriesPurpose.USER_SLICE_ANNOTATION_LAYER);
						request.setIsUnderOverlays(true);
						_seriesManager.getAutomaticSeries().add(request);
					}
					// Same set and collection steps as for slices, keeping strip contexts per axis
					// and notifying an existing strip layer of the appended index.
					if (items.getStripItem() != null)
					{
						if (_stripLayers.containsKey(targetAxis))
						{
							items.setStripLayer(_stripLayers.getItem(targetAxis));
						}
						if (!_stripDataItemsSets.containsKey(targetAxis))
						{
							_stripDataItemsSets.add(targetAxis, new HashSet__1<UserAnnotationDataContext>(new TypeInfo(UserAnnotationDataContext.class)));
						}
						if (!_stripDataItemsCollections.containsKey(targetAxis))
						{
							_stripDataItemsCollections.add(targetAxis, new ObservableCollection__1<UserAnnotationDataContext>(new TypeInfo(UserAnnotationDataContext.class)));
						}
							
						HashSet__1<UserAnnotationDataContext> set = _stripDataItemsSets.getItem(targetAxis);
						ObservableCollection__1<UserAnnotationDataContext> coll = _stripDataItemsCollections.getItem(targetAxis);
						if (!set.contains(items.getStripItem()))
						{
							set.add(items.getStripItem());
							coll.add(items.getStripItem());
							if (_stripLayers.containsKey(targetAxis))
							{
								_stripLayers.getItem(targetAxis).notifyInsertItem(coll.getCount() - 1, items.getStripItem());
							}
						}
					}
					// A new strip layer additionally copies outline mode and resolution. Both end
					// labels show the axis value by default, while the center label is bound to
					// the label text but hidden.
					if (items.getStripItem() != null && !_stripLayers.containsKey(targetAxis))
					{
						HashSet__1<UserAnnotationDataContext> set = _stripDataItemsSets.getItem(targetAxis);
						ObservableCollection__1<UserAnnotationDataContext> coll = _stripDataItemsCollections.getItem(targetAxis);

						DataAnnotationStripLayer stripLayer = new DataAnnotationStripLayer();
						stripLayer.ensureExternalCreated(this.getSeriesViewer());
						_stripLayers.setItem(targetAxis, stripLayer);
						items.setStripLayer(stripLayer);
						stripLayer.setBrush(this.getBrush());
						stripLayer.setOutline(this.getOutline());
						stripLayer.setOutlineMode(this.getOutlineMode());
						stripLayer.setThickness(this.getThickness());
						stripLayer.setResolution(this.getResolution());
						stripLayer.setDashArray(this.getDashArray());
						stripLayer.setDashCap(this.getDashCap());
						stripLayer.setCreatedBy(userLayerID);
						stripLayer.setName(StringHelper.add(StringHelper.add(userLayerID, "_StripAnnotation"), annoLayerCounter++));

						
						stripLayer.setOverlayTextMemberPath(toMemberPath("OverlayText"));

						stripLayer.setStartLabelDisplayMode(DataAnnotationDisplayMode.AXIS_VALUE);
						stripLayer.setStartLabelMemberPath(toMemberPath("StartLabel"));
						stripLayer.setStartValueMemberPath(toMemberPath("StartValue"));

						stripLayer.setEndLabelDisplayMode(DataAnnotationDisplayMode.AXIS_VALUE);
						stripLayer.setEndLabelMemberPath(toMemberPath("EndLabel"));
						stripLayer.setEndValueMemberPath(toMemberPath("EndValue"));

						stripLayer.setCenterLabelMemberPath(toMemberPath("Label"));
						stripLayer.setCenterLabelDisplayMode(DataAnnotationDisplayMode.HIDDEN);

						stripLayer.setStylingAxisAnnotation(FunctionDelegate.combine(stripLayer.getStylingAxisAnnotation(), new DataAnnotationLabelStyleEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.OnUserStripStyleAnnotation") { public void invoke(Object sender, DataAnnotationInfo e)  { onUserStripStyleAnnotation(sender, e); } }));
						stripLayer.setStylingShapeAnnotation(FunctionDelegate.combine(stripLayer.getStylingShapeAnnotation(), new DataAnnotationShapeStyleEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.OnUserStripStyleShape") { public void invoke(Object sender, DataAnnotationItem e)  { onUserStripStyleShape(sender, e); } }));
						stripLayer.setStylingOverlayText(FunctionDelegate.combine(stripLayer.getStylingOverlayText(), new OverlayTextUpdatingEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.OnUserStripStyleOverlayText") { public void invoke(Object sender, OverlayTextUpdatingEventArgs e)  { onUserStripStyleOverlayText(sender, e); } }));

						stripLayer.setTargetAxis(targetAxis);

						stripLayer.setItemsSource(coll);
						stripLayer.setUserAnnotation(items.getUserAnnotation());
						AutomaticSeriesRequest request = new AutomaticSeriesRequest();
						request.setSeries(stripLayer);
						request.setPurpose(AutomaticSeriesPurpose.USER_STRIP_ANNOTATION_LAYER);
						request.setIsUnderOverlays(true);
						_seriesManager.getAutomaticSeries().add(request);
					}
					// Each axis gets its axis-item set on demand, so the block below can always
					// read it.
					if (items.getAxisItem() != null)
					{
						if (!_axisDataItemsSets.containsKey(targetAxis))
						{
							_axisDataItemsSets.add(targetAxis, new HashSet__1<UserAnnotationDataContext>(new TypeInfo(UserAnnotationDataContext.class)));
						}
						HashSet__1<UserAnnotationDataContext> set = _axisDataItemsSets.getItem(targetAxis);
					}
					// The axis is recorded as modified and its companion switched on if needed,
					// and an AxisAnnotation is built from the bundle and added to the companion's
					// auto annotations. On a category companion that is not a date-time axis and
					// whose mode is not MODE0, the annotation is flagged to need the mode 2
					// offset.
					if (items.getAxisItem() != null)
					{
						_modifiedAxes.add(targetAxis);
						this.ensureCompanionAxis(targetAxis);
						HashSet__1<UserAnnotationDataContext> set = _axisDataItemsSets.getItem(targetAxis);
						if (!set.contains(items.getAxisItem()))
						{
							set.add(items.getAxisItem());

							Axis companionAxis = this.getCompanionAxisFor(targetAxis);

							AxisAnnotation annotation = new AxisAnnotation();
							items.setAxisAnnotation(annotation);
							items.updateAxisAnnotation();

							if (companionAxis.getIsCategory() && !companionAxis.getIsDateTime() && ((CategoryAxisBase)Caster.dynamicCast(companionAxis, CategoryAxisBase.class)).getCategoryMode() != CategoryMode.MODE0)
							{
								annotation.setNeedsMode2Offset(true);
							}
							companionAxis.getAutoAnnotations().add(annotation);										
						}
					}
				}
			}
			// All point annotations share one callout layer regardless of series or axis, so
			// indices reported to it refer to the single _pointDataItems collection.
			if (items.getPointItem() != null)
			{
				CalloutLayer pointLayer = _calloutLayer;
				if (pointLayer != null)
				{
					items.setCalloutLayer(pointLayer);
				}

				if (!_pointDataItemsSet.contains(items.getPointItem()))
				{
					_pointDataItemsSet.add(items.getPointItem());
					_pointDataItems.add(items.getPointItem());
					if (pointLayer != null)
					{
						pointLayer.notifyInsertItem(_pointDataItems.getCount() - 1, items.getPointItem());
					}
				}
			}
			// The shared callout layer is created for the first point item. Automatic callouts are
			// turned off and custom style events turned on, so every callout is styled by
			// onUserPointStyleUpdating and onUserPointRenderStyleUpdating, and callout placement
			// goes through layer_CalloutSeriesSelecting. The label text is used for both content
			// and label.
			if (items.getPointItem() != null && _calloutLayer == null)
			{
				CalloutLayer pointLayer = new CalloutLayer();
				pointLayer.ensureExternalCreated(this.getSeriesViewer());
				_calloutLayer = pointLayer;
				items.setCalloutLayer(pointLayer);
				pointLayer.setBrush(this.getBrush());
				pointLayer.setOutline(this.getOutline());	
				pointLayer.setOutlineMode(this.getOutlineMode());
				pointLayer.setThickness(this.getThickness());
				pointLayer.setResolution(this.getResolution());
				pointLayer.setDashArray(this.getDashArray());
				pointLayer.setDashCap(this.getDashCap());

				ObservableCollection__1<UserAnnotationDataContext> coll = _pointDataItems;

				pointLayer.setCalloutSeriesSelecting(FunctionDelegate.combine(pointLayer.getCalloutSeriesSelecting(), new CalloutSeriesSelectingEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.Layer_CalloutSeriesSelecting") { public void invoke(Object sender, CalloutSeriesSelectingEventArgs e)  { layer_CalloutSeriesSelecting(sender, e); } }));

				pointLayer.setCreatedBy(userLayerID);
				pointLayer.setName(StringHelper.add(StringHelper.add(userLayerID, "_CalloutAnnotation"), annoLayerCounter++));
				pointLayer.setXMemberPath(toMemberPath("XValue"));
				pointLayer.setYMemberPath(toMemberPath("YValue"));
				pointLayer.setContentMemberPath(toMemberPath("Label"));
				pointLayer.setLabelMemberPath(toMemberPath("Label"));
				pointLayer.setIsAutoCalloutBehaviorEnabled(false);
				pointLayer.setUseValueForAutoCalloutLabels(false);
				pointLayer.setIsCustomCalloutStyleEnabled(true);
				pointLayer.setIsCustomCalloutRenderStyleEnabled(true);

				pointLayer.setCalloutStyleUpdating(FunctionDelegate.combine(pointLayer.getCalloutStyleUpdating(), new CalloutStyleUpdatingEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.OnUserPointStyleUpdating") { public void invoke(Object sender, CalloutStyleUpdatingEventArgs e)  { onUserPointStyleUpdating(sender, e); } }));
				pointLayer.setCalloutRenderStyleUpdating(FunctionDelegate.combine(pointLayer.getCalloutRenderStyleUpdating(), new CalloutRenderStyleUpdatingEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationLayer.OnUserPointRenderStyleUpdating") { public void invoke(Object sender, CalloutRenderStyleUpdatingEventArgs e)  { onUserPointRenderStyleUpdating(sender, e); } }));

				pointLayer.setItemsSource(coll);
				AutomaticSeriesRequest request = new AutomaticSeriesRequest();
				request.setSeries(pointLayer);
				request.setPurpose(AutomaticSeriesPurpose.USER_POINT_ANNOTATION_LAYER);
				request.setIsUnderOverlays(true);
				_seriesManager.getAutomaticSeries().add(request);
			}
		}
	}
	/**
	 * Prefers the series-specific brush and falls back to the layer brush; when both are null the
	 * result is null.
	 */
	public Brush resolveBrush(Brush seriesBrush, Brush layerBrush)
	{
		if (seriesBrush != null)
		{
			return seriesBrush;
		}
		return layerBrush;
	}
	
	/**
	 * These four handler properties are plain fields; a setter replaces the stored handler instead
	 * of combining with it.
	 */
	public void setStylingAxisAnnotation(UserAxisAnnotationEventHandler value)
	{
		stylingAxisAnnotation = value;
	}
	public UserAxisAnnotationEventHandler getStylingAxisAnnotation()
	{
		return stylingAxisAnnotation;
	}
	public UserAxisAnnotationEventHandler stylingAxisAnnotation = null;
	public void setStylingSliceAnnotation(UserSliceAnnotationEventHandler value)
	{
		stylingSliceAnnotation = value;
	}
	public UserSliceAnnotationEventHandler getStylingSliceAnnotation()
	{
		return stylingSliceAnnotation;
	}
	public UserSliceAnnotationEventHandler stylingSliceAnnotation = null;
	public void setStylingStripAnnotation(UserStripAnnotationEventHandler value)
	{
		stylingStripAnnotation = value;
	}
	public UserStripAnnotationEventHandler getStylingStripAnnotation()
	{
		return stylingStripAnnotation;
	}
	public UserStripAnnotationEventHandler stylingStripAnnotation = null;
	public void setStylingPointAnnotation(UserPointAnnotationEventHandler value)
	{
		stylingPointAnnotation = value;
	}
	public UserPointAnnotationEventHandler getStylingPointAnnotation()
	{
		return stylingPointAnnotation;
	}
	public UserPointAnnotationEventHandler stylingPointAnnotation = null;
	/**
	 * For each axis key, the data set and data collection hold the same contexts, and a slice or
	 * strip layer exists only while its collection is non-empty; ensureItemsRemoved drops all
	 * three entries together.
	 */
	private Dictionary__2<Axis, DataAnnotationSliceLayer> _sliceLayers = new Dictionary__2<Axis, DataAnnotationSliceLayer>(new TypeInfo(Axis.class), new TypeInfo(DataAnnotationSliceLayer.class));
	private Dictionary__2<Axis, DataAnnotationStripLayer> _stripLayers = new Dictionary__2<Axis, DataAnnotationStripLayer>(new TypeInfo(Axis.class), new TypeInfo(DataAnnotationStripLayer.class));
	private Dictionary__2<Axis, HashSet__1<UserAnnotationDataContext>> _sliceDataItemsSets = new Dictionary__2<Axis, HashSet__1<UserAnnotationDataContext>>(new TypeInfo(Axis.class), new TypeInfo(HashSet__1.class, new TypeInfo[0]));
	private Dictionary__2<Axis, ObservableCollection__1<UserAnnotationDataContext>> _sliceDataItemsCollections = new Dictionary__2<Axis, ObservableCollection__1<UserAnnotationDataContext>>(new TypeInfo(Axis.class), new TypeInfo(ObservableCollection__1.class, new TypeInfo[0]));
	private Dictionary__2<Axis, HashSet__1<UserAnnotationDataContext>> _stripDataItemsSets = new Dictionary__2<Axis, HashSet__1<UserAnnotationDataContext>>(new TypeInfo(Axis.class), new TypeInfo(HashSet__1.class, new TypeInfo[0]));
	private Dictionary__2<Axis, ObservableCollection__1<UserAnnotationDataContext>> _stripDataItemsCollections = new Dictionary__2<Axis, ObservableCollection__1<UserAnnotationDataContext>>(new TypeInfo(Axis.class), new TypeInfo(ObservableCollection__1.class, new TypeInfo[0]));
	/**
	 * The set and collection feeding the single callout layer; the set answers membership, the
	 * collection gives the order and indices reported to the layer.
	 */
	private HashSet__1<UserAnnotationDataContext> _pointDataItemsSet = new HashSet__1<UserAnnotationDataContext>(new TypeInfo(UserAnnotationDataContext.class));
	private ObservableCollection__1<UserAnnotationDataContext> _pointDataItems = new ObservableCollection__1<UserAnnotationDataContext>(new TypeInfo(UserAnnotationDataContext.class));

	private Dictionary__2<Axis, HashSet__1<UserAnnotationDataContext>> _axisDataItemsSets = new Dictionary__2<Axis, HashSet__1<UserAnnotationDataContext>>(new TypeInfo(Axis.class), new TypeInfo(HashSet__1.class, new TypeInfo[0]));
	/**
	 * Null until the first point item is shown, and reset to null when the last point item is
	 * removed.
	 */
	private CalloutLayer _calloutLayer = null;
	
	/**
	 * Removal goes through the series manager that registered the layer, keeping its list of
	 * automatic series in step with the chart.
	 */
	private void removeLayer(Series layer)
	{
		_seriesManager.removeSpecificSeries(layer);
	}
	
	/**
	 * Reverses ensureItemsDisplayed. The index is read before each context leaves its collection,
	 * so the layer is told the old position: removing b from [a, b, c] reports index 1. When a
	 * per-axis collection becomes empty its layer and map entries are dropped, and the next item
	 * for that axis gets a fresh layer. An axis annotation whose target axis no longer resolves
	 * returns early and removes nothing.
	 */
	private void ensureItemsRemoved(UserAnnotationItems items)
	{
		UserBaseAnnotation baseAnno = items.getUserAnnotation();
		if (baseAnno != null)
		{
			if (items.getIsAxisBased())
			{

				Axis targetAxis = ((UserAxisAnnotation)baseAnno).getTargetAxis();
				if (targetAxis == null)
				{
					return;
				}
				if (items.getSliceItem() != null)
				{
					HashSet__1<UserAnnotationDataContext> set;
					ObservableCollection__1<UserAnnotationDataContext> coll;
					items.setSliceLayer(null);
					if (_sliceDataItemsSets.containsKey(targetAxis))
					{
						set = _sliceDataItemsSets.getItem(targetAxis);
						coll = _sliceDataItemsCollections.getItem(targetAxis);
						if (set.contains(items.getSliceItem()))
						{
							set.remove(items.getSliceItem());
							int indexToremove = coll.indexOf(items.getSliceItem());
							coll.remove(items.getSliceItem());
							_sliceLayers.getItem(targetAxis).notifyRemoveItem(indexToremove, items.getSliceItem());							

							if (coll.getCount() == 0)
							{
								_sliceDataItemsCollections.removeKey(targetAxis);
								_sliceDataItemsSets.removeKey(targetAxis);
								DataAnnotationSliceLayer sliceLayer = _sliceLayers.getItem(targetAxis);
								_sliceLayers.removeKey(targetAxis);
								this.removeLayer(sliceLayer);

							}
						}

					}					
				}
				if (items.getStripItem() != null)
				{
					items.setStripLayer(null);
					if (_stripDataItemsSets.containsKey(targetAxis))
					{
						HashSet__1<UserAnnotationDataContext> set = _stripDataItemsSets.getItem(targetAxis);
						ObservableCollection__1<UserAnnotationDataContext> coll = _stripDataItemsCollections.getItem(targetAxis);
						if (set.contains(items.getStripItem()))
						{
							set.remove(items.getStripItem());
							int indexToremove = coll.indexOf(items.getStripItem());
							coll.remove(items.getStripItem());
							_stripLayers.getItem(targetAxis).notifyRemoveItem(indexToremove, items.getStripItem());
							if (coll.getCount() == 0)
							{
								_stripDataItemsCollections.removeKey(targetAxis);
								_stripDataItemsSets.removeKey(targetAxis);
								DataAnnotationStripLayer stripLayer = _stripLayers.getItem(targetAxis);
								_stripLayers.removeKey(targetAxis);
								this.removeLayer(stripLayer);
							}
						}

					}					
				}
				if (items.getAxisItem() != null)
				{
					if (_axisDataItemsSets.containsKey(targetAxis))
					{
						HashSet__1<UserAnnotationDataContext> set = _axisDataItemsSets.getItem(targetAxis);
						if (set.contains(items.getAxisItem()))
						{
							set.remove(items.getAxisItem());

							Axis companionAxis = this.getCompanionAxisFor(targetAxis);
							if (companionAxis != null)
							{
								if (companionAxis.getAutoAnnotations().contains(items.getAxisAnnotation()))
								{
									companionAxis.getAutoAnnotations().remove(items.getAxisAnnotation());
									items.setAxisAnnotation(null);
								}

							}
							// Once no axis items remain for an axis, the companion this layer
							// enabled is switched off; the empty set itself stays in the map.
							if (set.getCount() == 0)
							{
								this.ensureCompanionAxisHidden(targetAxis);
							}
						}
					}
				}
			}
			if (items.getPointItem() != null)
			{
				if (_pointDataItemsSet.contains(items.getPointItem()))
				{
					_pointDataItemsSet.remove(items.getPointItem());
					int indexToremove = _pointDataItems.indexOf(items.getPointItem());
					_pointDataItems.remove(items.getPointItem());
					
					_calloutLayer.notifyRemoveItem(indexToremove, items.getPointItem());
				}

				// The emptiness check runs even when the item was not in the set, so the shared
				// callout layer is removed and cleared as soon as no point items remain.
				if (_pointDataItemsSet.getCount() == 0)
				{

					this.removeLayer(_calloutLayer);
					_calloutLayer = null;
				}
			}
		}
	}
	
	/**
	 * Marks this series as an annotation layer, and as a user annotation layer below, and keeps it
	 * out of the legend.
	 */
	public boolean getIsAnnotationLayer()
	{
		return true;
	}
	public boolean getIsUsableInLegend()
	{
		return false;
	}
	public boolean getIsUserAnnotationLayer()
	{
		return true;
	}
	
	/**
	 * A slice bundle holds a slice item and an axis item, a strip bundle a strip item and an axis
	 * item, an axis bundle only an axis item, and a point bundle only a point item. Any other
	 * target returns null.
	 */
	private UserAnnotationItems createUserAnnotationItems(UserBaseAnnotation baseAnno)
	{
		switch (baseAnno.getDataTarget())
		{
			case AXIS:
				return createUserAxisAnnotationItems((UserAxisAnnotation)baseAnno);
				
			case SLICE:
				return createUserSliceAnnotationItems((UserSliceAnnotation)baseAnno);
				
			case STRIP:
				return createUserStripAnnotationItems((UserStripAnnotation)baseAnno);
			case POINT:
				return createUserPointAnnotationItems((UserPointAnnotation)baseAnno);
				
		}
		return null;
	}
	
	/**
	 * The strip annotation feeds both the strip layer and, through the axis item, a label on the
	 * companion axis.
	 */
	private UserAnnotationItems createUserStripAnnotationItems(UserStripAnnotation stripAnno)
	{
		UserAnnotationItems items = new UserAnnotationItems(this);
		items.setUserAnnotation(stripAnno);
		items.setStripItem(new UserAnnotationStripDataContext(stripAnno));
		items.setAxisItem(new UserAnnotationAxisDataContext(stripAnno));
		return items;

	}
	
	/**
	 * Point annotations have only a point item, which lands in the shared callout layer.
	 */
	private UserAnnotationItems createUserPointAnnotationItems(UserPointAnnotation pointAnno)
	{
		UserAnnotationItems items = new UserAnnotationItems(this);
		items.setUserAnnotation(pointAnno);
		items.setPointItem(new UserAnnotationPointDataContext(pointAnno));
		return items;

	}
	
	/**
	 * The slice annotation feeds both the per-axis slice layer and a label on the companion axis.
	 */
	private UserAnnotationItems createUserSliceAnnotationItems(UserSliceAnnotation sliceAnno)
	{
		UserAnnotationItems items = new UserAnnotationItems(this);
		items.setUserAnnotation(sliceAnno);
		items.setSliceItem(new UserAnnotationSliceDataContext(sliceAnno));
		items.setAxisItem(new UserAnnotationAxisDataContext(sliceAnno));
		return items;
	}
	
	/**
	 * Axis-only annotations produce just an axis item, shown as an AxisAnnotation on the companion
	 * axis.
	 */
	private UserAnnotationItems createUserAxisAnnotationItems(UserAxisAnnotation axisAnno)
	{
		
		UserAnnotationItems items = new UserAnnotationItems(this);
		items.setUserAnnotation(axisAnno);
		items.setAxisItem(new UserAnnotationAxisDataContext(axisAnno));
		
		return items;
	}
	
	private HashSet__1<Axis> _targetAxes = new HashSet__1<Axis>(new TypeInfo(Axis.class));
	/**
	 * Filled in ensureItemsDisplayed with every axis that received an axis item.
	 */
	private HashSet__1<Axis> _modifiedAxes = new HashSet__1<Axis>(new TypeInfo(Axis.class));
	
	/**
	 * Supplies a new IgaUserAnnotationLayer as the external object backing this layer.
	 */
	@Override
	Object _createExternal()
	{
		return new IgaUserAnnotationLayer();
	}
	
	/**
	 * Returns the name unchanged, so member paths are the bare property names of the data
	 * contexts, such as "XValue" or "Label".
	 */
	private String toMemberPath(String propertyName)
	{
		return propertyName;
	}
}
