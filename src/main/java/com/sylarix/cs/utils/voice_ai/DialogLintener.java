/*
 * Callback that receives a string type code and a string payload.
 */
package com.sylarix.cs.utils.voice_ai;

public interface DialogLintener {
    public void setLintener(String type,String json);
}
