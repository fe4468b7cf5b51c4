/*
 * Holds a parsed "project/detail" reply for one entry: title, template name, top image, location,
 * visibility, praise and visit counts, whether the viewer has praised it, the praiser list and the
 * author. options and content arrive as JSON text inside the reply, so readers must parse them a
 * second time, options into OptionsBean. Only PraiseBean implements Serializable; the outer types
 * do not.
 */
package com.tencent.banma.model;

import java.io.Serializable;
import java.util.List;

/**
 * 图记详情 (project/detail)。DataBean is handed to the detail page as JSON, so it keeps the
 * server's fields.
 */
public class StampDetailResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The class has no setters, so a parsed detail is read-only apart from its PraiseBean entries.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String tname;
        private String topimg;
        private String gpsText;
        /**
         * "2" public, "0" only me.
         */
        private String status;
        /**
         * JSON object text, see OptionsBean.
         */
        private String options;
        /**
         * JSON array text of StampItemDetailBean.
         */
        private String content;
        private String praiseCount;
        private String visitCount;
        private int praised;
        private List<PraiseBean> praise;
        private UserBean user;

        public String getTitle() {
            return title;
        }

        public String getTname() {
            return tname;
        }

        public String getTopimg() {
            return topimg;
        }

        public String getGpsText() {
            return gpsText;
        }

        /**
         * status is a String here, while ListImageTypeBean uses an int for the same values, so
         * compare with "2".equals(getStatus()) rather than a number.
         */
        public String getStatus() {
            return status;
        }

        /**
         * Returns raw JSON object text. Parse it into OptionsBean to read titleDispaly.
         */
        public String getOptions() {
            return options;
        }

        /**
         * Returns raw JSON array text; each element must be parsed separately.
         */
        public String getContent() {
            return content;
        }

        /**
         * Counts are strings and must be parsed before any arithmetic.
         */
        public String getPraiseCount() {
            return praiseCount;
        }

        public String getVisitCount() {
            return visitCount;
        }

        public int getPraised() {
            return praised;
        }

        public List<PraiseBean> getPraise() {
            return praise;
        }

        public UserBean getUser() {
            return user;
        }

        public static class OptionsBean {
            private String titleDispaly;

            public String getTitleDispaly() {
                return titleDispaly;
            }
        }

        /**
         * Serializable so the praiser list can be put into a Bundle. The setters let code build an
         * entry locally instead of getting it only from parsed JSON.
         */
        public static class PraiseBean implements Serializable {
            private String uid;
            private String nickname;
            private String headimgurl;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public void setHeadimgurl(String headimgurl) {
                this.headimgurl = headimgurl;
            }
        }

        /**
         * The author of the entry. It is a separate type from StampDisResBean's UserBean even
         * though the fields match, so the two cannot be used in place of each other.
         */
        public static class UserBean {
            private String id;
            private String nickname;
            private String headimgurl;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }
        }
    }
}
