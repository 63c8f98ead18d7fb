/*
 * Serializable bean for a group of quick replies: an id, a name, a list of FastReplyLabel entries
 * and a total kept as text.
 */
package cn.xiaoneng.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FastReplyGroup implements Serializable{

    private static final long serialVersionUID = 41530636991987287L;

    // groupid : 分组ID
    private String groupID = null;
    // groupname : 分组名称
    private String groupName = null;

    // 标签列表
    private ArrayList<FastReplyLabel> list = null;
    //总数
    private String total = null;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this group; it is null
     * until setList is called.
     */
    public ArrayList<FastReplyLabel> getList() {
        return list;
    }

    public void setList(ArrayList<FastReplyLabel> list) {
        this.list = list;
    }

    /**
     * Shows only the id and name; the list and total are left out.
     */
    @Override
    public String toString() {
        return "GroupID: " + groupID + "; GroupName: " + groupName;
    }

    /**
     * The total is held as a string and is not checked against the list size.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
