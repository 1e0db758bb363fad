package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {

    @Test
    public void startInitialisesTheSdkAndTellsTheGame() {
        assertTrue(console.front() instanceof GYMainActivity);
        assertEquals(1, sent("OnInit").size());
    }
}
