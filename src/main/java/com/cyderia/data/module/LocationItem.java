/*
 * Serializable, cloneable location entry: the public fields carry the data, while three private
 * flags for selected, can-add and can-delete state are reached only through their getters and
 * setters.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class LocationItem implements Cloneable, Serializable {
    public int id;
    public String name;
    public String fullName;
    public int loc;
    public int iscity;
    public int site;

    private boolean isSelected;
    private boolean canAdded;
    private boolean canDeleted;

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isCanAdded() {
        return canAdded;
    }

    public void setCanAdded(boolean canAdded) {
        this.canAdded = canAdded;
    }

    public boolean isCanDeleted() {
        return canDeleted;
    }

    public void setCanDeleted(boolean canDeleted) {
        this.canDeleted = canDeleted;
    }

    /**
     * Shallow copy through Object.clone: ints and flags are copied and the name strings are
     * shared. Because the class implements Cloneable the catch is not reached, but if it were,
     * null would be returned.
     */
    @Override
    public LocationItem clone() {
        LocationItem locationItem = null;
        try {
            locationItem = (LocationItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return locationItem;
    }

    /**
     * Prints the private flags along with the data, so two items with equal data but different
     * selection state print differently.
     */
    @Override
    public String toString() {
        return "LocationItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", fullName='" + fullName + '\'' +
                ", loc=" + loc +
                ", iscity=" + iscity +
                ", site=" + site +
                ", isSelected=" + isSelected +
                ", canAdded=" + canAdded +
                ", canDeleted=" + canDeleted +
                '}';
    }
}
