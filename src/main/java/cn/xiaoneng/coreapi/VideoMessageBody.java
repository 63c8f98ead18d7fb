package cn.xiaoneng.coreapi;

/**
 * A video the visitor sends, with its thumbnail.
 */
public class VideoMessageBody {
}
