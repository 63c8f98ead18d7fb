package cn.xiaoneng.coreapi;

/**
 * A picture message of the visitor: the compressed picture and its thumbnail.
 */
public class PictureMessageBody {
    public String picturelocal = null;
    public String picturethumblocal = null;
    public int isemotion = 0;
}
