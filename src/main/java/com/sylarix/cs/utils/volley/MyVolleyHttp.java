/*
 * Callback that receives a response body and a status string from VolleyHttp.
 */
package com.sylarix.cs.utils.volley;

public interface MyVolleyHttp {
    void onSucceed(String response, String isSucceed);
}
