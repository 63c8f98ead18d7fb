package cn.xiaoneng.coreapi;

/**
 * The visitor's trail: the page of the app where the visitor is.
 */
public class TrailActionBody {
}
