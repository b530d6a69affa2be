/*
 * Contact entry with public letter, name and number fields, plus a private selection flag read and
 * written through its accessors.
 */
package com.cyderia.data.module;

public class Contact {
    public String letter;
    public String name;
    public String number;

    private boolean isSelected;

    public Contact() {
    }

    public Contact(String name) {
        this.name = name;
    }

    public Contact(String letter, String name, String number) {
        this.letter = letter;
        this.name = name;
        this.number = number;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * True whenever number is null, as it is for a Contact built with the no-argument or
     * single-name constructor.
     */
    public boolean isTip() {
        return number == null;
    }
}
