package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IDictionary
{
  
}
