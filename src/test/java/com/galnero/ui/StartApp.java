package com.galnero.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start command (README): the backend stand-in, then the app from its launcher intent under Robolectric,
 * each screen's texts printed and saved as target/screens/N-Screen.png, until the home screen is up.
 * Not one of the tests: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer backend = AppHost.startBackend();
        try {
            AppHost.launchToHome(true);
        } finally {
            backend.stop();
        }
    }
}
