/*
 * Wraps Math.random. next(max) returns 0 to max-1 and next(min, max) returns min to max-1, and the
 * rounding makes each end value half as likely as the inner values.
 */
package com.lorvotor.mobile.controls;

class Random
{
    public double nextDouble ()
    {
        return Math.random();
    }

    public int next (int max)
    {
        return (int)Math.round(nextDouble() * (double)(max - 1));
    }

    public int next (int min, int max)
    {
        return min + (int)Math.round(nextDouble() * (double)(max - min - 1));
    }
}
