package com.zero.xbzx.api.activity.mode;

/**
 * The signed-in user's activity gift (xueba/activeUser/myGift). No screen of the app reads its
 * fields yet.
 */
public class AwaitActivityGiftInfo {
}
