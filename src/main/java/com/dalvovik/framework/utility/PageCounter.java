/*
 * Computes the range of page links around a page. Pages are grouped in blocks of size, and start
 * and end bound the block that holds pageNumber, clipped to pageCount. For 25 pages, page 12 and
 * size 10, the block is 11 to 20, with both previous and next set.
 */
package com.dalvovik.framework.utility;

/**
 * <p>
 * 标题: 分页计算器
 * </p>
 */
public class PageCounter
{
	private boolean hasPrevious = false;
	private boolean hasNext = false;
	private int start = 0;
	private int end = 0;

	public PageCounter(int pageCount, int pageNumber, int size)
	{
		int bigPageNumber = pageNumber % size == 0 ? pageNumber / size
				: (pageNumber / size) + 1;
		if (bigPageNumber > 1)
			hasPrevious = true;
		start = (bigPageNumber - 1) * size + 1;
		if (start < 0)
			start = 0;
		if (pageCount > (start + size - 1))
			hasNext = true;
		end = !hasNext ? pageCount : (size + start - 1);
	}

	public boolean hasPrevious()
	{
		return hasPrevious;
	}

	public boolean hasNext()
	{
		return hasNext;
	}

	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return end;
	}
}
