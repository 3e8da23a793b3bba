/*
 * Maps a Volley error to a fixed negative integer code used for logging and analytics, with -1 for
 * anything not matched.
 */
package com.brimemex.onesdk.onesdkcommon.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class LibVolleyErrorCode {

    public static final int NOCONNECTIONERROR = -2;
    public static final int NETWORKERROR = -3;
    public static final int SERVERERROR = -4;
    public static final int TIMEOUTERROR = -5;
    public static final int AUTHFAILUREERROR = -6;
    public static final int PARSEERROR = -7;
    public static final int DEFAULT_VOLLEY_ERROR = -1;


    /**
     * The order of checks matters: NoConnectionError is a subclass of NetworkError, so it is
     * tested first to get -2 rather than -3. A null error matches no instanceof test and yields
     * -1.
     */
    public static int getVolleyErrorCode(VolleyError error) {
        if (error instanceof NoConnectionError) {
            return NOCONNECTIONERROR;
        } else if (error instanceof NetworkError) {
            return NETWORKERROR;
        } else if (error instanceof ServerError) {
            return SERVERERROR;
        } else if (error instanceof TimeoutError) {
            return TIMEOUTERROR;
        } else if (error instanceof AuthFailureError) {
            return AUTHFAILUREERROR;
        } else if (error instanceof ParseError) {
            return PARSEERROR;
        } else {
            return DEFAULT_VOLLEY_ERROR;
        }

    }
}
