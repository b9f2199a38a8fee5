/*
 * Draws a dashboard control strip and turns touches on it into MenuListener callbacks. With a Page
 * set, onDraw paints an optional cross in the top-right corner, Edit and Rename buttons across the
 * bottom and the page name near the middle; without one it paints a single plus inside a centred
 * square. The hit rectangles, the button text size and the icon paths stay empty or default until
 * onLayout fills them from the view size. onTouchEvent sets the pressed flags that onDraw uses to
 * pick the highlight fill, and fires the matching callback on ACTION_UP; reset abandons a gesture
 * in progress.
 */
package com.obsadex.android.guopi.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.common.TextMetrics;
import com.obsadex.guopi.R;

/*
 * A View that draws the dashboard title and buttons for Edit Context and Rename actions.
 *  When no dashboard is selected, a single large plus button appears at the dashboard's center.
 */
public class DashboardMenuView extends View {  
    /**
     * Hit and highlight areas in view coordinates; all start empty and onLayout fills them.
     */
    private Rect editRect;
    private Rect renameRect;
    private Rect crossRect;
    private Paint iconPaint;
    private Paint backgroundPaint;
    private Paint pressedPaint;
    private Paint textPaint;
    private Paint titlePaint;
    /**
     * Pressed flags are set and cleared by onTouchEvent and reset; while one is true onDraw fills
     * its rectangle with pressedPaint instead of the transparent background.
     */
    private boolean crossVisible = false;
    private boolean crossPressed = false;
    private boolean editPressed = false;
    private boolean renamePressed = false;
    private boolean centerPressed = false;
    /**
     * Null switches both onDraw and onTouchEvent into the plus-only mode.
     */
    private Page dashboard;
    private Path plusPath;
    private Path crossPath;
    private MenuListener listener;
    private String editLabel = "";
    private String renameLabel = "";
    private String title = ""; 
    private Rect centerRect;
    /**
     * Set by reset so the rest of the current gesture is ignored; the next ACTION_DOWN clears it.
     */
    private boolean touchAborted = false;

    public DashboardMenuView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Each notify helper does nothing while no listener is set, which is also the state after
     * detach.
     */
    private void notifyCenterTapped() {
        if(listener != null) { listener.onCenterTapped(); }
    }
    private void notifyCrossTapped() {
        if(listener != null) { listener.onCrossTapped(); }
    }
    private void notifyEditTapped() {
        if(listener != null) { listener.onEditTapped(); }
    }
    private void notifyRenameTapped() {
        if(listener != null) { listener.onRenameTapped(); }
    }

