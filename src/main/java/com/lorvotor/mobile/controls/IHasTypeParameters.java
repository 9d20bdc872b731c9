/*
 * Runtime TypeInfo; several generic interfaces here extend it and declare getTypeInfo again.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
public interface IHasTypeParameters
{
    TypeInfo getTypeInfo();
}
