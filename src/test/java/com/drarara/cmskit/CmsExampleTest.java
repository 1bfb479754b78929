package com.drarara.cmskit;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.CmsExample;

/** Runs the cmskit example (stubserver.CmsExample) against the stub server and prints what it read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library does not need the app's Application
public class CmsExampleTest {

    @Test
    public void exampleRunsEveryCall() throws Exception {
        List<String> out = CmsExample.run(RuntimeEnvironment.getApplication());
        assertEquals(11, out.size());
        assertTrue(out.get(3), out.get(3).startsWith("download equal: true"));
        assertTrue(out.get(9), out.get(9).contains("cmskit example log line"));
        assertTrue(out.get(10), out.get(10).contains("cmskit example log file"));
    }
}
