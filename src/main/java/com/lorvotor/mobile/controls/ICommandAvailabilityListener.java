package com.lorvotor.mobile.controls;

/*public*/
public interface ICommandAvailabilityListener
{
}
