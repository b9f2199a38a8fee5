package com.obsadex.android.guopi.wordcloud;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.core.BaseColorView;
import com.obsadex.android.guopi.activities.SizeAwareLayout;
import com.obsadex.android.guopi.activities.SizeListener;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.Collections;

public class WordCloudLayout extends LinearLayout implements SizeListener {

	protected Animator.AnimatorListener animatorListener = new CloudAnimatorListener(this);
	private SizeAwareLayout cloudCanvas = null;
	private LinearLayout cloudContainer = null;
	private ArrayList usedRects = new ArrayList();
	private ArrayList bubblePool = new ArrayList();
	static int expectedAnimations = 0;
	static int finishedAnimations = 0;
	String lastQuery = "";
	
	static int countFinished() {
		return finishedAnimations++;
	}
	
    ArrayList words = new ArrayList();
	protected View.OnClickListener clickListener = new SearchClickListener(this);
	private ImageButton searchIcon = null;
	private FrameLayout searchBox = null;
	EditText searchText = null;
	protected View.OnKeyListener keyListener = new SearchKeyListener(this);
	static ImageButton refreshButton = null;
	private int[] palette;
	private RelativeLayout headerLayout;
	private LinearLayout searchRow = null;
	private ImageButton spareButton = null;
	private TextView titleText = null;
	protected ValueAnimator.AnimatorUpdateListener updateListener = new AlphaUpdateListener(this);
	
	protected int colorAt(int i) {
		return palette[i];
	}
	
	protected ObjectAnimator fadeIn(WordBubbleView wbv, float toAlpha, int duration) {
		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(wbv, "alpha", toAlpha);
		Interpolator interpolator = new DecelerateInterpolator();
		alphaAnimation.setTarget(wbv);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setInterpolator(interpolator);
		alphaAnimation.setFloatValues(wbv.getAlpha(), toAlpha);
		alphaAnimation.addUpdateListener(updateListener);
		alphaAnimation.addListener(animatorListener);
		return alphaAnimation;
	}
	
	protected TextView createTitle(float size, int color, boolean light) {
		TextView view = new TextView(getContext());
		view.setTextSize(size);
		view.setTextColor(color);
		view.setAlpha(0.7f);
		
		Typeface typeface;
		typeface = light ? 
				FontLoader.load("roboto/roboto-light.ttf", getContext()) :
					FontLoader.load("roboto/roboto-thin.ttf", getContext());
		
		view.setTypeface(typeface);

		view.setSingleLine(false);
		return view;
	}
	
	protected WordBubbleView createBubble(float x, float y, int color, String label) {
		WordBubbleView wbv = getCircle();
		wbv.setup(x, y, color, label, -1);
		return wbv;
	}
	
	protected WordBubbleView createSizedBubble(float x, float y, int color, String label, float size) {
		WordBubbleView wbv = getCircle();
		wbv.setup(x, y, color, label, size);
		return wbv;
	}
	
	protected String pickWord(int offset, ArrayList words) {
		String word = "";
		if (words == null || words.size() <= 0) {
			word = ((String)this.words.get(offset)).toLowerCase();
			return word;
		}
		boolean ok = false;
		while(ok == false) {
			int rand = (int) (Math.random() * (this.words.size() - 1));
			word = ((String)this.words.get(rand)).toLowerCase();
			for(int q = 0; q < words.size(); q++) {
				if (((String)words.get(q)).compareToIgnoreCase(word) == 0) {
					return word;
				}
			}
		}
		return word;
	}

    public WordCloudLayout(Context context) {
        super(context);
		buildLayout();
    }
	
	@Override
	public void onSizeAvailable() {
		buildCloud(null);
	}

	/**
	 * Remembers a rectangle on screen as already occupied by a view. This
	 * prevents future views from stacking over this space.
	 */
	protected void recordRect(Rect rect) {
		usedRects.add(rect);
	}
	
	/**
	 * Puts a bubble view back in the pool for re-use later.
	 */
	protected void recycleBubble(WordBubbleView wbv) {
		wbv.setAlpha(0.0f);
		bubblePool.add(wbv);
	}
	
