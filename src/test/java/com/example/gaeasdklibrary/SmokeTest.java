package com.example.gaeasdklibrary;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends SdkTestBase {
    @Test
    public void initThenLogin() throws Exception {
        launch();
        closePopups();
        login("alice");
        assertEquals(java.util.Arrays.asList(0, 1), codes());
    }

    @Test
    public void secondRunStartsFresh() throws Exception {
        launch();
        closePopups();
        login("bob");
        assertEquals(java.util.Arrays.asList(0, 1), codes());
        try {
            activity.sysExiyGame();
            throw new AssertionError("no exit");
        } catch (ExitCalled expected) {
        }
    }
}
