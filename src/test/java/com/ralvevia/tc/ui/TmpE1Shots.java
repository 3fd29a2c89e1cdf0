package com.ralvevia.tc.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpE1Shots {
    @Test
    public void run() throws Exception {
        stubs.server.StubServer.start();
        new com.ralvevia.llyt.GameExample().platformLogin();
    }
}
