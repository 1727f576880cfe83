/*
 * Numeric address interval address1..address2 with both ends inclusive, ordered so that
 * Arrays.binarySearch can find the table range holding a one-point key.
 */
package com.dalvovik.framework.helper;

public class IPRange implements Comparable {

    private long address1 = 0;
    
    public void setAddress1(long address1) {
        this.address1 = address1;
    }

    public long getAddress1() {
        return this.address1;
    }

    private long address2 = 0;

    public void setAddress2(long address2) {
        this.address2 = address2;
    }

    public long getAddress2() {
        return this.address2;
    }

    public String toString() {
        return BeanHelper.toString(this);
    }

    /**
     * With this range 10..20, a key 15..15 or 10..10 gives 0, a key 5..5 gives 1, and a key 25..25
     * or any non-IPRange gives -1.
     */
    public int compareTo(Object in) {
        if(in instanceof IPRange) {
            IPRange range =  (IPRange)in;
            if(range.getAddress1()>=getAddress1() &&  range.getAddress2()<=getAddress2()) {
                return 0;
            } else {
                if(range.getAddress1()<getAddress1()) {
                    return 1;
                } else if(range.getAddress2()>getAddress2()) {
                    return -1;
                }
            }
        } 
        return -1;
    }
}
