/*
 * Plain bean for the four text fields of one address-table line, filled by IPAddressHelper from
 * fields three to six. Every field starts null, and toString is built by BeanHelper.
 */
package com.dalvovik.framework.helper;

public class IPArea {

    private String country = null;
    
    public void setCountry(String country) {
        this.country = country;
    }
    
    public String getCountry(){
        return this.country;
    }
    
    private String province = null;
    
    public void setProvince(String province) {
        this.province = province;
    }
    
    public String getProvince() {
        return this.province;
    }
    
    private String city = null;
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public String getCity() {
        return this.city;
    }
    
    /**
     * Sixth field of the table line, stored as read.
     */
    private String bear = null;
        
    public void setBear(String bear) {
        this.bear = bear;
    }
    
    public String getBear() {
        return this.bear;
    }
    
    public String toString() {
        return BeanHelper.toString(this);
    }
}
