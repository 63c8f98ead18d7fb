/*
 * Serializable bean for one consult category label: its id, category text and hierarchy level.
 */
package cn.xiaoneng.bean;

import java.io.Serializable;

public class ConsultTypeLabel implements Serializable{

    /**
     * Fixed serialization id; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -2513441978697663556L;

    // labelid : 标签ID
    private String labelID = null;
    // consult : 当前咨询分类
    private String consult = null;
    // level : 分类层次级别
    private int level = -1;

    public String getLabelID() {
        return labelID;
    }

    public void setLabelID(String labelID) {
        this.labelID = labelID;
    }

    public String getConsult() {
        return consult;
    }

    public void setConsult(String consult) {
        this.consult = consult;
    }

    /**
     * Returns -1 until setLevel is called.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Renders all three fields and prints "null" for unset strings.
     */
    @Override
    public String toString() {
        return "LabelID: " + labelID + "; consult: " + consult + "; level: " + level;
    }

}
