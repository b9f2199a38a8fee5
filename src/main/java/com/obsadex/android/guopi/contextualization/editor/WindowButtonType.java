/*
 * Types of the buttons shown along the bottom bar of the editing window.
 */
package com.obsadex.android.guopi.contextualization.editor;

public enum WindowButtonType {
	CANCEL, DONE, APPLY
}
