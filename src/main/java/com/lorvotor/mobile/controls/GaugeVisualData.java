/*
 * Gathers the parts of one gauge and converts them for rendering: five optional drawing paths,
 * scale, label, tickmark and range lists, needle, name and a viewport. scaleByViewport maps the
 * paths and the paths of list items onto the stored viewport. scaleFromDevicePixels converts the
 * viewport size and nested styling from device pixels. serialize writes the parts that are present
 * as object-literal text. Both scaleFromDevicePixels and serialize read the viewport without a
 * null check, and none of the three methods touches the scale object.
 */
package com.lorvotor.mobile.controls;

class GaugeVisualData
{
	private PrimitiveVisualData _scalePath;
	public PrimitiveVisualData setScalePath(PrimitiveVisualData value)
	
	{
		_scalePath = value;
		return value;
	}
	public PrimitiveVisualData getScalePath()
	
	{
		return _scalePath;
	}
	private PrimitiveVisualData _needlePath;
	public PrimitiveVisualData setNeedlePath(PrimitiveVisualData value)
	
	{
		_needlePath = value;
		return value;
	}
	public PrimitiveVisualData getNeedlePath()
	
	{
		return _needlePath;
	}
	private PrimitiveVisualData _backingPath;
	public PrimitiveVisualData setBackingPath(PrimitiveVisualData value)
	
	{
		_backingPath = value;
		return value;
	}
	public PrimitiveVisualData getBackingPath()
	
	{
		return _backingPath;
	}
	private PrimitiveVisualData _underlayPath;
	public PrimitiveVisualData setUnderlayPath(PrimitiveVisualData value)
	
	{
		_underlayPath = value;
		return value;
	}
	public PrimitiveVisualData getUnderlayPath()
	
	{
		return _underlayPath;
	}
	private PrimitiveVisualData _overlayPath;
	public PrimitiveVisualData setOverlayPath(PrimitiveVisualData value)
	
	{
		_overlayPath = value;
		return value;
	}
	public PrimitiveVisualData getOverlayPath()
	
	{
		return _overlayPath;
	}
	/**
	 * Rectangle that every scaled path is mapped against; only its width and height are converted
	 * from device pixels.
	 */
	private RectData _viewport;
	public RectData setViewport(RectData value)
	
	{
		_viewport = value;
		return value;
	}
	public RectData getViewport()
	
	{
		return _viewport;
	}
	private ScaleVisualData _scale;
	public ScaleVisualData setScale(ScaleVisualData value)
	
	{
		_scale = value;
		return value;
	}
	public ScaleVisualData getScale()
	
	{
		return _scale;
	}
	private ScaleLabelVisualDataList _scaleLabels;
	public ScaleLabelVisualDataList setScaleLabels(ScaleLabelVisualDataList value)
	
	{
		_scaleLabels = value;
		return value;
	}
	public ScaleLabelVisualDataList getScaleLabels()
	
	{
		return _scaleLabels;
	}
	private ScaleTickmarkVisualDataList _scaleTickmarks;
	public ScaleTickmarkVisualDataList setScaleTickmarks(ScaleTickmarkVisualDataList value)
	
	{
		_scaleTickmarks = value;
		return value;
	}
	public ScaleTickmarkVisualDataList getScaleTickmarks()
	
	{
		return _scaleTickmarks;
	}
	private NeedleVisualData _needle;
	public NeedleVisualData setNeedle(NeedleVisualData value)
	
	{
		_needle = value;
		return value;
	}
	public NeedleVisualData getNeedle()
	
	{
		return _needle;
	}
	private RangeVisualDataList _ranges;
	public RangeVisualDataList setRanges(RangeVisualDataList value)
	
	{
		_ranges = value;
		return value;
	}
	public RangeVisualDataList getRanges()
	
	{
		return _ranges;
	}
	private String _name;
	public String setName(String value)
	
	{
		_name = value;
		return value;
	}
	public String getName()
	
	{
		return _name;
	}


	/**
	 * Maps each path that is present onto the stored viewport; the needle and scale objects are
	 * not scaled here. Labels are scaled as whole objects, while tickmarks and ranges only have
	 * their path scaled, and only when that path is set.
	 */
	public void scaleByViewport()
	{
		if (this.getScalePath() != null)
		{
			this.getScalePath().scaleByViewport(this.getViewport());
		}

		if (this.getNeedlePath() != null)
		{
			this.getNeedlePath().scaleByViewport(this.getViewport());
		}

		if (this.getBackingPath() != null)
		{
			this.getBackingPath().scaleByViewport(this.getViewport());
		}

		if (this.getUnderlayPath() != null)
		{
			this.getUnderlayPath().scaleByViewport(this.getViewport());
		}

		if (this.getOverlayPath() != null)
		{
			this.getOverlayPath().scaleByViewport(this.getViewport());
		}

		if (this.getScaleLabels() != null)
		{
			IEnumerator__1<ScaleLabelVisualData> en = this.getScaleLabels().getEnumerator();
			while (en.moveNext())
			{
				en.getCurrent().scaleByViewport(this.getViewport());
			}
		}

		if (this.getScaleTickmarks() != null)
		{
			IEnumerator__1<ScaleTickmarkVisualData> en = this.getScaleTickmarks().getEnumerator();
			while (en.moveNext())
			{
				ScaleTickmarkVisualData t = en.getCurrent();
				if (t.getTickPath() != null)
				{
					t.getTickPath().scaleByViewport(this.getViewport());
				}
			}
		}

		if (this.getRanges() != null)
		{
			IEnumerator__1<RangeVisualData> rv = this.getRanges().getEnumerator();
			while (rv.moveNext())
			{
				RangeVisualData r = rv.getCurrent();
				if (r.getRangePath() != null)
				{
					r.getRangePath().scaleByViewport(this.getViewport());
				}
			}
		}
	}


