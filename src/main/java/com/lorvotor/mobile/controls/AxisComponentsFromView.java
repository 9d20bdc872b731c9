/*
 * Bundles four path references for an axis, covering its axis lines, major and minor lines and
 * strips, as plain fields; each setter returns the value it stores, and no path is created or
 * drawn here.
 */
package com.lorvotor.mobile.controls;

class AxisComponentsFromView
{
	private Path _axisLines;

	private Path _majorLines;

	private Path _minorLines;

	private Path _strips;

	public Path setAxisLines(Path value)
	{
		return ((_axisLines = value));
	}

	public Path getAxisLines()
	{
		return this._axisLines;
	}

	public Path setMajorLines(Path value)
	{
		return ((_majorLines = value));
	}

	public Path getMajorLines()
	{
		return this._majorLines;
	}

	public Path setStrips(Path value)
	{
		return ((_strips = value));
	}

	public Path getStrips()
	{
		return this._strips;
	}

	public Path setMinorLines(Path value)
	{
		return ((_minorLines = value));
	}

	public Path getMinorLines()
	{
		return this._minorLines;
	}
}