    public void buildCloud(String search) {
    	// Ensure that the refresh button does not get hit twice
		refreshButton.setAlpha(0.3f);
		refreshButton.setEnabled(false);
		// Wipe the canvas blank before starting to create new view
		for(int x = 0; x < cloudCanvas.getChildCount(); x++) {
			View child = cloudCanvas.getChildAt(x);
			if (child instanceof WordBubbleView) {
				Canvas c = new Canvas();
				c.drawColor(Color.TRANSPARENT);
				((WordBubbleView)child).draw(c);
				recycleBubble((WordBubbleView)child);
				cloudCanvas.draw(c);
				cloudCanvas.removeViewAt(x);
			}
		}
		cloudCanvas.removeAllViews();
		usedRects.clear();
		float w = cloudCanvas.getWidth();
		float h = cloudCanvas.getHeight();
		float bounds = w * h;
		float currentArea = 0;
		int buffer = GuopiActivity.scalePx(100);
		int wid = (int) (Math.random() * (words.size() - 1));
		int colorIndex = (int) (Math.random() * (palette.length - 1));
		AnimatorSet set = new AnimatorSet();
	    ArrayList animations = new ArrayList();
	    // If the user is searching for a given word, find that word in the
	    // given word bubbles and highlight them.
	    ArrayList searchHits = null;
	    if (search != null && search.length() > 0) {
	    	searchHits = matchingWords(search);
	    }
	    // Numbers the bubbles that get placed on the canvas.
	    int created = 1;
	    // Becomes true once every search hit has been shown.
	    boolean justCreatedSearched = false;
	    // Index of the next search hit to show.
	    int searchIndex = 0;
		while(currentArea < bounds) {
			// Pick a random spot, keeping a margin from the edges.
			float ox = (float) (buffer + (Math.random() * (w - buffer * 2)));
			float oy = (float) (buffer + (Math.random() * (h - buffer * 2)));
			colorIndex++;
			if (colorIndex > palette.length - 1) colorIndex = 0;
			wid++;
			if (wid > words.size() - 1) wid = 0;
			View mark = null;
			boolean tookHit = false;
			// Here we choose the kind of bubble to show for the word or
			// phrase. While searching, the bubbles show the search hits
			// first, the very first one in a larger size.
			if (justCreatedSearched == false && search != null && search.length() > 0) {
				String searchItem;
				if (searchHits == null || searchHits.size() <= 0 || justCreatedSearched == true) {
					searchItem = pickWord(wid, searchHits).toUpperCase();
				} else {
					searchItem = ((String)searchHits.get(searchIndex)).toUpperCase();
					searchIndex++;
					tookHit = true;
					if (searchIndex > searchHits.size() - 1) {
						justCreatedSearched = true;	 // No more hits, the next bubbles are regular ones.
					}
				}
				if (searchIndex == 1) {
					mark = createSizedBubble(ox, oy, colorAt(colorIndex), searchItem, 28);
				} else {
					mark = createBubble(ox, oy, colorAt(colorIndex), searchItem);
				}
			} else {
				mark = createBubble(ox, oy, colorAt(colorIndex), ((String)words.get(wid)).toUpperCase());
			}
			Rect markRect = new Rect();
			// Get the circle bounding rectangle from an eyeballed radius
			int irWid = (int) ((float)((float)(ox - (((WordBubbleView)mark).getRadius() / 1.3f))));
			int irHei = (int) ((float)((float)(oy - (((WordBubbleView)mark).getRadius() / 1.3f))));
			markRect.set(irWid, 
					irHei, 
					(int)( ((float)((float)ox + (((WordBubbleView)mark).getRadius() / 1.3f)))), 
					(int)( ((float)((float)oy + (((WordBubbleView)mark).getRadius() / 1.3f)))));
			currentArea += (markRect.width() * markRect.height());
			// Only draw the mark if it does not intersect another existing mark
			if (overlapsUsed(markRect) == false) {
				cloudCanvas.addView(mark, 0);
				recordRect(markRect);
				animations.add(fadeIn((WordBubbleView)mark, 1.0f, (int)(250 + (Math.random() * 550))));
				expectedAnimations = created;
				created++;
			} else {
				if (tookHit) {
					// Retry this search hit at another spot.
					searchIndex--;
					justCreatedSearched = false;
				}
				continue;
			}
		}
		if (animations.size() > 0) {
			Collections.reverse(animations);
			set.playSequentially(animations);
			set.start();
		}
    }
    
    protected ArrayList matchingWords(String search) {
    	String foundItem = "";
    	ArrayList matches = new ArrayList();
    	// Find words we can match based on the search term.
    	for(int i = 0; i < words.size(); i++) {
    		String item = ((String)words.get(i)).toLowerCase();
    		if (item.equalsIgnoreCase(search)) {
    			foundItem = item;
    			continue;
    		}
    		if (item.startsWith(search.toLowerCase()) 
    			|| item.indexOf(search.toLowerCase()) > -1) {
    			matches.add(item.toUpperCase());
    		}
    	}
    	Collections.shuffle(matches);
    	// Put the exact match, if any, at the top of the list.
		if (foundItem.length() > 0) {
			matches.add(0, foundItem);
		}
		return matches;
    }
    
