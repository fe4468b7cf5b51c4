/*
 * Holds a parsed "user/list" reply. data wraps a hasMore flag and a list of user rows, each with
 * id, nickname, avatar url, signature, project count and a followed flag. Only the rows implement
 * Parcelable, so a single row can be put into an Intent or Bundle; the outer wrappers cannot.
 * setFollowed is the only setter, so followed is the one row value that can change after parsing.
 */
package com.tencent.banma.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 关注/粉丝列表 (user/list)
 */
public class AttentionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int flag from the server, returned as is. Callers test it themselves to decide
         * whether to load another page.
         */
        private int hasMore;
        private List<ResultBean> result;

        public int getHasMore() {
            return hasMore;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean implements Parcelable {
            private String id;
            private String nickname;
            private String headimgurl;
            private String signature;
            /**
             * The count arrives as text; convert it before doing arithmetic.
             */
            private String projectCount;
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

            public String getProjectCount() {
                return projectCount;
            }

            public int getFollowed() {
                return followed;
            }

            public void setFollowed(int followed) {
                this.followed = followed;
            }

            /**
             * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
             * reordering a field must change both methods, or values shift into the wrong fields.
             */
            protected ResultBean(Parcel in) {
                id = in.readString();
                nickname = in.readString();
                headimgurl = in.readString();
                signature = in.readString();
                projectCount = in.readString();
                followed = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(nickname);
                dest.writeString(headimgurl);
                dest.writeString(signature);
                dest.writeString(projectCount);
                dest.writeInt(followed);
            }

            @Override
            public int describeContents() {
                // 0 means the parcel holds no file descriptors.
                return 0;
            }

            /**
             * Android finds this field by its exact name and modifiers when it rebuilds rows from
             * a Parcel, so it must stay public static final and named CREATOR.
             */
            public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
                @Override
                public ResultBean createFromParcel(Parcel in) {
                    return new ResultBean(in);
                }

                @Override
                public ResultBean[] newArray(int size) {
                    // Returns an array of the requested size filled with nulls; Parcel fills it
                    // in.
                    return new ResultBean[size];
                }
            };
        }
    }
}
