/*
 * Models a smart-practice overview: whether a target score is set and its value, whether a
 * calculated score exists, a title, running counts of exercises and wrong questions, the exercise
 * types and the target scores to choose from. Unlike the homework beans it is not Serializable and
 * adds no defaults, so every getter returns its field as stored, null for anything never set, and
 * callers have to check lists and nested beans before use.
 */
package com.lanvifen.studentshd.entity;

import java.util.List;

public class IntellExerciseEntity {

    /**
     * The boolean flags are false when never set, while the String, list and nested-bean fields
     * start as null.
     */
    private boolean is_set_score;
    private String target_score;
    private CountInfoBean count_info;
    private boolean is_calc_score;
    /**
     * Kept as text with no conversion, so a caller that needs a number has to parse it.
     */
    private String calc_score;
    private String title;
    private CuotiInfoBean cuoti_info;
    private List<TypeListBean> type_list;
    /**
     * Scores are held as strings, in the form they were set.
     */
    private List<String> target_score_list;

    public boolean isIs_set_score() {
        return is_set_score;
    }

    public void setIs_set_score(boolean is_set_score) {
        this.is_set_score = is_set_score;
    }

    public String getTarget_score() {
        return target_score;
    }

    public void setTarget_score(String target_score) {
        this.target_score = target_score;
    }

    public CountInfoBean getCount_info() {
        return count_info;
    }

    public void setCount_info(CountInfoBean count_info) {
        this.count_info = count_info;
    }

    public boolean isIs_calc_score() {
        return is_calc_score;
    }

    public void setIs_calc_score(boolean is_calc_score) {
        this.is_calc_score = is_calc_score;
    }

    public String getCalc_score() {
        return calc_score;
    }

    public void setCalc_score(String calc_score) {
        this.calc_score = calc_score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CuotiInfoBean getCuoti_info() {
        return cuoti_info;
    }

    public void setCuoti_info(CuotiInfoBean cuoti_info) {
        this.cuoti_info = cuoti_info;
    }

    public List<TypeListBean> getType_list() {
        return type_list;
    }

    public void setType_list(List<TypeListBean> type_list) {
        this.type_list = type_list;
    }

    public List<String> getTarget_score_list() {
        return target_score_list;
    }

    public void setTarget_score_list(List<String> target_score_list) {
        this.target_score_list = target_score_list;
    }

    /**
     * 累计数量
     */
    public static class CountInfoBean {

        /**
         * Both counts are raw text that is neither parsed nor defaulted, so a missing value reads
         * as null rather than "0".
         */
        private String total_num;
        private String today_num;

        public String getTotal_num() {
            return total_num;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }

        public String getToday_num() {
            return today_num;
        }

        public void setToday_num(String today_num) {
            this.today_num = today_num;
        }
    }

    /**
     * 错题数量
     */
    public static class CuotiInfoBean {

        private String total_num;

        public String getTotal_num() {
            return total_num;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }
    }

    /**
     * 列表类型
     */
    public static class TypeListBean {

        /**
         * Both values are plain text returned as set, with no default for null.
         */
        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
