/*
 * Horizontal pager that shows the adapter's items through three recycled child views. pages[0],
 * pages[1] and pages[2] hold the previous, current and next items and are laid out side by side,
 * with the view normally scrolled to the middle one. Touch drags scroll the content. A fling or a
 * cancel starts a Scroller toward slot 0, 1 or 2 and records pendingDirection. When the scroller
 * finishes, computeScroll posts a message, and GalleryHandler rebinds all three pages around the
 * new currentPage and jumps back to the middle slot, so the strip looks continuous. The item count
 * is read from adapter.getPosition().
 */
package com.obsadex.android.guopi.themes.wallpaper.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Scroller;

import com.obsadex.android.guopi.themes.wallpaper.base.FlingListener;
import com.obsadex.android.guopi.themes.wallpaper.base.FlingTracker;
import com.obsadex.android.guopi.themes.wallpaper.base.ItemViewCallback;

import java.lang.reflect.Field;

public class GalleryView extends ViewGroup
  implements FlingListener
{
  ItemViewCallback adapter;
  /**
   * Index of the item in the middle page; -1 until a page is set.
   */
  int currentPage;
  /**
   * Fraction of the way between two slots during a transition, read by GalleryAnimation as alpha.
   */
  float pageOffset;
  /**
   * -1, 0 or 1: the page change to apply once the running scroll ends; 0 means none.
   */
  private int pendingDirection;
  private final Scroller scroller;
  private FlingTracker tracker;
  private final int touchSlop;
  private float lastX;
  private Matrix matrix;
  private Animation animation;
  private Handler handler;
  private boolean firstLayout;
  private Field groupFlagsField;
  /**
   * 0 while idle, 1 once a horizontal drag has passed the touch slop.
   */
  private int touchState;
  /**
   * Horizontal space between pages, added to each slot's width.
   */
  public int gap;
  final View[] pages;

  public GalleryView(Context context)
  {
    this(context, null);
  }

  public GalleryView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public GalleryView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.currentPage = -1;
    this.pendingDirection = 0;
    this.gap = 0;
    this.pages = new View[3];
    this.firstLayout = true;
    this.matrix = new Matrix();
    this.handler = new GalleryHandler(this);
    this.animation = new GalleryAnimation(this);
    Scroller newScroller = new Scroller(context);
    this.scroller = newScroller;
    int scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    this.touchSlop = scaledTouchSlop;
    FlingTracker flingTracker = new FlingTracker(ViewConfiguration.get(context), this);
    this.tracker = flingTracker;
  }

  private void beginDrag(float x)
  {
    this.lastX = x;
    if (!this.scroller.isFinished())
      this.scroller.abortAnimation();
  }

  private void smoothScrollTo(int LastX)
  {
    int deltaX = LastX - getScrollX();
    // Duration grows with distance: a 500 px move takes 500 / 10 + 320 = 370 ms, and a zero move
    // takes 0.
    int duration = deltaX == 0 ? 0 : Math.abs(deltaX) / 10 + 320;
    int scrollX = getScrollX();
    scroller.startScroll(scrollX, 0, deltaX, 0, duration);
    invalidate();
  }

  // true when the drag would move past the first or the last page
  private boolean checkEdge(float checkX)
  {
    // On page 0 the drag is blocked when scrollX is below getWidth, or equals it while checkX is
    // positive; the last page mirrors this for scrollX above getWidth or a negative checkX.
    // Example: page 0, scrollX == getWidth and checkX 12 returns true.
    boolean canScroll = ((this.currentPage != 0) || ((getScrollX() >= getWidth()) && ((checkX <= 0.0F) || (getScrollX() != getWidth()))))
        && ((this.currentPage != this.adapter.getPosition() - 1) || ((getScrollX() <= getWidth()) && ((checkX >= 0.0F) || (getScrollX() != getWidth()))));
    return !canScroll;
  }

  private void endDrag()
  {
    this.tracker.release();
    this.touchState = 0;
  }

  private void onDrag(float x)
  {
    float dx =(int)(x - this.lastX);
    // The first move past the slop only starts the drag and resets lastX, so the content does not
    // jump by the slop distance.
    if (this.touchState == 0)
    {
      int distance=(int)Math.abs(dx);
      if (distance>this.touchSlop)
      {
        this.touchState = 1;
        this.lastX = x;
      }
    }
    else
    {
      // At an edge the content is pinned at scrollX getWidth instead of following the finger.
      if (checkEdge(dx))
        scrollTo(getWidth(), 0);
      else
        scrollBy((int)(-dx), 0);
      this.lastX = x;
    }
  }

  private void postPageMessage(int direction)
  {
    if ((direction != 0) && (this.adapter != null)){
      int page = this.currentPage;
      int otherto = page + direction;
      // arg1 carries the target page and arg2 the old one; GalleryHandler reads only arg1.
      Message msg = this.handler.obtainMessage(0, otherto,page);
      msg.sendToTarget();}
  }

  private void cancelDrag()
  {
    this.tracker.release();
    snapToPage();
    this.touchState = 0;
  }

  private void scrollToPrevious()
  {
    smoothScrollTo(0);
    this.pendingDirection = (-1);
  }

  private void scrollToNext()
  {
    smoothScrollTo((getWidth() + this.gap) * 2);
    this.pendingDirection = 1;
  }

  private void snapToPage()
  {
    // Rounds the scroll to the nearest slot: with width 1000 and gap 0, scrollX 1400 gives (1400 +
    // 500) / 1000 = 1, and 1600 gives 2. A slot that would leave the first or last page is forced
    // back to 1.
    int slot = (getScrollX() + getWidth() / 2) / getWidth();
    if ((currentPage == 0) && (slot == 0) || (currentPage == adapter.getPosition() - 1) && (slot == 2))
    	slot = 1;
    smoothScrollTo((getWidth() + gap) * slot);
    // Slot 0, 1 or 2 maps to direction -1, 0 or 1.
    pendingDirection = (-1 + slot);
  }

  /**
   * Clears bit 0x4 of ViewGroup's private mGroupFlags by reflection before children are drawn,
   * caching the Field; any exception is swallowed.
   */
  private void clearGroupFlag()
  {
    try {
    	if (groupFlagsField == null)
		    groupFlagsField = ViewGroup.class.getDeclaredField("mGroupFlags");
		  boolean accessible = groupFlagsField.isAccessible();
		  groupFlagsField.setAccessible(true);
		      int mask =0x4;
		  int groupFlags = (~mask & groupFlagsField.getInt(this));
		  groupFlagsField.setInt(this, groupFlags);
		  groupFlagsField.setAccessible(accessible);
    }catch(Exception e){

    }
  }

  /**
   * Does work only while the cached field is still null: it looks the field up, then invalidates
   * when bit 0x4 is not set.
   */
  private void checkGroupFlag() {
	    Field field = groupFlagsField;
	    try {
	    	if (field == null) {
	    		groupFlagsField = ViewGroup.class.getDeclaredField("mGroupFlags");
	    		  boolean accessible = groupFlagsField.isAccessible();
	    		  groupFlagsField.setAccessible(true);
	    		  try {
	    			  int mask =0x4;
	    			  int groupFlags = (mask & groupFlagsField.getInt(this));
	    			  if(groupFlags != mask){
	    				  invalidate();
	    			  }
	    		  }catch(IllegalArgumentException e){
	    			  e.printStackTrace();
	    		  }catch(IllegalAccessException e){
	    			  e.printStackTrace();
	    		  }
	    		  groupFlagsField.setAccessible(accessible);
	    	}
        }catch(NoSuchFieldException e){
        	e.printStackTrace();
        }
  }

  public int getCurrentPage()
  {
    return this.currentPage;
  }

  @Override
  public void onFling(int orientX, int orientY, int velocityX, int velocityY)
  {
    // Flings count only during a drag: orientX 1 moves to the previous page and 2 to the next,
    // when one exists; anything else settles to the nearest slot.
    if (this.touchState == 1)
    {
      boolean hasPreviousPage=currentPage>0;
      if ((orientX == 1) && (hasPreviousPage))
        scrollToPrevious();
      else
      {
        boolean hasNextPage=currentPage < this.adapter.getPosition() - 1;
        if ((orientX == 2) && (hasNextPage))
        {
          scrollToNext();
        }else
        {
          snapToPage();
        }
      }
    }
  }

  public void setCurrentPage(int currentpage, boolean force)
  {
	  // Clamps to the valid range: with 5 items, 9 becomes 4 and -3 becomes 0; with no items the
	  // result is 0.
	  int page = Math.max(0, Math.min(currentpage, adapter.getPosition() - 1));
	  int changed=0;

		  if (page != currentPage)
			  changed=1;

	  // Only rebinds the pages; the scroll position is left as it is.
	  currentPage = page;
	  if (adapter != null)
	  {
		  adapter.bindView(pages[1], currentPage);
		  View previousView = pages[0];
		  int previousPage = currentPage - 1;
		  adapter.bindView(previousView, previousPage);
		  View nextView = pages[2];
		  int nextPage = currentPage + 1;

	      adapter.bindView(nextView, nextPage);
	      // The adapter is told the position when it changed or when force is set.
	      if (changed==1||force)
	          adapter.setPosition(currentPage);
	  }
  }

  @Override
  public void computeScroll()
  {
    // Runs on each draw pass; once the scroller has stopped it posts the pending page change and
    // clears it, so a direction of 0 posts nothing.
    if (this.scroller.computeScrollOffset())
    {
      int oldX=this.scroller.getCurrX();
      int oldY=this.scroller.getCurrY();
      scrollTo(oldX,oldY);
      postInvalidate();
    }
    else
    {
      postPageMessage(this.pendingDirection);
      this.pendingDirection = 0;
    }
  }

  //绘制子视图 && 完成滑动效果
  @Override
  protected void dispatchDraw(Canvas canvas)
  {
	 // 先清空整个画布 然后重新开始
	 final PorterDuff.Mode clearMode=PorterDuff.Mode.CLEAR;
	 int clearColor=Color.TRANSPARENT;
     canvas.drawColor(clearColor,clearMode);

    clearGroupFlag();

    long drawingTime = getDrawingTime();
    int scrollX = getScrollX();

    //xspace 类似于代指数据的下标
    float xSpace =(1.0F * getScrollX() / getWidth());
    //index等于前一个view对应的索引
    int index=(int)xSpace;

    // A whole-number xSpace means the view rests exactly on a slot, so no transition page is
    // drawn. Example: width 1000 and scrollX 1250 give index 1 and fraction 0.25, so child 2 is
    // drawn at scale 0.94 with alpha 0.25.
    if (index != xSpace)
    {
      View childAt = getChildAt(index + 1);
      if (childAt != null)
      {
        float fraction = xSpace-index;
        float scale = (0.92F + 0.08F * fraction);

        this.pageOffset = fraction;
        this.matrix.reset();
        Matrix pageMatrix = this.matrix;

        //设置view的缩放比例
        float factor=scale;
        int startLeft = childAt.getLeft();
        float xDiff=getWidth() / 2.0F;
        float startX = startLeft + xDiff;

        float top=getHeight() / 2.0F;
        float startY = top;
        pageMatrix.setScale(factor,factor,startX,startY);
        int paddinging=-childAt.getLeft() + scrollX;
        float xSlide = (float) paddinging;
        // Scaling about the child's centre, then shifting by scrollX minus its left, keeps the
        // incoming page fixed on screen beneath the page that slides over it.
        this.matrix.postTranslate(xSlide, 0.0F);

        int x=childAt.getLeft() - scrollX;
        int y=0;
        int width=childAt.getLeft() - scrollX + getWidth();
        int height = getHeight();
        invalidate(x, y, width, height);
        int restoreCount = canvas.save();
        canvas.concat(this.matrix);
        // The animation makes drawChild apply pageOffset as the child's alpha.
        childAt.setAnimation(this.animation);

        drawChild(canvas, childAt, drawingTime);
        canvas.restoreToCount(restoreCount);
        childAt.clearAnimation();

        // Keeps requesting frames while a transition is visible.
        invalidate();
      }
    }

    //绘制第一个可见的 只要这个view在scrollX范围内
    View firstVisibleChild = getChildAt(index);
    // Drawn after the transition page, so the sliding page covers it.
    if (firstVisibleChild != null)
    	drawChild(canvas, firstVisibleChild, drawingTime);

    checkGroupFlag();

  }

  @Override
  protected void onFinishInflate()
  {
    // The layout must supply at least three children; they become the previous, current and next
    // pages in that order.
    this.pages[0] = getChildAt(0);
    View child = getChildAt(1);
    this.pages[1] = child;
    this.pages[2] = getChildAt(2);
  }


  @Override
  public boolean onInterceptTouchEvent(MotionEvent event){
	  boolean interceptEvent=false;
	  int action=event.getAction();
	  // Once a drag has started, move events are intercepted at once.
	  boolean decision =action!=2||touchState==0;
	  if(decision)
	  {
		  float x;
		  int lastx;
		  switch(action&255){
		  case 0:
			  this.lastX = event.getX();
		      // A touch that lands while the scroller is still moving is taken over at once.
		      int scrolled= scroller.isFinished()?0:1;
		      this.touchState =scrolled;
		      break;
		  case 3:
		  case 1:
			  this.touchState = 0;
		      break;
		  case 2:
			  x = event.getX();
		      lastx=(int)(x -this.lastX);
		      int absLastx=Math.abs(lastx);
		      if(absLastx>this.touchSlop)
		      {
		    	  this.touchState = 1;
			      this.lastX = x;
		      }
		      break;
		  }
		  int state=this.touchState;
		  decision =state!=0;
		  if(decision){
			  interceptEvent=true;
		  }
	  }else{
		  interceptEvent=true;
	  }
	  return interceptEvent;
  }

  //布局 决定子视图的坐标
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
	    int childCount = getChildCount();
		int width = r - l;
		int height = b - t;
	    boolean isFirstLayout = firstLayout;

	    // Each child starts one width plus gap after the previous one: with width 1000 and gap 20
	    // the left edges are 0, 1020 and 2040.
	    int currentx = gap + width ;

	    for(int beginx=0,index=0;
		      index<childCount;
		      index+=1) {
		    	View childAt=getChildAt(index);
		    	childAt.layout(beginx, 0, beginx+width,height);
			    beginx+=currentx;
	    }

	    if(isFirstLayout) {
	    	    firstLayout = false;
		    	// Only the first layout jumps to the middle slot; later layouts keep the current
		    	// scroll.
		    	scrollTo(currentx,0);
	    }
  }

  //通过onMeasure 来测量所有的子视图
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
	  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	  int width = View.MeasureSpec.getSize(widthMeasureSpec);
	  int height = View.MeasureSpec.getSize(heightMeasureSpec);
	  int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
	  // Every child is measured to exactly this view's size.
	  int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

	  //循环调用 onMeasure
	  for (int i=0;i<getChildCount();i++)
		  getChildAt(i).measure(widthSpec, heightSpec);

  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {

    // The fling tracker sees every event before the switch; endDrag runs after it, so a fling
    // reported while the tracker handles the up event still finds touchState 1.
    this.tracker.onTouchEvent(event);
    float x = event.getX();
    switch (event.getAction() & 255)
    {
    case 0:
      beginDrag(x);
      break;
    case 3:
      cancelDrag();
      break;
    // Up only releases the tracker and resets the state; unlike cancel, it starts no snap here.
    case 1:
      endDrag();
      break;
    case 2:
      onDrag(x);
    }
    return true;
  }

  public void setAdapter(ItemViewCallback adapter)
  {
    this.adapter = adapter;
  }

  public void setSelection(int position)
  {
    setCurrentPage(position, false);
  }

}
