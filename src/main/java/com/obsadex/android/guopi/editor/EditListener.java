/*
 * Callbacks for edit panel switches, content edits and commits.
 */
package com.obsadex.android.guopi.editor;

public interface EditListener {

    void onEditStateChanged(EditPanel editState);
    void onEditChanged();
    void onEditCommitted();

}
