/*
 * Plain holder of a boolean carState, a string array of mobiles and an int array expDir.
 */
package com.cyderia.data.module;

public class CarState {

    public boolean carState;
    public String[] mobiles;

    public int[] expDir;

}
