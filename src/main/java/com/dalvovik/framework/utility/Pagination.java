/*
 * Holds one page of rows together with the total row count across all pages. The constructor
 * derives the page count and the navigation flags once, and they stay fixed even if the list
 * changes later.
 */
package com.dalvovik.framework.utility;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Pagination
{
    
	private int totalCount = 0;
    private int pageCount = 0;
    private int rowCount = 0;
    private int pageMaxSize = 0;
    private int pageNumber = 0;
    private List list = null;
    private boolean isFirst = false;
    private boolean isLast = false;
    private boolean hasNext = false;
    private boolean hasPrevious = false;

    public static Pagination getEmptyInstance()
    {
        // A page size of 0 gives pageCount 0, so this instance reports isLast and isEmpty as true
        // and isFirst as false.
        return new Pagination(0, 0, 0, new LinkedList());
    }

    public Pagination(int totalCount, int pageMaxSize, int pageNumber, List list)
    {
        this.totalCount = totalCount;
        this.pageMaxSize = pageMaxSize;
        this.pageNumber = pageNumber;
        this.list = list == null ? new LinkedList() : list;
        // rowCount counts the rows on this page, while totalCount counts all rows.
        rowCount = this.list == null ? 0 : this.list.size();
        if(pageMaxSize==0)
        {
        	pageCount=0;
        }
        else
        {
	        // Ceiling division: 25 rows at 10 per page gives 3 pages.
	        if (totalCount % pageMaxSize == 0)
	            pageCount = totalCount / pageMaxSize;
	        else
	            pageCount = totalCount / pageMaxSize + 1;
	    }
        isFirst = this.pageNumber == 1;
        // An empty result counts as its own last page.
        isLast = (this.pageNumber == pageCount) || (pageCount == 0);
        // hasPrevious stays true one page past the end, so page 4 of 3 still offers a way back,
        // while hasNext and isLast are false.
        hasPrevious = (this.pageNumber > 1) && (this.pageNumber <= pageCount + 1);
        hasNext = this.pageNumber < pageCount;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public int getPageMaxSize()
    {
        return pageMaxSize;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public List getList()
    {
        return list;
    }

    public Object getRow(int row)
    {
        // The index is relative to this page, and an out-of-range row returns null instead of
        // throwing.
        if (row < 0 || row >= rowCount)
            return null;
        else
            return list.get(row);
    }

    public boolean isEmpty()
    {
        // Returns true when any count is zero, for example a nonzero total with an empty list on a
        // page past the end.
        if (totalCount == 0 || rowCount == 0 || list == null ||
            list.size() == 0 || pageCount==0)
            return true;
        else
            return false;
    }

    public Iterator iterator()
    {
        if (list == null)
            return null;
        else
            return list.iterator();
    }

    public boolean isFirst()
    {
        return isFirst;
    }

    public boolean isLast()
    {
        return isLast;
    }

    public boolean hasNext()
    {
        return hasNext;
    }

    public boolean hasPrevious()
    {
        return hasPrevious;
    }

    public String toString()
    {
    	StringBuffer desc = new StringBuffer();
        desc.append("[totalCount=").append(totalCount);
        desc.append(";pageCount=").append(pageCount);
        desc.append(";pageMaxSize=").append(pageMaxSize);
        desc.append(";pageNumber=").append(pageNumber);
        desc.append(";rowCount=").append(getRowCount());
        desc.append("]");
        return desc.toString();
    }
}
