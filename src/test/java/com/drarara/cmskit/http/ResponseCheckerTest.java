/*
 * Checks the three outcomes of ResponseChecker.responseCodeCheck on a parsed JSON body. Code 0
 * returns true, and 401 returns false after handing the given callback to the listener passed as
 * the second argument. Any other code, or no body at all, throws YcoreError. Each test sends a
 * body string through check and then looks at what the listener recorded or at the exception.
 */
package com.drarara.cmskit.http;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.drarara.cmskit.manage.YcoreError;
import com.drarara.cmskit.manage.token.TokenCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library does not need the app's Application
public class ResponseCheckerTest {
    /**
     * Records every callback the checker hands to the token listener. JUnit builds a new instance
     * for each test, so the list starts empty in each one.
     */
    private final List<TokenCallBack> asked = new ArrayList<>();
    private final TokenCallBack callBack = token -> { };

    private boolean check(String body) throws YcoreError {
        // A null body is passed as null rather than parsed, which reaches the missing-body branch.
        // The final 7 is the code the null-body test expects back from the thrown YcoreError.
        return ResponseChecker.responseCodeCheck(body == null ? null : JSON.parseObject(body), asked::add, callBack, 7);
    }

    @Test
    public void codeZeroIsSuccess() throws YcoreError {
        assertTrue(check("{\"code\":0,\"content\":\"SUCCESS\"}"));
        assertTrue(asked.isEmpty());
    }

    @Test
    public void code401HandsTheCallbackToTheTokenListener() throws YcoreError {
        assertFalse(check("{\"code\":401,\"message\":\"cms token timeout\"}"));
        assertSame(callBack, asked.get(0));
    }

    @Test
    public void otherCodesAndMissingBodyThrow() {
        try {
            check("{\"code\":902,\"message\":\"uploadId lost\"}");
            fail();
        } catch (YcoreError e) {
            assertEquals(902, e.getCode());
            assertEquals("uploadId lost", e.getMessage());
        }
        try {
            check(null);
            fail();
        } catch (YcoreError e) {
            assertEquals(7, e.getCode());
        }
    }
}
