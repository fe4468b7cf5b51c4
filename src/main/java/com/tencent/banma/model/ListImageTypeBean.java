/*
 * Holds a parsed "project/list" reply for one user. data holds a hasMore flag and rows, each with
 * text, location, cover, image count, praise and visit counts, update time and visibility status.
 * All three levels implement Serializable, so the whole reply or a single row can go into a
 * Bundle. Any field type added later must also be Serializable, or writing the object throws
 * NotSerializableException.
 */
package com.tencent.banma.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的图记列表 (project/list)
 */
public class ListImageTypeBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * An int flag returned as is; callers decide from it whether to request another page.
         */
        private int hasMore;
        private List<ResultBean> result;

        public int getHasMore() {
            return hasMore;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean implements Serializable {
            private String id;
            private String title;
            private String description;
            private String gpsText;
            private String cover;
            /**
             * JSON array text of image urls.
             */
            private String listCover;
            /**
             * Counts are strings; parse them before any arithmetic, since Integer.parseInt throws
             * on an empty or null value.
             */
            private String imageCount;
            private String praiseCount;
            private String visitCount;
            /**
             * Epoch seconds as text.
             */
            private String updatedAt;
            /**
             * 2 public, 0 only me.
             */
            private int status;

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

            public String getCover() {
                return cover;
            }

            public String getListCover() {
                // Returns the raw JSON text; the caller parses it into a list of urls.
                return listCover;
            }

            public String getImageCount() {
                return imageCount;
            }

            public String getPraiseCount() {
                return praiseCount;
            }

            public String getVisitCount() {
                return visitCount;
            }

            /**
             * The value is in seconds, so multiply by 1000 for millisecond APIs such as Date.
             * Example: "1500000000" becomes 1500000000000 ms.
             */
            public String getUpdatedAt() {
                return updatedAt;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
