package com.zero.xbzx.module.user.cache;

import com.zero.xbzx.module.avatar.AvatarProvider;

/**
 * Nicknames and avatars of students (the group's user), cached in the app's avatar store. A miss
 * starts a sync; "avatar_sync_finish" tells when it is done.
 */
public class UserCacheManager {

    /** Account type of a student in the avatar store. */
    private static final int STUDENT = 1;

    private static final UserCacheManager INSTANCE = new UserCacheManager();

    public static UserCacheManager getInstance() {
        return INSTANCE;
    }

    public void syncUser(String account) {
        AvatarProvider.getInstance().syncAvatar(account, STUDENT);
    }

    public String getNickname(String account) {
        return AvatarProvider.getInstance().getNickname(account, STUDENT);
    }

    public String getAvatar(String account) {
        return AvatarProvider.getInstance().getAvatar(account, STUDENT);
    }
}
