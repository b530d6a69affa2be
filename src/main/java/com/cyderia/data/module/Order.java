/*
 * Serializable order record whose TGrade selects both a text label and a drawable; isTip marks an
 * entry without a TNumber.
 */
package com.cyderia.data.module;

import com.cyderia.data.R;

import java.io.Serializable;

public class Order implements Serializable {

    public String TNumber;
    public String TRemarks;
    public int TAmount;
    public int TType;
    public int TState;
    public int TGrade;
    public int TGradeState;
    public String TContent;
    public String TUserNameTo;
    public String TUniKeyTo;
    public String TGradeAddTime;
    public String AddTime;

    /**
     * True when TNumber is null, for example on an Order created without setting that field.
     */
    public boolean isTip() {
        return TNumber == null;
    }

    public String getGradeDescribe() {
        String describe;

        // 1 gives 差评, 2 gives 中评 and 3 gives 好评; any other value, including the default 0, also
        // falls back to 好评.
        switch (TGrade) {
            case 1:
                describe = "差评";
                break;
            case 2:
                describe = "中评";
                break;
            case 3:
                describe = "好评";
                break;
            default:
                describe = "好评";
                break;
        }

        return describe;
    }

    public int getGradeImage() {
        int image;

        // Follows the same cases as getGradeDescribe: 1 and 2 pick the bad and ok icons, while 3
        // or any other value, such as 0, picks the good icon, so label and image stay matched.
        switch (TGrade) {
            case 1:
                image = R.drawable.icon_evaluate_bad;
                break;
            case 2:
                image = R.drawable.icon_evaluate_ok;
                break;
            case 3:
                image = R.drawable.icon_evaluate_good;
                break;
            default:
                image = R.drawable.icon_evaluate_good;
                break;
        }

        return image;
    }

}