	protected boolean overlapsUsed(Rect rect) {
		boolean found = false;
		for(int x = 0; x < usedRects.size(); x++) {
			if (Rect.intersects((Rect) usedRects.get(x), rect)) {
				found = true;
			}
		}
		return found;
	}
    
    protected void setup() {
    	onSetup();
    }

    protected void buildLayout() {
    	int seventyFive = GuopiActivity.scalePx(20);
    	int sixty = GuopiActivity.scalePx(15);
    	
    	FrameLayout frame = new FrameLayout(getContext());
    	LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT,
    			LinearLayout.LayoutParams.MATCH_PARENT);
    	frame.setLayoutParams(frameParams);
    	frame.setBackgroundColor(Color.DKGRAY);
    	BaseColorView colored = new BaseColorView(getContext());
    	LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT,
    			LinearLayout.LayoutParams.MATCH_PARENT);
    	colored.setLayoutParams(colorParams);
    	frame.addView(colored);
    	
    	LinearLayout all = new LinearLayout(getContext());
    	all.setOrientation(VERTICAL);
    	all.setLayoutParams(new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT,
    			LinearLayout.LayoutParams.MATCH_PARENT));
    	
    	headerLayout = new RelativeLayout(getContext());
    	RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT,
    			LinearLayout.LayoutParams.WRAP_CONTENT);
    	headerLayout.setPadding(seventyFive, seventyFive, seventyFive, 0);
    	headerLayout.setLayoutParams(headerLayoutParams);
    	
    	ImageView gratitudeImage = new ImageView(getContext());
    	gratitudeImage.setId(101);
    	gratitudeImage.setImageResource(R.drawable.backer_logo);
    	RelativeLayout.LayoutParams gratitudeImageParams =
    	            new RelativeLayout.LayoutParams(
    	                    GuopiActivity.scalePx(100),
    	                    GuopiActivity.scalePx(100));
    	gratitudeImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    	gratitudeImage.setLayoutParams(gratitudeImageParams);
    	
    	titleText = createTitle(40f, Color.WHITE, true);
    	titleText.setId(102);
    	titleText.setPadding(seventyFive, seventyFive / 2, seventyFive, 0);
    	RelativeLayout.LayoutParams titleTextParams =
    	            new RelativeLayout.LayoutParams(
    	                    RelativeLayout.LayoutParams.MATCH_PARENT,
    	                    RelativeLayout.LayoutParams.WRAP_CONTENT);
    	titleTextParams.addRule(RelativeLayout.RIGHT_OF, gratitudeImage.getId());
    	titleText.setLayoutParams(titleTextParams);

    	TextView subtext = createTitle(20f, Color.WHITE, false);
    	subtext.setId(103);
    	subtext.setPadding(seventyFive, 0, seventyFive, 0);
    	subtext.setText(ResourceUtils.getString(getContext(), R.string.shoutouts_message));
    	RelativeLayout.LayoutParams subtextParams =
    	            new RelativeLayout.LayoutParams(
    	                    RelativeLayout.LayoutParams.MATCH_PARENT,
    	                    RelativeLayout.LayoutParams.WRAP_CONTENT);
    	subtextParams.addRule(RelativeLayout.BELOW, titleText.getId());
    	subtextParams.addRule(RelativeLayout.RIGHT_OF, gratitudeImage.getId());
    	subtext.setLayoutParams(subtextParams);
    	
    	// Search controls
    	searchRow = new LinearLayout(getContext());
    	searchRow.setOrientation(HORIZONTAL);
    	searchRow.setId(100);
    	RelativeLayout.LayoutParams searchLayoutParams =
    	            new RelativeLayout.LayoutParams(
    	                    RelativeLayout.LayoutParams.MATCH_PARENT,
    	                    RelativeLayout.LayoutParams.WRAP_CONTENT);
    	searchLayoutParams.addRule(RelativeLayout.BELOW, subtext.getId());
    	searchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    	searchRow.setLayoutParams(searchLayoutParams);
    	searchRow.setPadding(0, GuopiActivity.scalePx(30), 0, 0);
    	
    	searchBox = new FrameLayout(getContext());
    	LinearLayout.LayoutParams searchBoxParams = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT,
    			GuopiActivity.scalePx(50));
    	searchBoxParams.weight = 1.0f;
    	searchBoxParams.gravity = Gravity.CENTER_VERTICAL;
    	searchBox.setLayoutParams(searchBoxParams);
	    
	    searchText = new EditText(getContext());
	    LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT, 
	    		GuopiActivity.scalePx(50));
   		searchParams.setMargins(0, GuopiActivity.scalePx(5), GuopiActivity.scalePx(40), GuopiActivity.scalePx(5));
	    searchText.setCursorVisible(true);
	    searchText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		searchText.setHint(ResourceUtils.getString(getContext(), R.string.shoutouts_search_find_name));
		searchText.setHorizontallyScrolling(true);
	    searchText.setLayoutParams(searchParams);
	    searchText.setTextColor(Color.rgb(255, 255, 255));
	    searchText.setTextSize(22);
	    searchText.setSingleLine(true);
	    searchText.setPadding(GuopiActivity.scalePx(50), GuopiActivity.scalePx(5), GuopiActivity.scalePx(10), GuopiActivity.scalePx(5));
	    Drawable bg = getResources().getDrawable(R.drawable.chameleon_edittext);
		bg.setAlpha(51);
		searchText.setBackgroundDrawable(bg);
	    searchText.setTypeface(FontLoader.load("roboto/roboto-light.ttf", getContext()));
	    searchText.setOnKeyListener(keyListener);
	    
	    searchIcon = new ImageButton(getContext()); // Find icon
	    searchIcon.setLayoutParams(new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.WRAP_CONTENT, 
	    		LinearLayout.LayoutParams.WRAP_CONTENT));
	    searchIcon.setImageResource(R.drawable.dashboardmanager_input_search_icon);
	    searchIcon.setPadding(sixty, (int)(sixty * 1.15f), sixty, sixty);
	    searchIcon.setBackgroundColor(Color.argb(0, 0, 0, 0));
	    searchBox.addView(searchText);
	    searchBox.addView(searchIcon);
	    
	    refreshButton = new ImageButton(getContext());
	    refreshButton.setImageResource(R.drawable.ic_action_refresh);
	    refreshButton.setBackgroundColor(Color.argb(0,0,0,0));
	    LinearLayout.LayoutParams searchButtonParams = new LinearLayout.LayoutParams(
	    		GuopiActivity.scalePx(40), 
	    		GuopiActivity.scalePx(40));
	    searchButtonParams.gravity = Gravity.CENTER_VERTICAL;
	    searchButtonParams.setMargins((int)(seventyFive / 2), 0, 0, 0);
	    refreshButton.setLayoutParams(searchButtonParams);
	    refreshButton.setPadding(seventyFive, seventyFive, seventyFive, seventyFive);
	    refreshButton.setOnClickListener(clickListener);
	    refreshButton.setAlpha(0.6f);
	    
    	searchRow.addView(searchBox);
    	searchRow.addView(refreshButton);
    	// End search controls
    	
    	cloudContainer = new LinearLayout(getContext());
    	cloudContainer.setLayoutParams(new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT,
    			LinearLayout.LayoutParams.MATCH_PARENT));
    	
    	cloudCanvas = new SizeAwareLayout(getContext());
    	LinearLayout.LayoutParams cloudCanvasParams = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT,
    			LinearLayout.LayoutParams.MATCH_PARENT);
    	cloudCanvas.setLayoutParams(cloudCanvasParams);
    	cloudCanvas.setListener(this);
    	cloudContainer.addView(cloudCanvas);
    	
    	headerLayout.addView(gratitudeImage);
    	headerLayout.addView(subtext);
    	headerLayout.addView(titleText);
    	headerLayout.addView(searchRow);
    	
    	all.addView(headerLayout);
    	all.addView(cloudContainer);
    	
    	frame.addView(all);
    	this.addView(frame);
    	initPalette();
    	setup();
    }
    
    protected void initPalette() {
    	palette = new int[9];
    	palette[0] = Color.rgb(226, 53, 21);
		palette[1] = Color.rgb(220, 183, 43);
		palette[2] = Color.rgb(21, 159, 226);
		palette[3] = Color.rgb(24, 214, 212);
		palette[4] = Color.rgb(13, 139, 233);
		palette[5] = Color.rgb(178, 42, 198);
		palette[6] = Color.rgb(183, 240, 56);
		palette[7] = Color.rgb(227, 216, 44);
		palette[8] = Color.rgb(206, 74, 91);
    }

	public void onSetup() {
	}
    
    protected WordBubbleView getCircle() {
    	if (bubblePool.size() == 0) {
    		return new WordBubbleView(getContext());
    	} else {
    		return (WordBubbleView) bubblePool.remove(0);
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Rebuild the cloud unless the hardware keyboard is plainly shown or hidden
        if (newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO
                && newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES) {
            buildCloud(lastQuery);
        }
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    }
}
