package com.zero.xbzx.student;

import com.zero.xbzx.MainApp;
import com.zero.xbzx.config.BackendOverride;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.StudentConfigProvider;

/**
 * The student app's Application (the manifest names it). It sets the student provider before
 * MainApp starts anything that reads ConfigFacade.
 */
public class MainApplication extends MainApp {

    /**
     * The channel version that the login answer gives; StudentConfigProvider reports it and the
     * main screen reads it.
     */
    public static int channelVersion;

    // Set as the class loads, ahead of any component (the push receivers read ConfigFacade in
    // their static initialisers).
    static {
        ConfigFacade.setProvider(BackendOverride.wrap(new StudentConfigProvider()));
    }
}
