/*
 * Transform that only carries a reference to a Matrix, which stays null until setMatrix is called.
 */
package com.lorvotor.mobile.controls;

class MatrixTransform extends Transform
{
    public MatrixTransform()
    {
    }
    private Matrix _matrix;
    public Matrix setMatrix(Matrix value)
    {
        return (_matrix = value);
    }
    public Matrix getMatrix()
    {
        return _matrix;
    }


}
