/*
 * Holds a parsed "user/search" reply: a hasMore flag and user rows with id, nickname, avatar url,
 * signature and a followed flag. Unlike AttentionBean rows, these rows are neither Parcelable nor
 * Serializable and have no project count.
 */
package com.tencent.banma.model;

import java.util.List;

/**
 * 搜索用户结果 (user/search)
 */
public class SearchUserResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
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
            private String nickname;
            private String headimgurl;
            private String signature;
            private int followed;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getSignature() {
                return signature;
            }

            public int getFollowed() {
                return followed;
            }

            /**
             * The only setter, so followed is the one row value that can change after parsing.
             */
            public void setFollowed(int followed) {
                this.followed = followed;
            }
        }
    }
}
