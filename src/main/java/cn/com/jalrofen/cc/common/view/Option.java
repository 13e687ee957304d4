/*
 * Bean for one select-list entry: the value, the display text, an optional likeValue, and a
 * selectFlag that OptionsTool sets to "selected" or "".
 */
package cn.com.jalrofen.cc.common.view;

public class Option {
    private String value = null;
    private String text = null;
    private String likeValue = null;
    /**
     * Starts as "" rather than null, so a fresh Option reads as unselected.
     */
    private String selectFlag = "";

    public Option() {
    }

    public String getSelectFlag() {
        return selectFlag;
    }

    public String getText() {
        return text;
    }

    public String getLikeValue() {
        return this.likeValue;
    }

    public void setLikeValue(String likevalue) {
        this.likeValue = likevalue;
    }

    public String getValue() {
        return value;
    }

    public void setSelectFlag(String str) {
        selectFlag = str;
    }

    public void setText(String str) {
        text = str;
    }

    public void setValue(String str) {
        value = str;
    }
}
