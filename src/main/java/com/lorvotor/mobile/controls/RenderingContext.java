/*
 * Forwards drawing, clipping, transform, font, style and shadow calls to an optional IRenderer.
 * When no renderer is set, each call does nothing or returns null or NaN, so controls can call it
 * freely. Alongside the renderer it carries render-pass state that callers set and read, such as
 * the container, bitmap, target and flags. Text measurement of a TextBlock is cached on the block
 * itself, keyed by the renderer's current font and its version.
 */
package com.lorvotor.mobile.controls;

/**
 * Wrapper around renderering object that provides additional wiring for controls to rendering their content into.
 */
class RenderingContext
{
	/**
	 * May be null; every method below checks it before use.
	 */
	private IRenderer _renderer = null;

	/**
	 * The data reaches the renderer only here and only when it is non-null; updateRenderer does
	 * not call setData on a renderer swapped in later.
	 */
	public RenderingContext(IRenderer itarget, Object data)
	{
		_renderer = itarget;
		
		if(_renderer != null)
			_renderer.setData(data);
	}
	
	public void updateRenderer(IRenderer itarget)
	{
		this._renderer = itarget;
	}

	private boolean _displayed;

	public boolean getDisplayed()
	{
		return _displayed;
	}
	public boolean setDisplayed(boolean value)
	{
		return _displayed = value;
	}

	private ComponentContainer _container;

	public ComponentContainer getContainer()
	{
		return _container;
	}
	public ComponentContainer setContainer(ComponentContainer value)
	{
		return _container = value;
	}

	private Object _bitmap;

	public Object getBitmap()
	{
		return _bitmap;
	}
	public Object setBitmap(Object value)
	{
		return _bitmap = value;
	}
	
	public Object getUnderlyingContext()
	{
		if (this._renderer == null)
		{
			return null;
		}
		return this._renderer.getUnderlyingContext();
	}

	private Object _target;

	public Object getTarget()
	{
		return _target;
	}
	public Object setTarget(Object value)
	{
		return _target = value;
	}

	private boolean _isGPU;

	public boolean getIsGPU()
	{
		return _isGPU;
	}
	public boolean setIsGPU(boolean value)
	{
		return _isGPU = value;
	}

	/**
	 * Stored and handed back as is; nothing in this class invokes it.
	 */
	private Action _ensureDirty;

	public Action getEnsureDirty()
	{
		return _ensureDirty;
	}
	public Action setEnsureDirty(Action value)
	{
		return _ensureDirty = value;
	}

	public IRenderer getRenderer()
	{
		return this._renderer;
	}

	/**
	 * Read by getShouldRender to veto rendering even when a renderer is present.
	 */
	private boolean _suppressRender;

	public boolean getSuppressRender()
	{
		return _suppressRender;
	}
	public boolean setSuppressRender(boolean value)
	{
		return _suppressRender = value;
	}
	
	public boolean getShouldRender()
	{
		// Suppression wins over renderer presence. For example, suppress true with a renderer
		// gives false, and suppress false with a renderer gives true.
		if (this.getSuppressRender())
		{
			return false;
		}
		return this._renderer != null;
	}

