/*
 * Keeps, per string key, a ValueAnimator and two int values (intValues and counters) for one
 * IconItem. Each registered animator gets the same update listener, which asks the ItemStateHost
 * to refresh the item on every frame. All three maps are created only on their first put, so until
 * then getAnimator returns null and the int getters return -1. putAnimator replaces an existing
 * animator by cancelling it first. resetAll clears both int maps, then cancels and drops every
 * animator.
 */
package com.obsadex.android.guopi.home.content;

import android.animation.ValueAnimator;

import java.util.HashMap;
import java.util.Iterator;

public class AnimatorManager 
{
	private HashMap animators;
	private HashMap intValues;
	private HashMap counters;
	
	/**
	 * One listener instance is shared by all animators, so cancelAnimator can detach it by
	 * identity.
	 */
	private ValueAnimator.AnimatorUpdateListener updateListener = new AnimatorUpdateHandler(this);
	
	IconItem item;
	ItemStateHost controller;
	
	public AnimatorManager(IconItem item, ItemStateHost controller)
	{
		this.item = item;
		this.controller = controller;
	}
	
	/**
	 * Only putAnimator calls this, and it has already created the animators map.
	 */
	private void registerAnimator(String key, ValueAnimator animator)
	{
		animator.addUpdateListener(updateListener);
		animators.put(key, animator);
	}
	
	public ValueAnimator getAnimator(String key)
	{
		if(animators != null && animators.containsKey(key))
			return (ValueAnimator)animators.get(key);
		
		return null;
	}
	
	public void resetAll()
	{
		clearIntValues();
		clearCounters();
		cancelAll();
	}
	
	public void setIntValue(String key, int count)
	{	
		if(intValues == null)
			intValues = new HashMap(); 
		intValues.put(key, Integer.valueOf(count));
	}
	
	public void putAnimator(String key, ValueAnimator animator)
	{
		if(animators == null)
			animators = new HashMap();
		
		// When a key is replaced, the old animator is detached and cancelled so it stops driving
		// refreshes; the put that follows then overwrites the key.
		if(animators.containsKey(key))
			cancelAnimator(key, true);
		
		registerAnimator(key, animator);
		
	}
	
	public void cancelAnimator(String key, boolean remove)
	{
		if(animators != null && animators.containsKey(key))
		{
			ValueAnimator vc = (ValueAnimator)animators.get(key);
			// Detaching before cancelling means this animator no longer refreshes the item.
			vc.removeUpdateListener(updateListener);
			vc.cancel();
			if(remove)
				animators.remove(key);
		}
	}
	
	public int getIntValue(String key)
	{
		if(intValues != null && intValues.containsKey(key))
			return ((Integer)intValues.get(key)).intValue();
		
		// -1 stands for a missing key, so a stored value of -1 cannot be told apart from no value.
		return -1;
	}
	
	public void clearIntValues()
	{
		if(intValues != null)
			intValues.clear();
	}
	
	public void setCounter(String key, int count)
	{
		if(counters == null)
			counters = new HashMap(); 
		counters.put(key, Integer.valueOf(count));
	}
	
	public int getCounter(String key)
	{
		if(counters != null && counters.containsKey(key))
			return ((Integer)counters.get(key)).intValue();
		
		return -1;
	}
	
	public void clearCounters()
	{
		if(counters != null)
			counters.clear();
	}
	
	public void cancelAll()
	{
		if(animators != null)
		{
			synchronized(animators)
			{
				Iterator keyIter = animators.keySet().iterator();
				while(keyIter.hasNext())
				{
					String vk = (String)keyIter.next();
					// remove is false because removing from the map while iterating its keySet
					// would throw ConcurrentModificationException; the map is cleared after the
					// loop instead.
					cancelAnimator(vk, false);
				}
			}
			
			animators.clear();
		}
	}
	
	public boolean hasAnimator(String key)
	{
		return animators != null && animators.containsKey(key);
	}
	
}
