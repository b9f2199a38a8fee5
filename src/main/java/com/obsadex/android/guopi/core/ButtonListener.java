/*
 * Empty marker interface used as the listener type that ImageButton2 stores.
 */
package com.obsadex.android.guopi.core;

public abstract interface ButtonListener 
{
}