	/**
	 * Like every forwarding method below, this returns silently when there is no renderer, so
	 * drawing into a context without one is a no-op.
	 */
	public void renderRectangle(Rectangle rectangle)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.renderRectangle(rectangle);
	}

	public void renderPath(Path path)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.renderPath(path);
	}

	public void renderGeometry(Geometry pathGeometry)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.renderGeometry(pathGeometry);
	}

	public void renderTextBlock(TextBlock text)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.renderTextBlock(text);
	}

	public void renderTextBlockInRect(TextBlock text, Rect r)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.renderTextBlockInRect(text, r);
	}

	public void renderPolygon(Polygon polygon)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.renderPolygon(polygon);
	}

	public void renderPolyline(Polyline polygon)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.renderPolyline(polygon);
	}

	public void renderContentControl(DataTemplateRenderInfo renderInfo, ContentControl target)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.renderContentControl(renderInfo, target);
	}

	public void applyTransform(Transform transform)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.applyTransform(transform);
	}

	public void renderLine(Line line)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.renderLine(line);
	}

	public void save()
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.save();
	}

	public void restore()
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.restore();
	}

	public void setRectangleClip(Rect rect)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.setRectangleClip(rect);
	}

	/**
	 * Clips further drawing to the rectangle's area (its canvas position and size).
	 */
	public void setClipRect(Rectangle rectangle)
	{
		// A null rectangle is also ignored. The rectangle's canvas left and top plus its width and
		// height become the Rect, so left 10, top 20, width 30, height 40 clips to Rect(10, 20,
		// 30, 40).
		if (this._renderer == null || rectangle == null)
		{
			return;
		}
		this._renderer.setRectangleClip(new Rect(rectangle.getCanvasLeft(), rectangle.getCanvasTop(), rectangle.getWidth(), rectangle.getHeight()));
	}

	public void scale(double x, double y)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.scale(x, y);
	}

	public void translate(double x, double y)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.translate(x, y);
	}

	public void clearRectangle(double x, double y, double width, double height)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.clearRectangle(x, y, width, height);
	}

	public void drawImage(Object canvasElement, double sx, double sy, double sWidth, double sHeight, double dx, double dy, double dWidth, double dHeight, double opacity)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.drawImage(canvasElement, sx, sy, sWidth, sHeight, dx, dy, dWidth, dHeight, opacity);
	}

	/**
	 * Unlike the overload above, this one takes only a destination area and no source
	 * sub-rectangle.
	 */
	public void drawImage(Object canvasElement, double locationX, double locationY, double locationWidth, double locationHeight, double opacity)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.drawImage(canvasElement, locationX, locationY, locationWidth, locationHeight, opacity);
	}

	/**
	 * Returns null, not an empty array, when there is no renderer.
	 */
	public int[] getPixelAt(int x, int y)
	{
		if (this._renderer == null)
		{
			return null;
		}
		return this._renderer.getPixelAt(x, y);
	}

	
	public String getFont()
	{
		if( this._renderer == null)
			return null;
		return this._renderer.getFont();
	}
	
	public FontInfo getFontInfo()
	{
		if( this._renderer == null)
			return null;
		return this._renderer.getFontInfo();
	}
	
	public void setFont(String font) 
	{
		if( this._renderer == null)
			return;
		this._renderer.setFont(font);
	}
	
	public void setFontInfo(FontInfo fontInfo)
	{
		if( this._renderer == null)
			return;
		this._renderer.setFontInfo(fontInfo);
	}
	
	public double measureTextWidth(String text)
	{
		if (this._renderer == null)
		{
			// NaN rather than 0, so callers can tell "not measured" from a zero width.
			return java.lang.Double.NaN;
		}
		return this._renderer.measureTextWidth(text);
	}

	
	public TextFontMetrics measureTextBlockSize(TextBlock text, double availableWidth, boolean allowWrap)
	{
		if (this._renderer == null)
		{
			return null;
		}
		
		// Stays 0 when the font string is the key, because only FontInfo carries a version number.
		int versionNumber = 0;
		// FontInfo is preferred as the cache key; the plain font string is used only when no
		// FontInfo is set.
		Object historyFont = this._renderer.getFontInfo();
		
		if( historyFont == null )
			historyFont = this._renderer.getFont();
		else
			versionNumber = ((FontInfo)historyFont).getVersionNumber();
		
		
		// lookup the historical metrics for the font
		TextFontMetrics textFontMetrics = text.getHistoricalMetrics(historyFont, versionNumber);
	
		// A cache hit skips the renderer entirely. The key is the font and version alone, not
		// availableWidth or allowWrap.
		if( textFontMetrics != null )
			return textFontMetrics;
	
		// Only on a miss is the renderer asked to measure, and the result is stored for the next
		// call with the same font key.
		textFontMetrics = this._renderer.measureTextSize(text.getText(), availableWidth, allowWrap);
	
		
		// store the historical metrics for the font
		text.setHistoricalMetrics(historyFont, versionNumber, textFontMetrics);
		
		return textFontMetrics;
	}

	public double measureTextBlockWidth(TextBlock text)
	{
		if (this._renderer == null)
		{
			return Double.NaN;
		}
		
		// Uses the same key derivation as measureTextBlockSize, so both methods read and write the
		// same cache entry on the TextBlock.
		int versionNumber = 0;
		Object historyFont = this._renderer.getFontInfo();
		
		if( historyFont == null )
			historyFont = this._renderer.getFont();
		else
			versionNumber = ((FontInfo)historyFont).getVersionNumber();
		
		
		// lookup the historical metrics for the font
		TextFontMetrics textFontMetrics = text.getHistoricalMetrics(historyFont, versionNumber);
	
		// An entry stored by measureTextBlockSize also serves here, and only its width is
		// returned.
		if( textFontMetrics != null )
			return textFontMetrics.getWidth();
	
		double width = this._renderer.measureTextWidth( text.getText() );
		
		
		// only the width is measured here; height and ascent stay unknown
		textFontMetrics = new TextFontMetrics();
		textFontMetrics.setWidth(width);
		// NaN marks height and ascent as unmeasured. The entry is stored under the same key that
		// measureTextBlockSize reads, so that method can find these NaN fields later.
		textFontMetrics.setHeight(Double.NaN);
		textFontMetrics.setActualAscent(Double.NaN);
		
		// store the historical metrics for the font
		text.setHistoricalMetrics(historyFont, versionNumber, textFontMetrics);
		
		return width;
	}
	
	public void setOpacity(double opacity)
	{
		if (this._renderer == null)
		{
			return;
		}
		this._renderer.setOpacity(opacity);
	}

	/**
	 * applies the pass in style to the current rendering context.
	 * @param instance optional shape for style to target
	 * @param styleToApply style where fields that are not null should be applied to the rendering context
	 */
	public void applyStyle(Shape instance, Style styleToApply)
	{
		if( this._renderer == null )
			return;
		
		// A null style is dropped before reaching the renderer, while instance is passed on
		// unchecked, even when null.
		if(styleToApply == null )
			return ;
		
		this._renderer.applyStyle(instance, styleToApply);
	}
	
	/**
	 * Shadow settings live in the renderer; disableDropShadow is the matching call that turns them
	 * off.
	 */
	public void enableDropShadow(String color, double blur, double offsetX, double offsetY)
	{
		if( this._renderer == null )
			return;
		this._renderer.enableDropShadow(color, blur, offsetX, offsetY);
	}
	
	public void disableDropShadow()
	{
		if( this._renderer == null )
			return;
		this._renderer.disableDropShadow();
	}
	
	
}
