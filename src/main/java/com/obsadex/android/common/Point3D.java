/*
 * Serializable, cloneable integer point with x, y and z; z has no setter and no constructor
 * argument, so it stays 0.
 */
package com.obsadex.android.common;

import java.io.Serializable;

public class Point3D implements Serializable, Cloneable 
{
	private int x;
	private int y;
	private int z;
	public Point3D(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	
	public Object clone() 
	{
		Point3D clone = new Point3D(x, y);
		return clone;
	}	
	
	/**
	 * Only an object of exactly this class with the same x, y and z is equal; subclasses never
	 * compare equal.
	 */
	public boolean equals(Object other) 
	{		
	    if (other == null) 
	    {
	      return false;
	    }

	    if (other == this) 
	    {
	      return true;
	    }

	    if (other.getClass() != getClass()) 
	    {
	      return false;
	    }

	    Point3D otherPoint = (Point3D) other;
	    if (otherPoint.x == this.x && otherPoint.y == this.y && otherPoint.z == this.z) 
	    {
	      return true;
	    }
	    return false;
	}	
	
	/**
	 * Formats as "x,y,z", for example "3,4,0".
	 */
	@Override
	public String toString()
	{
		return x + "," + y + "," + z; 
	}
}
