/*
 * Two distinct int codes, 100 and 200, one for each return type.
 */
package cn.xiaoneng.xnhttp;

public class ReturnType {

    public static final int STRING = 100;
    public static final int INPUTSTREAM = 200;

}
