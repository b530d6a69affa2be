/*
 * Contract for list items that expose display text and a selection state.
 */
package com.cyderia.data.module;

public interface SelectDialogAdapterItem {

    public String getContent();
    public boolean isSelected();

}
