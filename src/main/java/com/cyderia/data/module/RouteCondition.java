/*
 * Serializable route subscription made of start and end location lists, key strings, a tag, an
 * unread count and a listener flag; formatLocation turns the two lists into one line of text.
 */
package com.cyderia.data.module;

import java.io.Serializable;
import java.util.List;

public class RouteCondition implements Serializable {

    private List<LocationItem> fromList;
    private List<LocationItem> toList;

    private List<String> keyList;

    private String tag;

    private int unread;
    private boolean isListener;

    public RouteCondition() {
    }

    public RouteCondition(List<LocationItem> fromList, List<LocationItem> toList, List<String> keyList, String tag) {
        this.fromList = fromList;
        this.toList = toList;
        this.keyList = keyList;
        this.tag = tag;
    }

    public void setFromList(List<LocationItem> fromList) {
        this.fromList = fromList;
    }

    public List<LocationItem> getFromList() {
        return fromList;
    }

    public void setToList(List<LocationItem> toList) {
        this.toList = toList;
    }

    public List<LocationItem> getToList() {
        return toList;
    }

    /**
     * Both fromList and toList must be non-null, and the no-argument constructor leaves them null,
     * so calling this before setting them throws NullPointerException. The start names are joined
     * by commas, then 到, then the end names joined by commas.
     */
    public String formatLocation() {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fromList.size(); i++) {

            // replace removes every 省 and 市 anywhere in the name, not only at the end; a null name
            // throws here.
            String address = fromList.get(i).name.replace("省", "").replace("市", "");
            sb.append(address);

            // Adds a comma after every element except the last, so names A, B and C give A,B,C; an
            // empty list adds nothing and leaves a bare 到 on that side.
            if (i != fromList.size() - 1) {
                sb.append(",");
            }

        }

        sb.append("到");

        for (int i = 0; i < toList.size(); i++) {
            String address = toList.get(i).name.replace("省", "").replace("市", "");

            sb.append(address);

            if (i != toList.size() - 1) {
                sb.append(",");
            }

        }

        return sb.toString();
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean isListener() {
        return isListener;
    }

    public void setListener(boolean listener) {
        isListener = listener;
    }
}
