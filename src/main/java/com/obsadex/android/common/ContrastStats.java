/*
 * Holds what ContrastCalculator.analyzePalette produces: the minimum, maximum and average
 * contrast, the sampling step, the mix ratio and the text color.
 */
package com.obsadex.android.common;

import android.graphics.Color;

public class ContrastStats {		
		
		private double avg = 0.0;		
		private double max = 0.0;		
		private double min = 0.0;
		private int step = 0;
		
		/**
		 * Fraction from 0 to 1 as returned by stepsToContrast.
		 */
		private float ratio = 0;
		private int textColor = Color.TRANSPARENT;
		
		private String label = null;						
		
		public ContrastStats(double min,double max,double avg)
		{
			this.min = min;
			this.max = max;
			this.avg = avg;
			this.textColor = Color.TRANSPARENT;
			this.ratio = 0;
		}
		
		/**
		 * Leaves every number at zero and the text color transparent.
		 */
		public ContrastStats()
		{
			
		}
		
		public double getMin() {
			return min;
		}	
		
		public void setRatio(float ratio) {
			this.ratio = ratio;
		}

		public void setStep(int step) {
			this.step = step;
		}

		public float getRatio() {
			return ratio;
		}

		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}
	};
