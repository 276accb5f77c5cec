package com.zero.xbzx.module.purse.contract;

/**
 * What the wallet's share sheet offers.
 */
public interface ShareContract {

    interface ShareActionListener {
        void shareToWechat();

        void shareToQq();

        void copyLink();
    }

    /**
     * Does nothing for every choice; override the ones a screen offers.
     */
    class ShareActionAdapter implements ShareActionListener {
        @Override
        public void shareToWechat() {
        }

        @Override
        public void shareToQq() {
        }

        @Override
        public void copyLink() {
        }
    }
}
