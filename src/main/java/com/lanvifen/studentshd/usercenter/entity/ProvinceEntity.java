/*
 * A three-level region tree: each ProvinceEntity holds its CityEntity list, each city holds its
 * CountyEntity list, and every level starts with an empty list rather than null.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProvinceEntity implements Serializable {
    private String id = "";
    private String name = "";
    private List<CityEntity> city = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityEntity> getCity() {
        return city;
    }

    public static class CityEntity implements Serializable {
        private String id = "";
        /**
         * Links the city back to its province by id, alongside the nesting that already places it
         * under one.
         */
        private String province_id = "";
        private String name = "";
        private List<CountyEntity> county = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getName() {
            return name;
        }

        public List<CountyEntity> getCounty() {
            return county;
        }

        public static class CountyEntity implements Serializable {
            private String id = "";
            /**
             * Likewise names the parent city by id; the tree can be walked downward through the
             * lists, and upward only by matching these ids.
             */
            private String city_id = "";
            private String name = "";

            public String getId() {
                return id;
            }

            public String getCity_id() {
                return city_id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
