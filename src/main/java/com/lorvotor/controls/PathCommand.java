/*
 * Holds one drawing step: a command type plus its own copy of the numbers it needs. The
 * constructor sizes values by type: 2 for LINE and MOVE, 6 for CURVE and RECT, 3 for CIRCLE and 7
 * for ARC. END and NONE leave values null. Extra entries in the input array are ignored, and a
 * shorter array throws ArrayIndexOutOfBoundsException.
 */
package com.lorvotor.controls;

/**
 * PathCommand
 */
public class PathCommand
{
    public PathCommandType commandType;
    public float[] values;

    /**
     * PathCommand Constructor
     *
     * @param type
     * @return PathCommand
     */
    public PathCommand(PathCommandType type, float[] float_array)
    {
        // Values are copied element by element, so later changes to float_array do not reach this
        // command.
        commandType = type;

        switch (type)
        {
            case LINE:
            case MOVE:
            {
                values = new float[2];
                values[0] = float_array[0];
                values[1] = float_array[1];
                break;
            }
            case CURVE:
            {
                values = new float[6];
                values[0] = float_array[0];
                values[1] = float_array[1];
                values[2] = float_array[2];
                values[3] = float_array[3];
                values[4] = float_array[4];
                values[5] = float_array[5];
                break;
            }
            case RECT:
            {
                values = new float[6];
                values[0] = float_array[0];
                values[1] = float_array[1];
                values[2] = float_array[2];
                values[3] = float_array[3];
                values[4] = float_array[4];
                values[5] = float_array[5];
                break;
            }
            case CIRCLE:
            {
                values = new float[3];
                values[0] = float_array[0];
                values[1] = float_array[1];
                values[2] = float_array[2];
                break;
            }
            case ARC:
            {
                values = new float[7];
                values[0] = float_array[0];
                values[1] = float_array[1];
                values[2] = float_array[2];
                values[3] = float_array[3];
                values[4] = float_array[4];
                values[5] = float_array[5];
                values[6] = float_array[6];
                break;
            }
        }

    }

}
