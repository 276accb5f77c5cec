// Stand-in for com.shuyu.gsyvideoplayer.cache.CacheFactory of GSYVideoPlayer 7.x (com.shuyu:gsyVideoPlayer-java,
// not served by the registry): records the cache manager class the app chose. The stand-in player keeps
// no cache, so the choice does not change playback.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {

    private static Class<?> sCacheManager;

    public static void setCacheManager(Class<?> cacheManager) {
        sCacheManager = cacheManager;
    }
}
