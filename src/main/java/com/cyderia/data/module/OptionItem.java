/*
 * Selectable text option: content is set once by the constructor and read through getItem, while
 * the selection flag can change at any time.
 */
package com.cyderia.data.module;

public class OptionItem {

    private String content;
    private boolean isSelected;

    public OptionItem(String content) {
        this.content = content;
    }

    public String getItem() {
        return content;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
