package com.lanvifen.studentshd.entity;

import java.util.Map;

/**
 * type is "event" or "page"; maps carries the event parameters.
 */
public class ZhugeEntity {

    public String type; // event page
    public String event;//"统计事件名",
    public Map<String, String> maps;//"传参",

}
