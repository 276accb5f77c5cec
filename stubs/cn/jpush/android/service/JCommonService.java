// Stand-in for cn.jpush.android.service.JCommonService of JPush/JCore (not served by the registry):
// the service JPush keeps its connection in; the app subclasses it and declares it in the manifest.
// The stand-in has no server connection, so the service offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
