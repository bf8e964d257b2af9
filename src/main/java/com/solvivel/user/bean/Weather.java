/*
 * Mirrors a forecast JSON shape. A root holds one Data object, which holds a list of daily Record
 * entries whose fields are all display strings. Every class here is Serializable with a fixed
 * serialVersionUID, so serialized instances stay readable while the fields stay compatible.
 */
package com.solvivel.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 天气预报：data.forecast 依次为今天、明天、后天…
 */
public class Weather implements Serializable {
    private static final long serialVersionUID = 1L;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<Record> forecast;

        /**
         * Entries are in day order, so index 0 is today and index 1 is tomorrow.
         */
        public List<Record> getForecast() {
            return forecast;
        }
    }

    public static class Record implements Serializable {
        private static final long serialVersionUID = 1L;
        private String date;
        /**
         * The temperature keeps its label and unit inside the text, so getting a number out needs
         * parsing.
         */
        private String high;//如"高温 17℃"
        private String low;//如"低温 7℃"
        private String fx;//风向
        private String fl;//风力
        private String type;//天气
        private String notice;

        public String getDate() {
            return date;
        }

        public String getHigh() {
            return high;
        }

        public String getLow() {
            return low;
        }

        public String getFx() {
            return fx;
        }

        public String getFl() {
            return fl;
        }

        public String getType() {
            return type;
        }

        public String getNotice() {
            return notice;
        }
    }
}
