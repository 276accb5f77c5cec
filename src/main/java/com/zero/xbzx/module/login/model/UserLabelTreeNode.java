/*
 * One node of a label tree read from JSON, holding its own children list, so a whole tree nests
 * from a single root. Identity rests only on nodeId: equals and hashCode ignore names, children
 * and selection. The nodes therefore behave as keys in sets and maps, and lookups such as
 * List.contains match on id alone. Setters change the node in place with no checks.
 */
package com.zero.xbzx.module.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户标签树节点信息
 */

public class UserLabelTreeNode implements Serializable {
    /**
     * SerializedName maps the JSON keys id, name, value and orderNum onto nodeId, labelName,
     * labelValue and labelIndex.
     */
    @SerializedName("id")
    private int nodeId;
    private int parentId;
    private List<UserLabelTreeNode> children;
    private int type;
    @SerializedName("name")
    private String labelName;
    @SerializedName("value")
    private String labelValue;
    @SerializedName("orderNum")
    private int labelIndex;
    private int selected;
    /**
     * The int selected above is mapped from JSON, while this boolean starts false and is changed
     * only through setSelect.
     */
    private boolean select = false;

    /**
     * Expose with both flags false keeps Gson from reading or writing this field when the Gson
     * instance honours Expose annotations; it defaults to true.
     */
    @Expose(serialize = false, deserialize = false)
    private boolean isEnable = true;

    @Override
    public boolean equals(Object obj) {
        // Two nodes with the same nodeId are equal even if their children or selection differ; any
        // non-node object, or null, gives false.
        if (obj instanceof UserLabelTreeNode) {
            return nodeId == ((UserLabelTreeNode) obj).nodeId;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Returning nodeId directly keeps hashCode consistent with equals: equal ids always give
        // equal hashes.
        return nodeId;
    }

    public List<UserLabelTreeNode> getChildren() {
        return children;
    }

    public int getLabelIndex() {
        return labelIndex;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getParentId() {
        return parentId;
    }

    public int getSelected() {
        return selected;
    }

    public int getType() {
        return type;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setChildren(List<UserLabelTreeNode> children) {
        this.children = children;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setLabelIndex(int labelIndex) {
        this.labelIndex = labelIndex;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setLabelValue(String labelValue) {
        this.labelValue = labelValue;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // children is printed through the list's toString, so the output recurses through the
        // whole subtree; select and isEnable are left out.
        return "UserLabelTreeNode{"
                + "nodeId=" + nodeId
                + ", parentId=" + parentId
                + ", children=" + children
                + ", type=" + type
                + ", labelName='" + labelName + '\''
                + ", labelValue='" + labelValue + '\''
                + ", labelIndex=" + labelIndex
                + ", selected=" + selected
                + '}';
    }
}
