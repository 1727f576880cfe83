/*
 * Produces random ints, strings and subsets from one shared java.util.Random. The Object subset
 * picks random indexes through the int overload, so the caller's object array is not reordered.
 * The string overload without a seed draws from the 62 ASCII letters and digits.
 */
package com.dalvovik.framework.helper;

import java.util.Random;

public class RandomHelper {
	
	private static Random r=new Random();
	
	/**
	 * 产生一个整数随机数，该随机数的范围是[0,max)
	 * @param max 指定随机数的范围（最大值）
	 * @return
	 */
	public static int nextInt(int max)
	{
		// Random.nextInt throws IllegalArgumentException when max is zero or negative.
		return r.nextInt(max);
	}
	
	/**
	 * 产生随机字符串
	 * @param length 字符串长度
	 * @param seed 种子
	 * @return
	 */
	public static String createRandomString(int length,String seed)
	{
		// Characters are drawn with replacement, so the result can repeat a character, and a seed
		// that lists a character twice doubles its odds.
		if(length<=0 || StringHelper.isEmpty(seed))
		{
			return null;
		}
		else
		{
			char[] c=new char[length];
			for(int i=0;i<length;i++)
			{
				int index=r.nextInt(seed.length());
				c[i]=seed.charAt(index);
			}
			return new String(c);
		}
	}
	
	public static String createRandomString(int length)
	{
		StringBuffer seed=new StringBuffer();
		seed.append("0123456789");
		seed.append("abcdefghijklmnopqrstuvwxyz");
		seed.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		return createRandomString(length,seed.toString());
	}
	
	public static int[] getRandomSubset(int[] set,int count)
	{
		if(count>set.length)
		{
			return set;
		}
		int[] tmp=new int[set.length];
		for(int i=0;i<set.length;i++)
		{
			tmp[i]=set[i];
		}
		// A partial Fisher-Yates shuffle works on the passed array itself, so its order changes.
		// With four items and count 2, one random item moves to the last slot, then one of the
		// first three moves to slot 2, and those two are returned.
		for(int i=0;i<count;i++)
		{
			int index=r.nextInt(set.length-i);
			int temp=set[index];
			set[index]=set[set.length-i-1];
			set[set.length-i-1]=temp;
		}
		int[] ret=new int[count];
		for(int i=0;i<count;i++)
		{
			ret[i]=set[set.length-i-1];
		}
		return ret;
	}
	
	public static Object[] getRandomSubset(Object[] set,int count)
	{
		if(count>set.length)
		{
			return set;
		}
		int[] tmp=new int[set.length];
		for(int i=0;i<tmp.length;i++)
		{
			tmp[i]=i;
		}
		
		int[] ret=getRandomSubset(tmp,count);
		Object[] r=new Object[ret.length];
		for(int i=0;i<r.length;i++)
		{
			r[i]=set[ret[i]];
		}
		return r;
	}
	
	public static void main(String[] args)
	{
		String[] set=new String[20];
		for(int i=0;i<set.length;i++)
		{
			set[i]=String.valueOf(i);
		}
		Object[] ret=RandomHelper.getRandomSubset(set,20);
		for(int i=0;i<ret.length;i++)
		{
			System.out.print(ret[i]+",");
		}
	}
}
