/*
 * Holds a parsed place search or suggestion answer: a status and a list of places. Each place has
 * a title, an address, its distance from the search centre and a lat/lng location. status, data
 * and _distance have only getters; title, address and location can be replaced after parsing.
 */
package com.daltefen.inurse.map.tencent.sdk;

import java.util.List;

/**
 * Answer of the place search and suggestion requests; status 0 means success.
 */
public class TencentSearchBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One place of the answer; _distance is in metres, so 1500.0 means 1.5 km from the centre.
     */
    public static class DataBean {
        private String title;
        private String address;
        /**
         * Metres from the search centre.
         */
        private double _distance;
        private LocationBean location;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double get_distance() {
            return _distance;
        }

        public LocationBean getLocation() {
            return location;
        }

        public void setLocation(LocationBean location) {
            this.location = location;
        }

        /**
         * The place's coordinates as two doubles, latitude first.
         */
        public static class LocationBean {
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }
        }
    }
}
