/*
 * View that drives drags: it draws the item being dragged plus items still animating after a drop,
 * and routes touch positions to registered drop targets. requestDrag arms a runnable that starts
 * the request after hoverDelayMs. beginSession snapshots the enabled targets that accept the item
 * and creates the session. While dragging, each move hit-tests the item's rect in dispatchHover.
 * Up or cancel runs finishDrop, which asks one ResultDropTarget for a DropResult and hands it to
 * the item. Finished items are drawn until they call removeSession.
 */
package com.obsadex.android.guopi.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.obsadex.android.common.ViewCapture;
import com.obsadex.android.guopi.core.RootView;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class DragLayer extends View {

    /**
     * RectCache records for the targets that accepted the current item; rebuilt by collectTargets
     * and cleared by completeDrop.
     */
    private CopyOnWriteArrayList targets;
    /**
     * Reused copy of targets that dispatchHover iterates over.
     */
    private ArrayList candidates;
    /**
     * Every registered target, held once each; it is null until the first registration.
     */
    private ArrayList registeredTargets;
    /**
     * Dropped sessions whose items are still drawn, for example during the return animation, until
     * removeSession removes them.
     */
    private ArrayList finishedSessions;
    /**
     * Latest touch in this view's coordinates; reset to 0,0 after each drop.
     */
    private Point touchPoint;
    /**
     * Null whenever no drag is in progress.
     */
    private ItemBounds session;
    private Handler handler;
    /**
     * Static, so all layers share the same delay.
     */
    public static int hoverDelayMs = 500;
    private Rect hitRect;
    /**
     * Set by beginSession and cleared by onTouchUp; onTouchEvent consumes events only while it is
     * set.
     */
    private boolean dragging = false;
    /**
     * Until the first move of a session, the session's endRect is used in place of the touch
     * point.
     */
    private boolean touchMoved = false;

    private DelayedAction request;
    /**
     * Posted by scheduleHover; it calls finishRequest, then stopRequest.
     */
    private Runnable endRunnable = new HoverEndRunnable(this);

    public DragLayer(Context context) {
        super(context);
        initHandler();
    }

    /**
     * Builds the item's rect as the touch minus the grab offset, sized like the start rect.
     * Example: touch (300,400), offset (20,30) and a 100×80 start rect give (280,370)-(380,450).
     * It then sends enter, over or exit to each AreaDropTarget it starts, keeps or stops
     * overlapping. Exceptions are printed and swallowed, and the view is invalidated either way so
     * the item follows the touch.
     */
    private void dispatchHover(Point touch) {
        try {

            if (targets != null && targets.size() > 0) {
                int left = touch.x - session.offset.x;
                int top = touch.y - session.offset.y;
                int right = left + session.startRect.width();
                int bottom = top + session.startRect.height();
                if (hitRect == null) {
                    hitRect = new Rect();
                }

                hitRect.set(left, top, right, bottom);
                if (candidates == null) {
                    candidates = new ArrayList();
                }
                candidates.clear();
                candidates.addAll(targets);
                // The first result target that is hit is notified after all area targets.
                RectCache topResult = null;
                for (Object candidate : candidates) {
                    RectCache record = (RectCache) candidate;
                    // Only AreaDropTarget records get hover calls. A record's ready flag marks
                    // that enter has already been sent.
                    if (record.item instanceof AreaDropTarget) {
                        Rect r = record.findIntersecting(hitRect);

                        if (r != null) {
                            // Only the first result target hit is held back; result targets hit
                            // later are notified in this loop like any other area target.
                            if (record.item instanceof ResultDropTarget) {
                                r = new Rect(r);
                                r.intersect(hitRect);
                                if (topResult == null) {
                                    topResult = record;
                                    continue;
                                }

                            }
                            // Targets receive the rect in their own view coordinates, so each
                            // target must be a View.
                            Rect localRect = ViewCapture.convertRect(hitRect, this, (View) record.item);
                            if (!record.ready) {
                                notifyEnter(record, localRect);
                            }
                            notifyOver(record, localRect);
                            record.ready = true;

                        } else {
                            // Exit is sent once, with a null rect, when a record that overlapped
                            // stops overlapping.
                            if (record.ready) {
                                notifyExit(record, null);
                                record.ready = false;
                            }
                        }
                    }
                }

                if (topResult != null) {
                    Rect localRect = ViewCapture.convertRect(hitRect, this, (View) topResult.item);
                    if (!topResult.ready) {
                        notifyEnter(topResult, localRect);
                    }
                    notifyOver(topResult, localRect);
                    topResult.ready = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        invalidate();
    }

    /**
     * Rebuilds targets from every registered target that is drop-enabled and accepts the given
     * item, each wrapped in a new RectCache. The lock is the one finishDrop and notifyEntered
     * take, so they cannot run during a rebuild.
     */
    private void collectTargets(DragItem offset) {
        if (targets == null) {
            targets = new CopyOnWriteArrayList();
        }
        synchronized (targets) {
            targets.clear();
            for (Object target : registeredTargets) {
                if (((DropTarget) target).isDropEnabled() && ((DropTarget) target).acceptsDrop(offset)) {
                    RectCache record = new RectCache(this, this, (DropTarget) target);
                    targets.add(record);
                }
            }
        }
    }

    private void initHandler() {
        handler = new Handler();
    }

    /**
     * Does nothing without a touch point or a session. Otherwise it hit-tests the final rect only
     * against ResultDropTargets and picks one, then asks it for a result and completes the drop.
     * Exceptions are printed and swallowed.
     */
    private void finishDrop() {
        if (touchPoint == null || session == null) {
            return;
        }
        synchronized (targets) {

            try
            {
                DropResult result = null;
                int left = touchPoint.x - session.offset.x;
                int top = touchPoint.y - session.offset.y;
                int right = left + session.startRect.width();
                int bottom = top + session.startRect.height();
                if (hitRect == null) {
                    hitRect = new Rect();
                }

                hitRect.set(left, top, right, bottom);
                RectCache resultCache = null;
                if (targets != null && targets.size() > 0) {
                    Rect smallestRect = null;

                    for (Object candidate : targets) {
                        RectCache cache = (RectCache) candidate;
                        if (cache.item instanceof ResultDropTarget) {
                            Rect intersects = cache.findIntersecting(hitRect);
                            if (intersects != null) {

                                // Copied before clipping, because intersect changes the rect it is
                                // called on.
                                intersects = new Rect(intersects);
                                intersects.intersect(hitRect);
                                if (resultCache == null) {
                                    resultCache = cache;
                                    smallestRect = intersects;

                                } else {
                                    int currentDim = smallestRect.width() + smallestRect.height();
                                    int newDim = intersects.width() + intersects.height();
                                    // A new overlapping record replaces the current choice when
                                    // the current one's isPreferredOver returns true for it.
                                    boolean curPref = resultCache.item.isPreferredOver(cache.item);
                                    if (curPref) {
                                        resultCache = cache;
                                        smallestRect = intersects;
                                    } else if (newDim >= currentDim) {
                                        curPref = resultCache.item.isPreferredOver(cache.item);
                                        if (curPref) {
                                            resultCache = cache;
                                            smallestRect = intersects;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (resultCache != null) {
                    ResultDropTarget view = (ResultDropTarget) resultCache.item;
                    Rect localRect = ViewCapture.convertRect(hitRect, this, (View) view);
                    // The chosen target gets the hit rect in its own coordinates. A custom rect in
                    // its reply is converted back to this layer's coordinates, which
                    // AnimatedDragItem draws in.
                    result = queryDrop(resultCache, localRect);
                    if (result != null && result.getCustomRect() != null) {
                        result.setCustomRect(ViewCapture.convertRect(result.getCustomRect(), (View) view, this));
                    }
                }

                invalidate();
                if (finishedSessions == null) {
                    finishedSessions = new ArrayList();
                }
                // Queued before completeDrop clears session, so onDraw keeps drawing the item
                // while it animates after the drop.
                finishedSessions.add(session);
                completeDrop(result);
                invalidate();
            }  catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public DelayedAction requestDrag(DragData source, DragListener handler) {
        // Ends any request already armed before arming the new one, so only one runnable is ever
        // pending.
        endRequest();
        request = new DelayedAction(this, source, handler);
        scheduleHover();
        return request;
    }

    protected void endRequest() {
        if (request != null) {
            pauseRequest();
            stopRequest();
        }
    }

    /**
     * Clears the live session if it belongs to the item; otherwise it removes the first finished
     * session for it. The break stops the for-each right after the remove, before the list is
     * iterated again.
     */
    public void removeSession(DragItem source) {

        if (session != null && source == session.source) {
            session = null;
        } else if (finishedSessions != null) {
            for (Object sess : finishedSessions) {
                ItemBounds bounds = (ItemBounds) sess;
                if (bounds != null && bounds.source == source) {
                    finishedSessions.remove(bounds);
                    break;
                }
            }
        }
        invalidate();
    }

    public void registerTarget(DropTarget target) {
        if (registeredTargets == null) {
            registeredTargets = new ArrayList();
        }
        // Registering a known target again rebuilds the session's target records instead of adding
        // a duplicate.
        if (!registeredTargets.contains(target)) {
            Log.d("test", "Register Drop Target:" + target);
            registeredTargets.add(target);

        } else {
            if (session != null) {
                collectTargets(session.source);
            }
        }
    }

    /**
     * Gives the drop to the item at the last touch, or at endRect if the finger never moved, then
     * tells every collected target the item left. Session, targets and touch state are reset
     * afterwards, so the next beginSession starts clean. A null result reaches the item unchanged.
     */
    protected void completeDrop(DropResult result) {

        if (session != null) {
            Point touch = touchPoint;
            if (!touchMoved) {
                touch = session.endRect;
            }
            session.source.onDrop(touch, result);

            for (Object t : targets) {
                RectCache c = (RectCache) t;
                c.item.onExitTarget(session.source);
            }
        }

        session = null;

        if (targets != null) {
            targets.clear();
        }
        touchMoved = false;
        if (touchPoint != null) {
            touchPoint.set(0, 0);
        }
    }

    protected void notifyExit(RectCache record, Rect rect) {
        ((AreaDropTarget) record.item).onDragExit(session.source, rect);
    }

    public void onTouchUp() {
        // Clearing dragging first makes a second up or cancel do nothing. The root is told the
        // drag finished before the drop is resolved.
        if (dragging) {
            dragging = false;
            getGuopiRoot().finishDrag();
            Log.d("tag", "DragRenderStop:");
            finishDrop();
        }
    }

    /**
     * Targets are collected first and the item gets this layer so its invalidateLayer works. The
     * root's drag is interrupted, targets hear the item entered, and an initial hover runs at
     * endRect before any move.
     */
    public void beginSession(DragItem source) {
        collectTargets(source);
        source.setDragLayer(this);
        session = new ItemBounds(this, source);
        dragging = true;

        getGuopiRoot().interruptDrag();
        notifyEntered();
        dispatchHover(session.endRect);
    }

    public void unregisterTarget(DropTarget target) {
        if (registeredTargets != null && registeredTargets.contains(target)) {
            registeredTargets.remove(target);
        }
        // During a drag the records are rebuilt, so the removed target gets no more hover or exit
        // calls.
        if (session != null) {
            collectTargets(session.source);
        }
    }

    protected void notifyOver(RectCache record, Rect rect) {
        ((AreaDropTarget) record.item).onDragOver(session.source, rect);
    }

    protected DropResult queryDrop(RectCache record, Rect rect) {
        return ((ResultDropTarget) record.item).resolveDrop(session.source, rect);
    }

    protected void notifyEnter(RectCache record, Rect rect) {
        ((AreaDropTarget) record.item).onDragEnter(session.source, rect);
    }

    /**
     * Called from endRequest when a request is replaced or ended early; it sets both flags, then
     * reports the end of the drag.
     */
    protected void pauseRequest() {
        if (request != null) {
            request.dispatched = true;
            request.cancelled = true;
            request.source.onDragEnd(request.handler);
        }
    }

    /**
     * Called by endRunnable once the delay passes. It reports the start of the drag and, unlike
     * pauseRequest, leaves dispatched unset.
     */
    protected void finishRequest() {
        if (request != null) {
            request.cancelled = true;
            request.source.onDragStart(request.handler);
        }
    }

    protected void stopRequest() {
        if (request != null) {
            // Removing the callback means a request ended early never reaches finishRequest.
            handler.removeCallbacks(endRunnable);
            request = null;
        }
    }

    public void refreshTargets() {
        if (session != null) {
            collectTargets(session.source);
        }
    }

    /**
     * Calls the item's onMove at the start point, which for AnimatedDragItem starts the overshoot,
     * then onEnterTarget on every collected target.
     */
    protected void notifyEntered() {
        if (session != null) {
            Point touch = touchPoint;
            if (!touchMoved) {
                touch = session.endRect;
            }
            session.source.onMove(touch);
            synchronized (targets) {
                for (Object target : targets) {
                    RectCache record = (RectCache) target;
                    record.item.onEnterTarget(session.source);
                }
            }
        }
    }

    protected void scheduleHover() {
        handler.postDelayed(endRunnable, hoverDelayMs);
    }

    protected RootView getGuopiRoot() {
        // Returns the nearest RootView ancestor, or null if this layer is not inside one.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof RootView) {
                return (RootView) parent;
            } else {
                parent = parent.getParent();
            }
        }

        return null;
    }

    /**
     * Draws the live item at the touch, or at endRect before any move, then each finished item at
     * its drop point. AnimatedDragItem.drawAt moves finished items away from that point according
     * to progress.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (session != null) {
            Point offset = touchPoint;
            if (!touchMoved) {
                offset = session.endRect;
            }
            session.source.draw(canvas, offset);
        }

        if (finishedSessions != null) {
            for (Object sess : finishedSessions) {
                ItemBounds bounds = (ItemBounds) sess;
                if (bounds != null && bounds.source != null) {
                    bounds.source.draw(canvas, bounds.source.getTouchPoint());
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = false;
        // The point is created on first use and reused afterwards, which is why DragItem copies it
        // on drop.
        if (touchPoint == null) {
            touchPoint = new Point();
        }
        // Events are consumed only while dragging, so other touches pass through.
        if (dragging) {
            handled = true;

            touchPoint.x = (int) motionEvent.getX();
            touchPoint.y = (int) motionEvent.getY();
            // ACTION_MASK strips the pointer index; cancel ends the drag just like up.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onTouchUp();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMoved = true;
                    dispatchHover(touchPoint);
                    break;
                default:
                    break;
            }
        }
        return handled;
    }
}