	// Converts device pixel values back to units on each property that needs it.
	public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
	{
		// Only width and height are converted; left and top keep their current units.
		this.getViewport().setHeight(DeviceUtils.fromPixelUnits(this.getViewport().getHeight()));
		this.getViewport().setWidth(DeviceUtils.fromPixelUnits(this.getViewport().getWidth()));

		if (this.getBackingPath() != null)
		{
			// The appearance of each path that is present is dereferenced without a check, so
			// every path set here must carry an appearance.
			this.getBackingPath().getAppearance().scaleFromDevicePixels(options);
		}

		if (this.getNeedlePath() != null)
		{
			this.getNeedlePath().getAppearance().scaleFromDevicePixels(options);
		}

		if (this.getScalePath() != null)
		{
			this.getScalePath().getAppearance().scaleFromDevicePixels(options);
		}

		if (this.getUnderlayPath() != null)
		{
			this.getUnderlayPath().getAppearance().scaleFromDevicePixels(options);
		}

		if (this.getOverlayPath() != null)
		{
			this.getOverlayPath().getAppearance().scaleFromDevicePixels(options);
		}

		if (this.getScaleLabels() != null)
		{
			// Each list converts its own items; the needle and scale are not converted by this
			// method.
			this.getScaleLabels().scaleFromDevicePixels(options);
		}

		if (this.getScaleTickmarks() != null)
		{
			this.getScaleTickmarks().scaleFromDevicePixels(options);
		}

		if (this.getRanges() != null)
		{
			this.getRanges().scaleFromDevicePixels(options);
		}
	}


	public String serialize()
	{
		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("{");

		// first records whether any entry has been written yet; every later entry gets a leading
		// ", ", so the output never starts with a separator or has two in a row.
		boolean first = true;

		if (this.getScalePath() != null)
		{
			sb.append("scalePath: ");
			sb.appendLine(this.getScalePath().serialize());
			first = false;
		}

		if (this.getNeedlePath() != null)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(", ");
			}

			sb.append("needlePath: ");
			sb.appendLine(this.getNeedlePath().serialize());
		}

		if (this.getBackingPath() != null)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(", ");
			}

			sb.append("backingPath: ");
			sb.appendLine(this.getBackingPath().serialize());
		}

		if (this.getUnderlayPath() != null)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(", ");
			}

			sb.append("underlayPath: ");
			sb.appendLine(this.getUnderlayPath().serialize());
		}

		if (this.getOverlayPath() != null)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(", ");
			}

			sb.append("overlayPath: ");
			sb.appendLine(this.getOverlayPath().serialize());
		}

		if (this.getScaleLabels() != null)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(", ");
			}

			// Items inside each array use their own first flag the same way; an empty list gives
			// an empty array.
			sb.append("scaleLabels: [");
			boolean firstLabel = true;
			IEnumerator__1<ScaleLabelVisualData> en = this.getScaleLabels().getEnumerator();
			while (en.moveNext())
			{
				ScaleLabelVisualData sl = en.getCurrent();
				if (firstLabel)
				{
					firstLabel = false;
				}
				else
				{
					sb.append(", ");
				}

				sb.appendLine(sl.serialize());
			}

			sb.appendLine("]");
		}

		if (this.getScaleTickmarks() != null)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(", ");
			}

			sb.append("scaleTickmarks: [");
			boolean firstTickmark = true;
			IEnumerator__1<ScaleTickmarkVisualData> enx = this.getScaleTickmarks().getEnumerator();
			while (enx.moveNext())
			{
				ScaleTickmarkVisualData sl = enx.getCurrent();
				if (firstTickmark)
				{
					firstTickmark = false;
				}
				else
				{
					sb.append(", ");
				}

				sb.appendLine(sl.serialize());
			}

			sb.appendLine("]");
		}

		if (this.getNeedle() != null)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(", ");
			}

			sb.append("needle: ");
			sb.appendLine(this.getNeedle().serialize());
		}

		if (this.getRanges() != null)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(", ");
			}

			sb.append("ranges: [");
			boolean firstRange = true;
			IEnumerator__1<RangeVisualData> evn = this.getRanges().getEnumerator();
			while (evn.moveNext())
			{
				RangeVisualData rg = evn.getCurrent();
				if (firstRange)
				{
					firstRange = false;
				}
				else
				{
					sb.append(", ");
				}

				sb.appendLine(rg.serialize());
			}

			sb.appendLine("]");
		}

		if (this.getName() != null)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(", ");
			}

			// The name is placed between single quotes without any escaping.
			sb.append("name: '");
			sb.append(this.getName());
			sb.appendLine("'");
		}

		// The viewport is always written last, so it needs a leading separator only when something
		// came before it. Example: with only the name set, first turns false at the name and the
		// viewport is written as ", viewport: {...}".
		if (!first)
		{
			sb.append(", ");
		}

		sb.append("viewport: {");
		// Each viewport value is boxed through Double.valueOf before concatenation; a null
		// viewport throws here.
		sb.append(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("left: ", Double.valueOf(this.getViewport().getLeft())), ", top: "), Double.valueOf(this.getViewport().getTop())), ", width: "), Double.valueOf(this.getViewport().getWidth())), ", height: "), Double.valueOf(this.getViewport().getHeight())));
		sb.appendLine("}");

		sb.appendLine("}");
		return sb.toString();
	}
}
