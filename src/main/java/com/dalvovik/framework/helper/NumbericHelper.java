/*
 * Converts a value of unknown type to a primitive int, long or double, and returns the caller's
 * default for null or for any type it does not test. Each converter checks the same wrapper and
 * big-number types in the same order and uses that type's own narrowing. Text goes through
 * StringHelper.parseDouble, with the default passed along, and the result is then cast.
 */
package com.dalvovik.framework.helper;

import java.math.BigDecimal;
import java.math.BigInteger;

public class NumbericHelper {

	public static int getIntValue(Integer in,int defaultValue)
	{
		if(in==null)
		{
			return defaultValue;
		}
		else
	    {
			return in.intValue();
		}
	  }
	
	/**
	 * Types not tested here, such as Short, Byte or Boolean, fall through to the default. Long and
	 * BigInteger keep only their low 32 bits, so 4294967297 gives 1.
	 */
	public static int getIntValue(Object in,int defaultValue)
	{
		if(in==null)
		{
			return defaultValue;
		}
		else if(in instanceof BigDecimal)
	    {
			System.out.println("1");
			return ((BigDecimal)in).intValue();
		}
		else if (in instanceof Long)
		{
			System.out.println("2");
			return ((Long) in).intValue();
		}
		else if(in instanceof Integer)
	    {
			System.out.println("3");
			return (Integer)in;
		}
		else if(in instanceof String)
	    {
			System.out.println("4");
			// The cast from double truncates toward zero, so a parse result of 12.7 gives 12 and
			// -12.7 gives -12. Values beyond the int range clamp to Integer.MAX_VALUE or
			// Integer.MIN_VALUE.
			return (int)StringHelper.parseDouble((String)in,defaultValue);
		}
		else if(in instanceof Double)
	    {
			System.out.println("5");
			return ((Double)in).intValue();
		}
		else if(in instanceof Float)
	    {
			System.out.println("6");
			return ((Float)in).intValue();
		}
		else if(in instanceof BigInteger)
	    {
			return ((BigInteger)in).intValue();
		}
		else
		{
			return defaultValue;
		}
	}
	
	/**
	 * Despite its name, this overload takes and returns long, and only null maps to the default.
	 */
	public static long getIntValue(Long in,long defaultValue)
	{
		if(in==null)
		{
			return defaultValue;
		}
		else
	    {
			return in.longValue();
		}
	  }
	
	public static long getLongValue(Object in,long defaultValue)
	{
		if(in==null)
	    {
			return defaultValue;
		}
		else if(in instanceof BigDecimal)
	    {
			return ((BigDecimal)in).longValue();
		}
		else if (in instanceof Long)
		{
			return ((Long) in).longValue();
		}
		else if(in instanceof Integer)
        {
        	return ((Integer)in).longValue();
        }
		else if(in instanceof String)
	    {
			return (long)StringHelper.parseDouble((String)in,defaultValue);
		}
		else if(in instanceof Double)
	    {
			return ((Double)in).longValue();
		}
		else if(in instanceof Float)
	    {
			return ((Float)in).longValue();
		}
		else if(in instanceof BigInteger)
	    {
			return ((BigInteger)in).longValue();
		}
		else
		{
			return defaultValue;
		}
	}
	
	public static double getDoubleValue(Object in,double defaultValue)
	{
		if(in==null)
	    {
			return defaultValue;
		}
		else if(in instanceof BigDecimal)
	    {
			return ((BigDecimal)in).doubleValue();
		}
		else if (in instanceof Long)
		{
			return ((Long) in).doubleValue();
		}
		else if(in instanceof Integer)
        {
        	return ((Integer)in).doubleValue();
        }
		else if(in instanceof String)
	    {
			return StringHelper.parseDouble((String)in,defaultValue);
		}
		else if(in instanceof Double)
	    {
			return ((Double)in).doubleValue();
		}
		else if(in instanceof Float)
	    {
			return ((Float)in).doubleValue();
		}
		else if(in instanceof BigInteger)
	    {
			return ((BigInteger)in).doubleValue();
		}
		else
		{
			return defaultValue;
		}
	}
	
}
