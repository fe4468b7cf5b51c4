/*
 * Holds a parsed "project/discover" reply: a hasMore flag and rows. Each row is an entry with
 * text, location, image count, list cover JSON text, praise and visit counts, creation time, the
 * viewer's praise flag and its author. Setters exist only for praiseCount and praised, so a row
 * can show a praise or unpraise locally without reloading. Because the count is a string, updating
 * it means parse, adjust and format back.
 */
package com.tencent.banma.model;

import java.util.List;

/**
 * 广场/关注图记列表 (project/discover)
 */
public class StampDisResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int flag returned as is; callers decide from it whether to fetch another page.
         */
        private int hasMore;
        private List<ResultBean> result;

        public int getHasMore() {
            return hasMore;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {
            private String id;
            private String title;
            private String description;
            private String gpsText;
            private String imageCount;
            /**
             * JSON array text of image urls.
             */
            private String listCover;
            private String praiseCount;
            private String visitCount;
            /**
             * Epoch seconds as text.
             */
            private String createdAt;
            private int praised;
            private UserBean user;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getGpsText() {
                return gpsText;
            }

            public String getImageCount() {
                return imageCount;
            }

            /**
             * Returns raw JSON array text; the caller parses it into urls.
             */
            public String getListCover() {
                return listCover;
            }

            public String getPraiseCount() {
                return praiseCount;
            }

            /**
             * Takes the new count as text. Example: "12" is parsed to 12, 1 is added, and "13" is
             * passed here.
             */
            public void setPraiseCount(String praiseCount) {
                this.praiseCount = praiseCount;
            }

            public String getVisitCount() {
                return visitCount;
            }

            /**
             * The value is in seconds; multiply by 1000 before passing it to millisecond-based
             * APIs.
             */
            public String getCreatedAt() {
                return createdAt;
            }

            public int getPraised() {
                return praised;
            }

            /**
             * Should be changed together with setPraiseCount so the flag and the count shown stay
             * consistent.
             */
            public void setPraised(int praised) {
                this.praised = praised;
            }

            public UserBean getUser() {
                return user;
            }

            /**
             * A separate type from StampDetailResBean's UserBean even though it has the same
             * fields.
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
}
