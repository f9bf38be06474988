package com.galnero.ui;

import android.app.Activity;

import com.bravoza.lib.wechat.helper.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void launcherReachesHomeWithTokenSaved() throws Exception {
        Activity home = AppHost.launchToHome(false);
        assertTrue(home instanceof ActivityMain);
        assertNotNull(DataUtil.getKey("user.token"));
        assertEquals(1, backend.startCount());
    }
}
