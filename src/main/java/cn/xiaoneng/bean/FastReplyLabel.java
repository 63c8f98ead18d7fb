package cn.xiaoneng.bean;

import java.io.Serializable;

/**
 * One fast reply of a FastReplyGroup.
 */
public class FastReplyLabel implements Serializable {
}
