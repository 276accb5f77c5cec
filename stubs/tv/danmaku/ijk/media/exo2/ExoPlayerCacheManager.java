// Stand-in for tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager of GSYVideoPlayer 7.x's exo2 module
// (com.shuyu:gsyVideoPlayer-exo2, not served by the registry): the app only names the class when it
// picks the cache kind; the stand-in player keeps no cache.
package tv.danmaku.ijk.media.exo2;

public class ExoPlayerCacheManager {
}
