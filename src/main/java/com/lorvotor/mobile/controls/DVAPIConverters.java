/*
 * Converts between public and internal chart types in both directions. Brush collections and data
 * templates keep a reference to the object they came from, so converting back returns that object
 * instead of rebuilding it. Font styles map to an int code: 1 is bold, 2 italic, 3 both and 0
 * neither.
 */
package com.lorvotor.mobile.controls;

class DVAPIConverters
{
	public static BrushPalette convertBrushCollection(BrushCollection collection)
	{
		// Returns the palette stored by the converter below rather than rebuilding one.
		return(BrushPalette)collection.getOriginalCollection();
	}

	public static BrushCollection convertBrushCollection(BrushPalette bp)
	{
		BrushCollection result = new BrushCollection();
		result.setOriginalCollection(bp);
		// Each palette entry goes through ComponentUtil.toBrush, while the palette itself is kept
		// as the original collection.
		for (int i = 0; i < bp.getBrushes().size(); i++)
		{
			result.add(ComponentUtil.toBrush(bp.getBrushes().get(i)));
		}
		return result;
	}

	public static CustomRenderTemplate convertDataTemplate(DataTemplate dataTemplate)
	{
		if (dataTemplate == null)
		{
			return null;
		}

		return(CustomRenderTemplate)dataTemplate.getOriginalTemplate();
	}

	public static DataTemplate convertDataTemplate( final CustomRenderTemplate customRenderTemplate)
	{
		if (customRenderTemplate == null)
		{
			return null;
		}

		DataTemplate result = new DataTemplate();
		result.setOriginalTemplate(customRenderTemplate);
		// Each callback forwards to the template's internal method, which wraps the info before
		// calling the public measure, render or pass override.
		result.setMeasure(new DataTemplateMeasureHandler() {
			@Override
			public void invoke(DataTemplateMeasureInfo info)
			{
				customRenderTemplate.internalMeasure(info);
			}
		});
		result.setRender(new DataTemplateRenderHandler() {
			@Override
			public void invoke(DataTemplateRenderInfo info)
			{
				customRenderTemplate.internalRender(info);
			}
		});
		result.setPassStarting(new DataTemplatePassHandler() {
			@Override
			public void invoke(DataTemplatePassInfo info)
			{
				customRenderTemplate.internalStartPass(info);
			}
		});
		result.setPassCompleted(new DataTemplatePassHandler() {
			@Override
			public void invoke(DataTemplatePassInfo info)
			{
				customRenderTemplate.internalEndPass(info);
			}
		});

		return result;
	}

	public static void setFontStyle(int value,  FontInfo f)
	{
		// Both fields are reset first, so a code outside 0 to 3 leaves Normal text; for 3, the
		// checks below set Bold and then Italic.
		f.setFontWeight("Normal");
		f.setFontStyle("Normal");

		if (value == 0)
		{
			f.setFontWeight("Normal");
		}

		if (value == 1 || value == 3)
		{
			f.setFontWeight("Bold");
		}

		if (value == 2 || value == 3)
		{
			f.setFontStyle("Italic");
		}

	}

	public static int getFontStyle( FontInfo f)
	{
		// Bold plus Italic is tested first, since the single checks below would otherwise return 1
		// for it.
		if ("Bold".equals(f.getFontWeight()) && "Italic".equals(f.getFontStyle()))
		{
			return 3;
		}
		if ("Bold".equals(f.getFontWeight()))
		{
			return 1;
		}
		if ("Italic".equals(f.getFontStyle()))
		{
			return 2;
		}

		return 0;

	}
}
