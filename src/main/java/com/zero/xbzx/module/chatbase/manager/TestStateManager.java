/*
 * Two process-wide static flags that record whether the test's solution picture and explanation
 * video count as uploaded. They keep their value until a setter changes them, across screens and
 * tests.
 */
package com.zero.xbzx.module.chatbase.manager;

/**
 * 能力测试答题进度：解题过程图和讲解视频是否已上传。提交答案前两者都必须已上传。
 */
public class TestStateManager {

    private static boolean pictureUploaded;
    private static boolean videoUploaded;

    public static boolean isPictureUploaded() {
        return pictureUploaded;
    }

    public static void setPictureUploaded(boolean uploaded) {
        pictureUploaded = uploaded;
    }

    public static boolean isVideoUploaded() {
        return videoUploaded;
    }

    public static void setVideoUploaded(boolean uploaded) {
        videoUploaded = uploaded;
    }
}
