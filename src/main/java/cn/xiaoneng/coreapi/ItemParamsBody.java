package cn.xiaoneng.coreapi;

/**
 * The goods that a chat is about.
 */
public class ItemParamsBody {
    public String goods_id = null;
    public int appgoodsinfo_type = 0;
    public int clientgoodsinfo_type = 0;
    public int clicktoshow_type = 0;
}
