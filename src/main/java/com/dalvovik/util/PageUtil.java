package com.dalvovik.util;

import java.util.List;

/**
 * One page of a query: the rows of the page, the offset of its first row, the page size and the
 * number of rows of the whole query.
 */
public class PageUtil<T> {

	/** offset of the first row of this page, from 0 */
	private long start;

	private long totalCount;

	private Long pageSize;

	private List<T> result;

	public PageUtil(long start, long totalCount, Long pageSize, List<T> result) {
		this.start = start;
		this.totalCount = totalCount;
		this.pageSize = pageSize;
		this.result = result;
	}

	public long getStart() {
		return start;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public Long getPageSize() {
		return pageSize;
	}

	public List<T> getResult() {
		return result;
	}

	/**
	 * Number of this page, from 1: start 20 with page size 10 is page 3. Without a page size there
	 * is only page 1.
	 */
	public long getCurrentPageNo() {
		if (pageSize == null || pageSize.longValue() <= 0) {
			return 1;
		}
		return start / pageSize.longValue() + 1;
	}
}
