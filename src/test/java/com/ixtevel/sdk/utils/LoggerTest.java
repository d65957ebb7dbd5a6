/*
 * Tests Logger's file output under Robolectric. Each test deletes today's log file first, then
 * drives Logger with debug mode on or off and checks the file's existence or its lines. Debug
 * lines carry no level label, while warning and error lines do; null or empty messages and
 * debug-off calls create no file at all.
 */
package com.ixtevel.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixtevel.sdk.classes.IxteVel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private File logFile;

    @Before
    public void setUp() {
        // The file name carries today's date. Deleting it first makes the line count and existence
        // checks see only this test's writes.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        logFile = new File(Environment.getExternalStorageDirectory(), "ixtevel/log-" + date + ".txt");
        logFile.delete();
    }

    @Test
    public void debugModeAppendsTimestampedLines() throws Exception {
        // Debug mode is process-wide state, so each test sets it rather than relying on an earlier
        // test.
        IxteVel.getInstance().setDebugMode(true);
        Logger.logDebug("one");
        Logger.logWarning("two");
        Logger.logError("three");

        List<String> lines = Files.readAllLines(logFile.toPath());
        assertEquals(3, lines.size());
        // Matches an HH:mm:ss.SSS time and a colon before the text, for example "09:15:02.431:
        // one".
        String time = "\\d{2}:\\d{2}:\\d{2}\\.\\d{3}: ";
        assertTrue(lines.get(0), lines.get(0).matches(time + "one"));
        assertTrue(lines.get(1), lines.get(1).matches(time + "Warning: two"));
        assertTrue(lines.get(2), lines.get(2).matches(time + "Error: three"));
    }

    @Test
    public void writesNothingWithDebugModeOff() {
        IxteVel.getInstance().setDebugMode(false);
        Logger.logDebug("one");
        Logger.logWarning("two");
        Logger.logError("three");
        // With debug mode off, not even an empty file is created.
        assertFalse(logFile.exists());
    }

    @Test
    public void dropsNullAndEmptyMessages() {
        IxteVel.getInstance().setDebugMode(true);
        // Null and empty messages are dropped at each level, so the file never appears.
        Logger.logDebug(null);
        Logger.logWarning("");
        Logger.logError(null);
        assertFalse(logFile.exists());
    }
}
