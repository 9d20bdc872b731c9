package com.lorvotor.controls;

class Timescale extends XPlatObservableObject
{
	public Timescale()
	{
		// The collection is created once here and never replaced, so callers add or remove bands
		// on this instance.
		this._bands = new TimescaleBandCollection();
	}

	// #region Bands

	private TimescaleBandCollection _bands;

	/**
	 The collection of timescale bands displayed on the top of the timeline.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>Collection count is 0.</td>
	     	<td><span class="prop-type">Timescale band collection</span><br />ReadOnly.</td>
	     </tr>
	 </table>
	*/
	public TimescaleBandCollection getBands()
	{
		return _bands;
	}

	// #endregion Bands

	public static final String ScalePropertyName = "Scale";

	/**
	 * Defaults to 100. setScale raises a change only when the new value differs.
	 */
	private int _scale = 100;

	/**
	 Gets or sets how a timescales scales the start and end timescale dates.
	*/
	public int setScale(int value)
	{
		int oldValue = this._scale;

		if (value != oldValue)
		{
			this._scale = value;
			this.onPropertyChanged(ScalePropertyName, oldValue, value);
		}
		return value;
	}

	public int getScale()
	{
		return this._scale;
	}
}