    private void initPaints() {
        // Labels are upper-cased once here; onLayout measures these exact strings when choosing
        // the text size.
        editLabel = ResourceUtils.getString(R.string.edit_context).toUpperCase();
        renameLabel = ResourceUtils.getString(R.string.rename).toUpperCase();
        crossRect = new Rect();
        editRect = new Rect();
        renameRect = new Rect();
        centerRect = new Rect();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xFF000000);
        // Alpha 0 makes this fill fully transparent, so an unpressed button shows no background at
        // all.
        backgroundPaint.setAlpha(0);
        backgroundPaint.setStyle(Style.FILL);
        pressedPaint = new Paint();
        pressedPaint.setColor(0xFF33B5E5);
        pressedPaint.setStyle(Style.FILL);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setColor(0xFFFFFFFF);
        iconPaint.setStyle(Style.STROKE);
        // Stroke width, title size and label size are read from DashboardOverlay static fields;
        // onLayout may later shrink the label size.
        iconPaint.setStrokeWidth(DashboardOverlay.shadowAlpha);
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(0xFFFFFFFF);
        titlePaint.setTextSize(DashboardOverlay.dimAlpha); 
        titlePaint.setTypeface(FontLoader.load("roboto/roboto-bold.ttf",getContext()));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(DashboardOverlay.initialAlpha); 
        textPaint.setTypeface(FontLoader.load("roboto/roboto-regular.ttf",getContext()));
        crossPath = new Path();
        plusPath = new Path();
    }
    
    // Sets the instance variable to title variable to the dashboard name and,
    // if it needs to be fit, abridges it to the required size.
    private void fitTitle() {
	// Starts again from the full name on every call, so shortening never compounds across draws;
	// before the first layout the width is 0 and the name is kept whole.
	title = dashboard.name;
        if(getWidth() != 0) {
            // Subtracts the same amount onLayout uses as the side of the cross and centre squares.
            int availWidth = getWidth() - DashboardOverlay.visibilityState;
            if(titlePaint.measureText(title) > getWidth()) {
                // Each pass cuts four characters and appends an ellipsis, a net loss of one
                // character: "Kitchen Lights" (14) becomes "Kitchen Li..." (13), then "Kitchen
                // L..." (12). The loop stops when the text fits availWidth or is down to five
                // characters.
                title = title.substring(0,title.length() - 4) + "...";
                float titleWidth = titlePaint.measureText(title);
                while(titleWidth > availWidth && title.length() > 5) {
                    title = title.substring(0,title.length() - 4) + "...";
                    titleWidth = titlePaint.measureText(title);
                }
            }
        }
    }

    public void reset() {
        // Set even when nothing is pressed, so any later MOVE or UP in this gesture is ignored
        // until a new ACTION_DOWN.
        touchAborted = true;
        if(crossPressed || editPressed || centerPressed || renamePressed) {
            crossPressed = editPressed = renamePressed = centerPressed = false;
            invalidate();
        }
    }

    public void setCrossVisible(boolean crossVisible) {
        if(this.crossVisible != crossVisible) {
            this.crossVisible = crossVisible;
            invalidate();
        }
    }

    public void detach() {
        listener = null;
        dashboard = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (dashboard != null) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            if (crossVisible) {
                if(crossPressed) {
                    canvas.drawRect(crossRect, pressedPaint);
                } else {
                    canvas.drawRect(crossRect, backgroundPaint);
                }
                // Drawing in black shifted one pixel right and down, then in white at the original
                // place, gives a one-pixel drop shadow; the colour goes back to white because this
                // paint is shared with the next item.
                canvas.translate(1.0f, 1.0f);
                iconPaint.setColor(0xFF000000);
                canvas.drawPath(crossPath, iconPaint);
                canvas.translate(-1.0f, -1.0f);
                iconPaint.setColor(0xFFFFFFFF);
                canvas.drawPath(crossPath, iconPaint);
            }
        
            if(editPressed) {
                canvas.drawRect(editRect, pressedPaint);
            } else {
                canvas.drawRect(editRect, backgroundPaint);
            }
        
            float textWidth = textPaint.measureText(editLabel);
            // editRect starts at x 0, so centring within its width needs no left offset; the
            // rename label adds renameRect.left.
            float editX = 0.5f*(editRect.width() - textWidth);
            float editY = editRect.exactCenterY();
            // Reused for the rename label, since both buttons share the same top and bottom.
            float baseline = TextMetrics.getCenteredBaseline(textPaint,editY);
            canvas.translate(1.0f, 1.0f);
            textPaint.setColor(0xFF000000);
            canvas.drawText(editLabel, editX, baseline, textPaint);
            canvas.translate(-1.0f, -1.0f);
            textPaint.setColor(0xFFFFFFFF);
            canvas.drawText(editLabel, editX, baseline, textPaint);
        
            if(renamePressed) {
                canvas.drawRect(renameRect, pressedPaint);
            } else {
                canvas.drawRect(renameRect, backgroundPaint);
            }
        
            textWidth = textPaint.measureText(renameLabel);
            float renameX = renameRect.left 
                    + 0.5f*(renameRect.width() - textWidth);
            canvas.translate(1.0f, 1.0f);
            textPaint.setColor(0xFF000000);
            canvas.drawText(renameLabel, renameX, baseline, textPaint);
            canvas.translate(-1.0f, -1.0f);
            textPaint.setColor(0xFFFFFFFF);
            canvas.drawText(renameLabel, renameX, baseline, textPaint);
        
            // Refitted on each draw so the title follows the current width and name.
            fitTitle();
            float titleWidth = titlePaint.measureText(title);
            float x = 0.5f*(width - titleWidth);
            // Places the title a quarter of DashboardOverlay.visibilityState above the vertical
            // middle.
            float y = height*0.5f - 0.25f*DashboardOverlay.visibilityState;
            baseline = TextMetrics.getCenteredBaseline(titlePaint,y);
            canvas.translate(1.0f, 1.0f);
            titlePaint.setColor(0xFF000000);
            canvas.drawText(title, x, baseline, titlePaint);
            canvas.translate(-1.0f, -1.0f);
            titlePaint.setColor(0xFFFFFFFF);
            canvas.drawText(title, x, baseline, titlePaint);
        } else {
            // If no dashboard is selected, show a plus
            if(centerPressed) {
                canvas.drawRect(centerRect, pressedPaint);
            } else {
                canvas.drawRect(centerRect, backgroundPaint);
            }
            canvas.translate(1.0f, 1.0f);
            iconPaint.setColor(0xFF000000);
            canvas.drawPath(plusPath, iconPaint);
            canvas.translate(-1.0f, -1.0f);
            iconPaint.setColor(0xFFFFFFFF);
            canvas.drawPath(plusPath, iconPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // The rectangles, text size and paths below are rebuilt only when the bounds change.
            int width = r - l; int height = b - t;
        
            // The cross takes a square of side visibilityState in the top-right corner; edit and
            // rename split a strip of that height along the bottom, rename starting one pixel past
            // the middle.
            crossRect.left = width - DashboardOverlay.visibilityState;
            crossRect.top = 0;
            crossRect.right = width;
            crossRect.bottom = DashboardOverlay.visibilityState;
        
            editRect.left = 0;
            editRect.top = height - DashboardOverlay.visibilityState;
            editRect.right = width / 2;
            editRect.bottom = height;
    
            renameRect.left = width / 2 + 1;
            renameRect.top = height - DashboardOverlay.visibilityState;
            renameRect.right = width;
            renameRect.bottom = height;
        
            // Size restarts from initialAlpha each layout, then drops 0.5 per pass until both
            // labels are narrower than their button minus widthNoMargin; a label stays marked as
            // fitting once it fits. Starting at 14 with 13 the first fitting size, it measures at
            // 14, 13.5 and 13.
            textPaint.setTextSize(DashboardOverlay.initialAlpha);
            boolean editLabelFits = false;
            boolean renameLabelFits = false;
            boolean firstIteration = true;
            // With visibilityState 48 and targetAlpha 24 this is 24: used whole as label padding,
            // then halved to 12 as the cross inset.
            float margin = DashboardOverlay.visibilityState - DashboardOverlay.targetAlpha;
            int widthNoMargin = Math.round(margin);
            while(!editLabelFits || !renameLabelFits) {
                if(firstIteration) {
                    firstIteration = false;
                } else {
                    textPaint.setTextSize(textPaint.getTextSize() - 0.5f);
                    // Exits with a size below 10 even if a label still does not fit.
                    if(textPaint.getTextSize() < 10) { break; }
                }
                if(textPaint.measureText(editLabel) < editRect.width() - widthNoMargin) {
                    editLabelFits = true;
                }
                if(textPaint.measureText(renameLabel) < renameRect.width() - widthNoMargin) {
                    renameLabelFits = true;
                }
            }
        
            // Centred square of side visibilityState; with a 400 by 300 view and side 48 it spans
            // x 176..224 and y 126..174.
            centerRect.left = Math.round((width-DashboardOverlay.visibilityState)*0.5f);
            centerRect.top = Math.round((height-DashboardOverlay.visibilityState)*0.5f);
            centerRect.right = centerRect.left + DashboardOverlay.visibilityState;
            centerRect.bottom = centerRect.top + DashboardOverlay.visibilityState;
        
            // Pre-compute the path for the cross action and plus glyphs
            crossPath.rewind();
            margin *= 0.5f;
            // Two diagonals inset by half the margin from the corners of crossRect form the X.
            crossPath.moveTo(crossRect.left + margin,crossRect.top + margin);
            crossPath.lineTo(crossRect.right - margin,crossRect.bottom - margin);
            crossPath.moveTo(crossRect.right - margin,crossRect.top + margin);
            crossPath.lineTo(crossRect.left + margin,crossRect.bottom - margin);
        
            plusPath.rewind();
            // la is the diagonal of a square of side targetAlpha. With visibilityState 48 and
            // targetAlpha 24, la is about 33.9 and plusMargin rounds to 7, so the arms run 7 to 41
            // pixels into the square.
            float la = (float)Math.sqrt(2*Math.pow(DashboardOverlay.targetAlpha,2));
            float plusMargin = Math.round((DashboardOverlay.visibilityState-la)*0.5f);
            float xMid = Math.round(centerRect.centerX());
            float yMid = Math.round(centerRect.centerY());
            plusPath.moveTo(xMid,centerRect.top + plusMargin);
            plusPath.lineTo(xMid,centerRect.bottom - plusMargin);
            plusPath.moveTo(centerRect.right - plusMargin,yMid);
            plusPath.lineTo(centerRect.left + plusMargin,yMid);
        }
    }

    @Override 
    public boolean onTouchEvent(MotionEvent event) {
        boolean crossTouched = false;
        boolean renameTouched = false;
        boolean editTouched = false; 
        // ACTION_MASK strips the pointer-index bits so multi-touch variants compare equal to the
        // plain actions.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action== MotionEvent.ACTION_DOWN) {
            // A new gesture clears the abort flag and every pressed state left over from the last
            // one.
            touchAborted = crossPressed = centerPressed = 
                 editPressed = renamePressed = false;
        }
    
        if(!touchAborted) {
            // In plus mode the centre flag is set wherever the touch lands (centerRect is used
            // only for drawing); the first non-UP event just highlights and returns.
            if(dashboard == null && !centerPressed) {
                centerPressed = true;
                invalidate();
                if(action != MotionEvent.ACTION_UP) {
                    return false;
                }
        }
    
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Each pressed flag follows whether the pointer is inside its rectangle, redrawing only on
        // a change, so sliding off a button removes its highlight.
        if(crossVisible && dashboard != null) {
            crossTouched = crossRect.contains(x,y);
            if(crossTouched && !crossPressed) {
                crossPressed = true;
                invalidate();
            } else if(!crossTouched && crossPressed) {
                crossPressed = false;
                invalidate();
            } 
        }
        
        editTouched = (dashboard != null && editRect.contains(x,y));
        if(editTouched && !editPressed) {
            editPressed = true;
            invalidate();
        } else if(!editTouched && editPressed) {
            editPressed = false;
            invalidate();
        } 

        renameTouched = (dashboard != null && renameRect.contains(x,y));
        if(renameTouched && !renamePressed) {
            renamePressed = true;
            invalidate();
        } else if(!renameTouched && renamePressed) {
            renamePressed = false;
            invalidate();
        } 
    
        // On release the first match in the order edit, rename, cross, centre gets its callback;
        // any other release, including one outside every button while a dashboard is set, reports
        // a centre tap.
        if(action == MotionEvent.ACTION_UP) {
            if(editTouched && dashboard != null) {
                notifyEditTapped();
                editPressed = false;
                invalidate();
            } else if(renameTouched && dashboard != null) {
                notifyRenameTapped();
                renamePressed = false;
                invalidate();
            } else if(crossTouched && dashboard != null) {
                notifyCrossTapped();
                crossPressed = false;
                invalidate();
            } else if(centerPressed && dashboard == null) {
                notifyCenterTapped();
                centerPressed = false;
                invalidate();
            } else {
                notifyCenterTapped();
            } 
        }
    }
    // Returns false on every path.
    return false; 
 } 
        
    public void setDashboard(Page dashboard) {
        if (this.dashboard != dashboard) {
            this.dashboard = dashboard;
            // The title is stored unshortened; fitTitle trims it on the next draw.
            this.title = this.dashboard.name;
            invalidate();
        }
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }
}
