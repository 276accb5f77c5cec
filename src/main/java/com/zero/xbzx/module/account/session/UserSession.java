package com.zero.xbzx.module.account.session;

import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.socket.SocketManager;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the running session that is not stored: screen flags and values derived from the
 * stored profile (UserPrefs) and the server clock offset. The stored profile itself is UserPrefs.
 */
public class UserSession {

    private static volatile boolean inWalletPage;
    private static volatile boolean inAbilityTest;
    private static volatile boolean subjectSelectable;
    private static volatile boolean countdownCancelRequested;

    /**
     * Current server time: local time minus the offset BaseDataBinder stores from each answer.
     */
    public static long getServerTime() {
        return System.currentTimeMillis() - UserPrefs.getCloudTime();
    }

    /**
     * When data was last brought up to date from the server: the last socket connect.
     */
    public static long getRefreshTime() {
        return SocketManager.getInstance().lastConnectTime;
    }

    /**
     * The data version the server configuration was stored with.
     */
    public static int getServerVersion() {
        return StudentPrefs.getVersionCode();
    }

    public static int getLocalVersion() {
        return ConfigFacade.getVersionCode();
    }

    /**
     * Query for the study page: the stored education and grade.
     */
    public static Map<String, String> getStudyParams() {
        Map<String, String> params = new HashMap<>();
        params.put("education", UserPrefs.getEducation());
        params.put("grade", UserPrefs.getGrade());
        return params;
    }

    public static void setInWalletPage(boolean inWalletPage) {
        UserSession.inWalletPage = inWalletPage;
    }

    public static void setInAbilityTest(boolean inAbilityTest) {
        UserSession.inAbilityTest = inAbilityTest;
    }

    public static void setSubjectSelectable(boolean subjectSelectable) {
        UserSession.subjectSelectable = subjectSelectable;
    }

    /**
     * One shared request to stop a running countdown; the timer that sees it clears it.
     */
    public static boolean isCountdownCancelRequested() {
        return countdownCancelRequested;
    }

    public static void setCountdownCancelRequested(boolean requested) {
        countdownCancelRequested = requested;
    }
}
