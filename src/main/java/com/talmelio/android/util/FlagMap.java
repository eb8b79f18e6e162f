/*
 * Maps Integer bit-mask keys to Integer values in insertion order, turning the values into strings
 * and testing a given flag word against each key's mask.
 */
package com.talmelio.android.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class FlagMap extends LinkedHashMap {

     public FlagMap() {
         super();
     }

     public String[] getValueStrings() {
         Integer[] values = (Integer[]) values().toArray(new Integer[size()]);
         String[] valueStrings = new String[values.length];
         for (int i = 0; i < values.length; i++) {
             valueStrings[i] = StringUtils.asString(values[i].intValue());
         }
         return valueStrings;
     }

     /** Returns an array of booleans based on the flags enabled or disabled for this map */
     public boolean[] getFlagBits(int bitFlags) {
         Iterator iter = keySet().iterator();
         boolean[] flagBits = new boolean[size()];
         for (int i = 0; i < flagBits.length; i++) {
             // Bit i reflects the i-th inserted key: keys 1, 2, 4 with bitFlags 5 give true,
             // false, true, since 2 & 5 is zero.
             flagBits[i] = ((Integer)iter.next() & bitFlags) != 0;
         }
         return flagBits;
     }

}
