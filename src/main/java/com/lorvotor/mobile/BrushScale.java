/*
 * Holds a brush array and forwards series registration and indexed brush lookup to the renderer as
 * remote calls; brushes reach the JSON only after setBrushes marks them.
 */
package com.lorvotor.mobile;

public class BrushScale extends BaseRendererElement
{

	private Brush[] _brushes;

	public Brush[] getBrushes() {return _brushes;}
	public void setBrushes(Brush[] value) {markDirty("Brushes"); _brushes = value;}


	public void registerSeries(Series series)
	{
		invokeMethod("registerSeries", new Object[] {
			objectToParam(series),
		}, new String[] {
			"Json",
		});
	}


	public void unregisterSeries(Series series)
	{
		invokeMethod("unregisterSeries", new Object[] {
			objectToParam(series),
		}, new String[] {
			"Json",
		});
	}


	/**
	 * The index is sent as a "Number" argument and the reply is turned back into a Brush by
	 * stringToBrush; both steps need an attached parent.
	 */
	public Brush getBrush(int index)
	{
		return stringToBrush(
			invokeMethod("getBrush", new Object[] {
			index,
		}, new String[] {
			"Number",
		})
		);
	}


	public void serializeCore(RendererSerializer src)
	{
		super.serializeCore(src);

		if(isDirty("Brushes"))
		{
			src.addBrushArrayProp("brushes", _brushes);
		}

	}


	public Object findByName(String name)
	{
		return null;
	}

	protected String getType()
	{
		return "BrushScale";
	}
}
