/*
 * Contract for views whose content the control panel's clear buttons can empty.
 */
package com.obsadex.android.guopi.contextualization.editor;

public interface Clearable
{
	public void clear();
}
