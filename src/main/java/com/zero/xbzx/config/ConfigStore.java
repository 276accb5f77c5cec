/*
 * Holds the parsed app config in one static field and models its JSON shape as nested Serializable
 * classes that Gson fills by field name. ConfigLoader stores the parsed result through setConfig
 * and getConfig hands it back. AgreementUrls turns relative page names into full URLs through
 * ConfigFacade, so its getters need the provider set.
 */
package com.zero.xbzx.config;

import java.io.Serializable;
import java.util.List;

public class ConfigStore implements Serializable {

    /**
     * Static, so one value is shared process-wide and Java serialization of a ConfigStore does not
     * carry it; null until setConfig runs.
     */
    public static AppConfig config;

    public static AppConfig getConfig() {
        return config;
    }

    public static void setConfig(AppConfig config) {
        ConfigStore.config = config;
    }

    /**
     * Field names are the JSON keys, so renaming one leaves it at its default after parsing
     * without any error.
     */
    public class AppConfig implements Serializable {

        public String appName;
        public String appChannel;
        public TabBar tab;
        public SundryConfig sundry;
        public StudyConfig study;
        public AgreementUrls agreement;
        public GuideIcons guide;
        /**
         * The JSON key online maps to FeatureSwitches and skeleton to OnlineInfo, so the field
         * names, not the types, must match the asset.
         */
        public FeatureSwitches online;
        public OnlineInfo skeleton;

        public class SundryConfig implements Serializable {

            public String company;
            public String aboutIcon;
            public String aboutVideoUrl;
            public String offcialQQ;
            public String offcialWX;
            public String qcodeStudent;
            public String servicePhone;
            public String textNor;
            public String splashLogo;
            public String waiter;
            public String whyJoinGroup;
            public String askVideoUrl;
            public String shareSucQrcode;
            public boolean myRobotShow;
            public boolean starPlanOpen;
        }

        public class TabBar implements Serializable {

            public TabItem study;
            public TabItem course;
            public TabItem online;
            public TabItem together;
            public TabItem my;
        }

        /**
         * One tab's entry from the JSON; int and boolean fields default to 0 and false and strings
         * to null when the key is absent.
         */
        public class TabItem implements Serializable {

            public int index;
            public boolean show;
            public String icon;
            public String selectIcon;
            public String text;
            public String checkedTabBgColor;
        }

        public class GuideIcons implements Serializable {

            public String oneIcon;
            public String twoIcon;
            public String threeIcon;
        }
    }

    /**
     * Each getter prefixes ConfigFacade.getStatementBaseUrl to the stored page name, so a vipRule
     * of vip.html gives the statement base followed by vip.html; a missing name appends the text
     * null.
     */
    public class AgreementUrls implements Serializable {

        public String baseUrl;
        public String childPrivacy;
        public String lawClause;
        public String noPwdPay;
        public String privacy;
        public String refundProtocol;
        public String superVipBuy;
        public String userGuidance;
        public String vipRule;

        /**
         * When isAndroid10 holds, the configured childPrivacy is ignored and a fixed page name is
         * used; getPrivacy and getUserGuidance follow the same rule.
         */
        public String getChildPrivacy() {
            if (ConfigFacade.isAndroid10()) {
                return ConfigFacade.getStatementBaseUrl() + "privacyStatementAiChild.html";
            }
            return ConfigFacade.getStatementBaseUrl() + childPrivacy;
        }

        public String getLawClause() {
            return ConfigFacade.getStatementBaseUrl() + lawClause;
        }

        public String getNoPwdPay() {
            return ConfigFacade.getStatementBaseUrl() + noPwdPay;
        }

        public String getPrivacy() {
            if (ConfigFacade.isAndroid10()) {
                return ConfigFacade.getStatementBaseUrl() + "privacyStatementAi.html";
            }
            return ConfigFacade.getStatementBaseUrl() + privacy;
        }

        public String getRefundProtocol() {
            return ConfigFacade.getStatementBaseUrl() + refundProtocol;
        }

        public String getSuperVipBuy() {
            return ConfigFacade.getStatementBaseUrl() + superVipBuy;
        }

        public String getUserGuidance() {
            if (ConfigFacade.isAndroid10()) {
                return ConfigFacade.getStatementBaseUrl() + "XBProtocolAi.html";
            }
            return ConfigFacade.getStatementBaseUrl() + userGuidance;
        }

        public String getVipRule() {
            return ConfigFacade.getStatementBaseUrl() + vipRule;
        }
    }

    public class FeatureSwitches implements Serializable {

        public boolean aiArithmeticShow;
        public boolean aiCorrectShow;
        public boolean reportShow;
        public boolean bannerReportShow;
        public boolean teacherInfoShow;
        public boolean xsqsShow;
    }

    public class OnlineInfo implements Serializable {

        public String online;
    }

    /**
     * items keeps the JSON array order; each StudyItem has an askType code, tab labels and an
     * ItemDrawer with colour, icon and explanation text.
     */
    public class StudyConfig implements Serializable {

        public List<StudyItem> items;
        public String likeTeacher;
        public String groupItemWaiter;

        public class StudyItem implements Serializable {

            public int askType;
            public String tab;
            public String tabTitle;
            public ItemDrawer drawer;

            public class ItemDrawer implements Serializable {

                public String rippleColor;
                public String icon;
                public String explain;
                public String explainHint;
            }
        }
    }
}
