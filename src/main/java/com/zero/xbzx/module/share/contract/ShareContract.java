package com.zero.xbzx.module.share.contract;

/**
 * The targets of a share sheet, and its closing.
 */
public interface ShareContract {

    interface ShareActionListener {
        void shareToWechatFriend();

        void shareToWechatTimeline();

        void shareToQqFriend();

        void shareToQqZone();

        void copyLink();

        /**
         * The sheet closed, whether or not a target was chosen.
         */
        void onShareDismiss();
    }
}
