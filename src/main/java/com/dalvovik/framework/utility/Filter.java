/*
 * Base class for predicates: subclasses decide filter(obj) and may read the optional Param given
 * to the constructor.
 */
package com.dalvovik.framework.utility;

public abstract class Filter
{

    protected Object Param;
    
    public Filter(){
    	
    }

    public Filter(Object param)
    {
        Param = param;
    }

    public abstract boolean filter(Object obj);
}
