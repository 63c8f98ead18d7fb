/*
 * Bundles load parameters as public fields: a ParamsEntity of request strings, a list of video
 * URLs and an isReal flag.
 */
package com.lanvifen.studentshd.entity;

import java.util.ArrayList;

public class RaceLoadParamsEntity {
    public ParamsEntity data;
    public ArrayList<String> videoUrls;
    public boolean isReal;

    /**
     * A non-static inner class, so new instances need an enclosing RaceLoadParamsEntity.
     */
    public class ParamsEntity {
        public String req_type;        //请求类型
        public String load_type;       //下载加载类型
        public String mid = "-1";      //模考id
        public String test_type;       //检测题型
        public String pid;
        public String sid;
        public String rid;
        public String title;
    }
}
