/*
 * Describes one template item as a type string plus a nested DataBean, each behind getters and
 * setters. DataBean holds the content, two separate fields named option and options, style,
 * textWeight, legend, textAlign and imgTempIndex, all private with accessors. It also has a public
 * degree that starts at -1. The outer toString prints the type and the DataBean's toString, which
 * lists every field except degree.
 */
package com.tencent.banma.model;

public class StampItemDetailBean {

    private DataBean data;
    private String type;

    public DataBean getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StampItemDetailBean{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static, so a DataBean can be built on its own without an outer StampItemDetailBean instance.
     */
    public static  class DataBean {

        private String content;
        /**
         * options and option are separate fields with their own accessors, so setting one leaves
         * the other unchanged.
         */
        private String options;
        private String style;
        private String option;
        private String textWeight;
        private String legend;
        private String textAlign;
        /**
         * Stays 0 until set, which reads the same as an explicit index of 0.
         */
        private int imgTempIndex;
        /**
         * Public with no accessor; -1 is what an instance holds until code assigns degree
         * directly.
         */
        public int degree = -1;

        public String getContent() {
            return content;
        }

        public int getImgTempIndex() {
            return imgTempIndex;
        }

        public String getLegend() {
            return legend;
        }

        public String getOption() {
            return option;
        }

        public String getOptions() {
            return options;
        }

        public String getStyle() {
            return style;
        }

        public String getTextAlign() {
            return textAlign;
        }

        public String getTextWeight() {
            return textWeight;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImgTempIndex(int imgTempIndex) {
            this.imgTempIndex = imgTempIndex;
        }

        public void setLegend(String legend) {
            this.legend = legend;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public void setOptions(String options) {
            this.options = options;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setTextAlign(String textAlign) {
            this.textAlign = textAlign;
        }

        public void setTextWeight(String textWeight) {
            this.textWeight = textWeight;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "content='" + content + '\'' +
                    ", options='" + options + '\'' +
                    ", style='" + style + '\'' +
                    ", option='" + option + '\'' +
                    ", textWeight='" + textWeight + '\'' +
                    ", legend='" + legend + '\'' +
                    ", textAlign='" + textAlign + '\'' +
                    ", imgTempIndex=" + imgTempIndex +
                    '}';
        }
    }
}
