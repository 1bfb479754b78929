/*
 * Four int codes, 0 to 3, which are implicitly public static final.
 */
package com.sylarix.cs.utils.tts;

/**
 * 发送到主线程的变量标识
 */
public interface MainHandlerConstant {

    final int PRINT = 0;

    final int UI_CHANGE_INPUT_TEXT_SELECTION = 1;

    final int UI_CHANGE_SYNTHES_TEXT_SELECTION =2;
    
    final int INIT_SUCCESS = 3;
}
