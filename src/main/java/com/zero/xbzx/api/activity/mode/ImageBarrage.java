package com.zero.xbzx.api.activity.mode;

/**
 * One barrage (bullet comment) on a group's work images (GroupImagesInfo.barrages, and the answer
 * of ReadWorkActivityApi.signBarrage / remarksBarrage). No screen of the app reads its fields yet.
 */
public class ImageBarrage {
}
