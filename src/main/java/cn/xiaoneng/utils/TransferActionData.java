package cn.xiaoneng.utils;

/**
 * Parameters of a session that another reception group hands over.
 */
public class TransferActionData {
}
