// Stand-in for com.shuyu.gsyvideoplayer.player.PlayerFactory of GSYVideoPlayer 7.x
// (com.shuyu:gsyVideoPlayer-java, not served by the registry): records the player manager class the app
// chose. The stand-in always plays with android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<?> sPlayManager;

    public static void setPlayManager(Class<?> playManager) {
        sPlayManager = playManager;
    }
}
