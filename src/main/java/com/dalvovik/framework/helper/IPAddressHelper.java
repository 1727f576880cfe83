/*
 * Maps an IPv4 address to the area record of the table range that contains it. At class load the
 * classpath resource /ipaddress.txt is read line by line, each line as
 * "start;end;country;province;city;bear", into two parallel arrays in which areas[i] describes
 * ranges[i]. getIPArea binary searches ranges with IPRange.compareTo, so the resource lines must
 * be sorted by address with no overlaps. string2Long and long2String convert between the dotted
 * and the numeric forms.
 */
package com.dalvovik.framework.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IPAddressHelper {
    
    /**
     * Both arrays stay null if reading the resource throws an IOException.
     */
    private static IPRange[] ranges = null;
    
    private static IPArea[] areas = null;

    private static final Log logger = LogFactory.getLog(IPAddressHelper.class);

    static {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(IPAddressHelper.class.getResourceAsStream("/ipaddress.txt")));
            String data = null;
            List rangeList = new ArrayList();
            List areaList = new ArrayList();
            do {
                data = br.readLine();
                // reading stops at the first empty line or at the end of the data
                if(StringHelper.isEmpty(data)) break;
                String[] datas = data.toString().split(";");
                // Fields beyond the sixth are ignored, and lines with fewer than six are skipped.
                if(datas.length < 6) continue;
                IPRange range = new IPRange();
                IPArea area = new IPArea();
                range.setAddress1(string2Long(datas[0]));
                range.setAddress2(string2Long(datas[1]));
                area.setCountry(datas[2]);
                area.setProvince(datas[3]);
                area.setCity(datas[4]);
                area.setBear(datas[5]);
                rangeList.add(range);
                areaList.add(area);
            } while(data!=null);
            Object[] rangeObjs = rangeList.toArray();
            Object[] areaObjs = areaList.toArray();
            ranges = new IPRange[rangeObjs.length];
            // Both lists grew together, so they have the same length and matching indexes.
            areas = new IPArea[rangeObjs.length];
            for(int i =0;i<ranges.length;i++) {
                ranges[i] = (IPRange)rangeObjs[i];
                areas[i] = (IPArea)areaObjs[i];
            }
        } catch (IOException ioe) {
            logger.info("IOException:-->"+ioe.getMessage(),ioe);
        } finally {
            try {
                if(br!=null) br.close();
            } catch(IOException ioe) {
                logger.info("IOException:-->"+ioe.getMessage(),ioe);
            }
        }
        
    }
    
    public static IPArea getIPArea(String address) {
        IPRange range = new IPRange();
        long value = string2Long(address);
        range.setAddress1(value);
        range.setAddress2(value);
        int index = Arrays.binarySearch(ranges,range);
        if(index>=0) return areas[index];
        return null;
    }
    
    public static long string2Long(String address) {
        if(StringHelper.isEmpty(address)) return 0;
        String[] letters = address.split("\\.");
        if(letters.length <4 ) return 0;
        return StringHelper.parseLong(letters[0],0L)*256*256*256
        + StringHelper.parseLong(letters[1],0L)*256*256
        + StringHelper.parseLong(letters[2],0L)*256
        + (StringHelper.parseLong(letters[3],0L));
    }
    
    public static String long2String(long address) {
        long address1 = address/256;
        String d = String.valueOf(address - address1*256);
        long address2 = address1/256;
        String c = String.valueOf(address1-address2*256);
        long address3 = address2 / 256;
        String b = String.valueOf(address2-address3*256);
        String a = String.valueOf(address3);
        return a+"."+b+"."+c+"."+d;
    }
    
    public static void main(String[] args) {
        IPArea area = IPAddressHelper.getIPArea("203.0.113.206");
        System.out.println("area="+area);
        if(area!=null) {
            System.out.println("country="+area.getCountry());
            System.out.println("province="+area.getProvince());
            System.out.println("city="+area.getCity());
            System.out.println("bear="+area.getBear());            
        }                
    }
    
}
