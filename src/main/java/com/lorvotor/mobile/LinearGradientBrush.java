package com.lorvotor.mobile;

import java.util.ArrayList;
import java.util.List;

///<summary>
/// Represents a gradient brush that consists of a series of GradientStops along a vector.  
/// The vector is defined by a start point and and end point.
///</summary>
public class LinearGradientBrush extends Brush
{
	

      	@Override
        public  BrushType getBrushType()
        {
               return BrushType.LINEAR_GRADIENT;
        }


        /**
         * Produces a quoted CSS linear-gradient string. The angle is 135 degrees unless a custom
         * direction is used.
         */
        @Override
        public String serialize()
        {

            double angle = 135;

            if (_useCustomDirection)
            {
                // The angle runs from the midpoint to the end point. atan2 measures from +x in
                // radians, while CSS 0deg points up, hence the +90. Start (0,0) and end (0,1) give
                // a midpoint of (0,0.5) and atan2 = π/2, so the angle is 180deg.
                double avgCtrlX = (_startX + _endX) / 2.0;
                double avgCtrlY = (_startY + _endY) / 2.0;

                double atan2 = Math.atan2((_endY - avgCtrlY), (_endX - avgCtrlX));
				
				
                angle = atan2 * 180 / Math.PI + 90;
            }

			String tmp = "\"linear-gradient(" + String.valueOf(angle) + "deg";
            // With no stops the result is "linear-gradient(135.0deg)", because String.valueOf
            // writes the ".0".
            if (_gradientStops != null && _gradientStops.size() > 0)
            {
                for (int i = 0; i < _gradientStops.size(); ++i){ 
				GradientStop cstop = _gradientStops.get(i); 
				tmp += ", " + cstop.serialize();
				}
					
            }
            tmp += ")\"";
			return tmp;
       }


	private List<GradientStop> _gradientStops = new ArrayList<GradientStop>();

	private boolean _useCustomDirection;
	public boolean getUseCustomDirection()
	{
		return _useCustomDirection;
	}
	/**
	 * The setters return the value they were given.
	 */
	public boolean setUseCustomDirection(boolean value)
	{
		_useCustomDirection = value;
		return value;
	}

	private double _startX;
	///<summary>
	/// The starting control point for the gradient along the X axis as a percentage of the horizontal dimension of the element.
	///</summary>
	public double getStartX()
	{
		return _startX;
	}
	public double setStartX(double value)
	{
		_startX = value;
		return value;
	}

	private double _startY;
	///<summary>
	/// The starting control point for the gradient along the Y axis as a percentage of the verticle dimension of the element.
	///</summary>
	public double getStartY()
	{
		return _startY;
	}
	public double setStartY(double value)
	{
		_startY = value;
		return value;
	}

	private double _endX;

	///<summary>
	/// The ending control point for the gradient along the X axis as a percentage of the horizontal dimension of the element.
	///</summary>
	public double getEndX()
	{
		return _endX;
	}
	public double setEndX(double value)
	{
		_endX = value;
		return value;
	}

	private double _endY;
	///<summary>
	/// The ending control point for the gradient along the Y axis as a percentage of the verticle dimension of the element.
	///</summary>
	public double getEndY()
	{
		return _endY;
	}
	public double setEndY(double value)
	{
		_endY = value;
		return value;
	}

	private boolean _isAbsolute;
	///<summary>
	/// Determines whether the absolute points in the gradient brush are initialized.
	///</summary>
	boolean getIsAbsolute()
	{
		return _isAbsolute;
	}
	boolean setIsAbsolute(boolean value)
	{
		_isAbsolute = value;
		return value;
	}

	///<summary>
	/// Gets the gradient stops collection.
	///</summary>
	public List<GradientStop> getGradientStops()
	{
		return _gradientStops;
	}


	///<summary>
    /// Initializes a new instance of the LinearGradientBrush class.
	///</summary>
	public LinearGradientBrush()
	{
		// The default points run top to bottom, but they take effect only when the custom
		// direction is enabled.
		setUseCustomDirection(false);

		_startX = 0;
		_startY = 0;
		_endX = 0;
		_endY = 1;
		_isAbsolute = false;
	}


}
