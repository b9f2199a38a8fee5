/*
 * Reply from a ResultDropTarget: the target, optional key/value messages, and where the dropped
 * item should go. The destination starts as NOTSET, which AnimatedDragItem treats as no choice
 * made. Setting a custom rect also switches the destination to CUSTOM.
 */
package com.obsadex.android.guopi.drag;

import android.graphics.Rect;

import java.util.ArrayList;

public class DropResult {
    public DropTarget target;
    public ArrayList messages;
    private Rect customRect;

    private DropDestination destination = DropDestination.NOTSET;

    public DropResult(DropTarget target) {
        this.target = target;
    }

    public DropDestination getDestination() {
        return destination;
    }

    /**
     * Returns the value of the first message whose key matches, so the earliest of duplicate keys
     * wins. It returns null when there are no messages or no match.
     */
    public Object getMessageValue(String key) {
        if (messages != null) {
            for (Object item : messages) {
                DropExtra extra = (DropExtra) item;
                if (extra.key.contentEquals(key)) {
                    return extra.value;
                }
            }
        }
        return null;
    }

    public void setCustomRect(Rect rect) {
        destination = DropDestination.CUSTOM;
        customRect = rect;
    }

    public void setDestination(DropDestination destination) {
        this.destination = destination;
    }

    public void setTarget(DropTarget target) {
        this.target = target;
    }

    public void addMessage(String key, Object value) {
        if (messages == null) {
            messages = new ArrayList();
        }
        messages.add(new DropExtra(key, value));
    }

    public Rect getCustomRect() {
        return customRect;
    }
}
