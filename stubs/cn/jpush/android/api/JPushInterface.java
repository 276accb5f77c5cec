// Stand-in for cn.jpush.android.api.JPushInterface of the JPush SDK (not served by the registry).
// There is no push server behind it: init gives this installation a registration id of its own
// (kept in the app's preferences, like JPush keeps the one its server assigns), alias calls store
// the alias and report the result to the app's JPushMessageReceiver, and no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    private static volatile boolean debugMode;
    private static volatile BasicPushNotificationBuilder defaultBuilder;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Registers this installation: the first call creates its registration id (a random hex
     * string), later calls keep it.
     */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        synchronized (JPushInterface.class) {
            if (prefs.getString(KEY_REGISTRATION_ID, null) == null) {
                byte[] bytes = new byte[9];
                new SecureRandom().nextBytes(bytes);
                StringBuilder id = new StringBuilder();
                for (byte b : bytes) {
                    id.append(String.format("%02x", b));
                }
                prefs.edit().putString(KEY_REGISTRATION_ID, id.toString()).commit();
            }
        }
    }

    /**
     * The id given by init; "" while this installation has not been registered.
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * Stores the alias, then broadcasts the result (error code 0) to the app's
     * JPushMessageReceiver.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        sendAliasResult(context, sequence, alias);
    }

    /**
     * Removes the alias, then broadcasts the result (error code 0, no alias) to the app's
     * JPushMessageReceiver.
     */
    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        sendAliasResult(context, sequence, null);
    }

    /**
     * Kept as the look of pushed notifications; none arrive through the stand-in.
     */
    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    private static void sendAliasResult(Context context, int sequence, String alias) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_OPERATION, JPushMessageReceiver.OPERATION_ALIAS);
        intent.putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_ALIAS, alias);
        intent.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
