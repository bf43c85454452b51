/*
 * Integer fraction num/den; AhAVFileInfo gives frame rates over 1, such as 30/1.
 */
package com.braretia.microvideo.entrance;

public class AhRational {
    public int num; ///< numerator
    public int den; ///< denominator

    public AhRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
