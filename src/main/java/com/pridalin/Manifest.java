/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.pridalin;

public final class Manifest { 
    public static final class permission {
        public final static String enjoy = "getui.permission.GetuiService.com.enjoy";
    }
}
