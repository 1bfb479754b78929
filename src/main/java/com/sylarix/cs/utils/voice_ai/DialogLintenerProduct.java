/*
 * Callback that receives a string type code and a ProductEntity.
 */
package com.sylarix.cs.utils.voice_ai;

public interface DialogLintenerProduct {
    public void setLintener(String type,ProductEntity productEntity);
}
