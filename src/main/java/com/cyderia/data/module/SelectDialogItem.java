package com.cyderia.data.module;

public class SelectDialogItem implements SelectDialogAdapterItem {

    private String content;
    private boolean isSelected;

    /**
     * Starts unselected; content is fixed after construction and only selection can change.
     */
    public SelectDialogItem(String content) {
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
