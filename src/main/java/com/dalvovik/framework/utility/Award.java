/*
 * Holds one prize entry for the draw in AwardUtil: its probability, its stock counts, a
 * comma-separated list of codes, and integer flags where only the value 1 means true. Each
 * instance has its own Random for picking a code.
 */
package com.dalvovik.framework.utility;

import java.util.Random;

public class Award {

	private Random r = new Random();

	private int id = 0;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	private double probability = 0;

	public void setProbability(double probability) {
		this.probability = probability;
	}

	public double getProbability() {
		return probability;
	}

	/**
	 * AwardUtil treats zero or less as unlimited stock and otherwise needs usedCount to be below
	 * it. Nothing in this class updates usedCount.
	 */
	private int totalCount = 0;

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	private int usedCount = 0;

	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}

	public int getUsedCount() {
		return usedCount;
	}

	private String description = null;

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	private String codes = null;

	public void setCodes(String codes) {
		this.codes = codes;
	}

	public String getCodes() {
		return codes;
	}
	
	public String getRandomCode(){
		// Every comma-separated entry has equal odds, so "3,7,8" gives each code a one-in-three
		// chance. An empty string returns an empty code, and a null value throws
		// NullPointerException.
		String[] codes = getCodes().split(",");
		int i = r.nextInt(codes.length);
		return codes[i];
	}
	
	private int defaultFlag = 0;
	
	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}
	
	public int getDefaultFlag() {
		return defaultFlag;
	}
	
	public boolean isDefault(){
		if(1 == getDefaultFlag())
			return true;
		return false;
	}
	
	private int nowFlag = 0;
	
	public void setNowFlag(int nowFlag) {
		this.nowFlag = nowFlag;
	}
	
	public int getNowFlag() {
		return nowFlag;
	}
	
	public boolean isNow(){
		if(1 == getNowFlag())
			return true;
		return false;
	}
	
	/**
	 * The two flags are not included.
	 */
	public String toString(){
		StringBuffer desc = new StringBuffer();;
		desc.append(new StringBuilder("[id=")
			.append(getId()).append(";codes=")
			.append(getCodes()).append(";totalCount=")
			.append(getTotalCount()).append(";usedCount=")
			.append(getUsedCount()).append(";probability=")
			.append(getProbability()).append(";description=")
			.append(getDescription()).append("]").toString());
		return desc .toString();
	}
}
