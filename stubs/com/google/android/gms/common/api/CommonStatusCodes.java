// Stand-in for Google Play services' CommonStatusCodes: the code the app's code compares with.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
}
