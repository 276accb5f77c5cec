// Stand-in for tv.danmaku.ijk.media.exo2.Exo2PlayerManager of GSYVideoPlayer 7.x's exo2 module
// (com.shuyu:gsyVideoPlayer-exo2, not served by the registry): the app only names the class when it
// picks the player kind; the stand-in player does not use ExoPlayer.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
