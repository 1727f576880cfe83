/*
 * Formats an amount with thousands grouping and two decimals, so 1234567.5 becomes 1,234,567.50;
 * null returns null.
 */
package com.dalvovik.framework.utility;

import java.text.DecimalFormat;

public class RMBHelper {
	
	public static String toDotFormat(Double amount) {
		
        if (amount == null) {

            return null;
        }
        DecimalFormat df = new DecimalFormat("###,###,##0.00");

        return df.format(amount);
    }

}
