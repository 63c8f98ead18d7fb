/*
 * Groups four answer options under the keys A to D. Each is an OptionBean, and each may be null
 * because the setters accept any value.
 */
package com.lanvifen.studentshd.ekwcollege.entity;

public class chooses {
    private OptionBean A;
    private OptionBean B;
    private OptionBean C;
    private OptionBean D;

    public OptionBean getA() {
        return A;
    }

    public void setA(OptionBean a) {
        this.A = a;
    }

    public OptionBean getB() {
        return B;
    }

    public void setB(OptionBean b) {
        this.B = b;
    }

    public OptionBean getC() {
        return C;
    }

    public void setC(OptionBean c) {
        this.C = c;
    }

    public OptionBean getD() {
        return D;
    }

    public void setD(OptionBean d) {
        this.D = d;
    }

    public chooses(OptionBean a, OptionBean b, OptionBean c, OptionBean d) {
        this.A = a;
        this.B = b;
        this.C = c;
        this.D = d;

    }
    /**
     * Private, so code outside the class must use the four-argument constructor and supply all
     * four options at once.
     */
    private chooses(){

    }
}
