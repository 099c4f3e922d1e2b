package com.daltefen.inurse.model.bean;

import com.daltefen.inurse.base.BaseBean;

/**
 * Answer of the update check: the newest version and where to get it.
 */
public class AppBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int versionCode;
        private String title;
        private String content;
        /**
         * 0: optional update, otherwise forced.
         */
        private int upgrade;
        private String urlAddr;

        public int getVersionCode() {
            return versionCode;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getUpgrade() {
            return upgrade;
        }

        public String getUrlAddr() {
            return urlAddr;
        }
    }
}
