package cn.xiaoneng.coreapi;

/**
 * A file the visitor sends.
 */
public class FileMessageBody {
}
