package com.ralsavio.iteltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class StartUpTest extends AppTest {

    @Test
    public void freshInstallReachesStartUpScreen() throws Exception {
        Activity activity = startApp();
        assertTrue(activity instanceof ActivityStartUp);
    }

    @Test
    public void signInWithServerViewerOpensHome() throws Exception {
        MainActivityNew home = signIn(PHONE_92, PASSWORD_92);
        assertEquals("Home", home.categories.get(0).getName());
    }
}
