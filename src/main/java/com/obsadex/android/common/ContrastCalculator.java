/*
 * Computes luminance-based contrast ratios between colors and summarizes how a palette contrasts
 * with a background. One lazily created instance holds three 256-entry tables that map each 8-bit
 * channel to its weighted share of linear luminance, so luminance costs three lookups and a sum.
 * analyzePalette scans the palette, picks black or white text for the background, and measures how
 * far an extreme palette color must be mixed toward that text color to reach a goal ratio.
 */
package com.obsadex.android.common;

import android.graphics.Color;

public class ContrastCalculator {

	private double[] redTable, greenTable, blueTable;	
	
	private static ContrastCalculator instance = null;
	
	protected ContrastCalculator()
	{
		initTables();
	}
	
	/**
	 * Creation happens under the class lock, so concurrent first calls get one shared instance.
	 */
	public static ContrastCalculator getInstance()
	{
		synchronized (ContrastCalculator.class) 
		{
			if(instance == null)
			{
				instance = new ContrastCalculator();
			}
			return instance;
		}
	}
	
	protected void initTables()
	{
		if(redTable == null || greenTable == null || blueTable == null)
		{
		 	double table[];		  	  
		  	table = new double[256];
		  	redTable = new double[256];
		  	greenTable = new double[256];
		  	blueTable = new double[256];

		  	for (int i = 0; i < 256; i++) 
		  	{
		  		// Raising the 0..1 channel to the power 2.2 approximates linear light; the three
		  		// weights sum to 1, so white maps to 1.0 and black to 0.
		  		table[i] = Math.pow(i / 255.0, 2.2);
		  		redTable[i] = 0.2126 * table[i];
		  		greenTable[i] = 0.7152 * table[i];
		  		blueTable[i] = 0.0722 * table[i];
		  	}
		}
	}
		
	protected double linearLuminance(int r,int g,int b)
	{		
		return redTable[r] + greenTable[g] + blueTable[b];
	}
	
	/**
	 * otherLum is an already computed linear luminance. The lighter side always goes on top, so
	 * results run from 1 to 21; white against black gives 1.05/0.05 = 21.
	 */
	public double contrastAgainst(int r,int g,int b,double otherLum)
	{
		double linearLum1 = linearLuminance(r,g,b);
		return (linearLum1 >= otherLum) ? (linearLum1 + 0.05) / (otherLum + 0.05) : (otherLum + 0.05) / (linearLum1 + 0.05);
	}
	
	public double contrastBetween(int r1,int g1,int b1,int r2,int g2,int b2)
	{
		double linearLum1 = linearLuminance(r1,g1,b1);
		double linearLum2 = linearLuminance(r2,g2,b2);
		return (linearLum1 >= linearLum2) ? (linearLum1 + 0.05) / (linearLum2 + 0.05) : (linearLum2 + 0.05) / (linearLum1 + 0.05);
	}
		
	
	public double contrastRatio(int colorA,int colorB)
	{
		int r1 = (colorA >> 16) & 0xff;
		int g1 = (colorA >> 8) & 0xff;
		int b1 = (colorA >> 0) & 0xff;
		
		int r2 = (colorB >> 16) & 0xff;
		int g2 = (colorB >> 8) & 0xff;
		int b2 = (colorB >> 0) & 0xff;
		return contrastBetween(r1, g1, b1, r2, g2, b2);
	}
	
	/**
	 * Mixes start toward mixTo in 1% steps until its contrast with bgColor reaches the goal or 100
	 * steps pass, and returns steps/100. Returns 0 when the stats minimum or start itself already
	 * meets the goal; if the first passing mix is 10%, the loop exits with i=11 and returns 0.11.
	 */
	public float stepsToContrast(ContrastStats stats,int mixTo,int start,int bgColor)
	{
		final double goal = (mixTo == Color.WHITE) ? 4.5 + 7.0 : 4.5;
		int i = 0;
		if(stats.getMin() < goal)
		{	
			double ratio = contrastRatio(start,bgColor);		
			while(ratio < goal && i < 100)
			{
				int lighter = ColorUtils.mixColors(start, mixTo, i);
				ratio = contrastRatio(lighter,bgColor);
				i++;
			}
		}
		return (float)i / 100.0f;		
	}
	
	public int luminance(int color)
	{
		return luma((color >> 16) & 0xff, (color >> 8) & 0xff, (color >> 0) & 0xff);
	}
	
	/**
	 * Integer weighted brightness from 0 to 255; white gives 255000/1000 = 255.
	 */
	public int luma(int r,int g,int b)
	{		
		return ((r * 299) + (g * 587) + (b * 114)) / 1000;
	}
	
	/**
	 * step must be at least 1 because the index advances only by it; step 2 samples entries 0, 2,
	 * 4 and so on. An empty palette keeps the defaults, with white as the brightest color and
	 * black as the darkest.
	 */
	public ContrastStats analyzePalette(int[] palette,int bgColor,int step)
	{			
		// defaults used for an empty palette
		double min=1,max=21,avg=11;
		int minL = 255;
		int maxL = 0;
		int maxLColor = Color.WHITE;
		int minLColor = Color.BLACK;	                                             
		
		if(palette.length > 0)
		{
			min = 21;
			max = 0;
			maxLColor = Color.BLACK;
			minLColor = Color.WHITE;
			double sum=0;
			long count=0;
			for(int i=0; i<palette.length; i+=step)
			{			
				int color = palette[i];     
				int ratioR = (color >> 16) & 0xff;
				int ratioG = (color >> 8) & 0xff;
				int ratioB = (color >> 0) & 0xff;
				double contrastRatio = contrastAgainst(ratioR,ratioG,ratioB,linearLuminance((bgColor >> 16) & 0xff,(bgColor >> 8) & 0xff,(bgColor >> 0) & 0xff) );
				if(contrastRatio < min)
				{
					min = contrastRatio;
				}
				if(contrastRatio > max)
				{
					max = contrastRatio;
				}
				
				// A color that raises the maximum is also tested as a new minimum in the same
				// pass.
				if(luminance(color) > maxL)
				{
					maxL = luminance(color);
					maxLColor = color;
				}										
				if(luminance(color) < minL)
				{
					minL = luminance(color);
					minLColor = color;
				}			
				sum += contrastRatio;
				count++;				
			}
			avg = sum / (double)count;  				
		}		
		int textColor = pickTextColor(bgColor);
		// Black text starts the mix from the brightest sampled color, white text from the darkest.
		int startColor = (textColor == Color.BLACK) ? maxLColor : minLColor;
		ContrastStats stats = new ContrastStats(min, max, avg);		
		stats.setRatio(stepsToContrast(stats, textColor, startColor, bgColor));
		stats.setTextColor(textColor);
		stats.setStep(step);
		return stats;
	}	
		
	/**
	 * Returns whichever of white or black contrasts more with the background; a tie goes to black.
	 */
	public int pickTextColor(int bgColorInt )
	{
		int r = (bgColorInt >> 16) & 0xff;
		int g = (bgColorInt >> 8) & 0xff;
		int b = (bgColorInt ) & 0xff;
		double whiteCR = contrastBetween(r, g, b, 0xff, 0xff, 0xff );
		double blackCR = contrastBetween(r, g, b, 0, 0, 0);		
		return whiteCR > blackCR ? Color.WHITE : Color.BLACK;
	}	
		
}
