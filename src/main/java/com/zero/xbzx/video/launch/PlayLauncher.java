/*
 * Opens PlayActivity for one video, packing its path, thumbnail path and app name into intent
 * extras. The static flag is process-wide state shared with the player screens.
 */
package com.zero.xbzx.video.launch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.video.videoplayer.view.PlayActivity;

public class PlayLauncher {

    /**
     * PlayActivity reads this before starting playback, and LandLayoutVideo sets it to false once
     * the user chooses to continue from its network dialog.
     */
    public static boolean allowMobileData = true;

    public static void startPlayer(Activity fromActivity,
                                   View view,
                                   String videoPath,
                                   String thumbPath,
                                   String appName) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        Intent intent = new Intent(fromActivity, PlayActivity.class);
        intent.putExtra("TRANSITION", true);
        if(videoPath.startsWith("http://")||videoPath.startsWith("https://")){
            intent.putExtra("video_file_path", videoPath);

        } else{
            intent.putExtra("video_file_path","file://"+ videoPath);

        }
        intent.putExtra("video_thumb_path", thumbPath);
        intent.putExtra("appName", appName);

        fromActivity.startActivity(intent);
    }
}
