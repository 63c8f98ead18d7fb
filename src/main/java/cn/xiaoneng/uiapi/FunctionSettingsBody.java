package cn.xiaoneng.uiapi;

/**
 * One entry of the chat input's plus-function grid: its icon, name and kind.
 */
public class FunctionSettingsBody {
    public int functionIcon = 0;
    public String functionName = null;
    public EPlusFunctionType plusFunctionType = EPlusFunctionType.SELFDEFINE;
    /** The entry's place in the grid. */
    public int functionPosition = 0;
    /** The screen the entry opens, or null. */
    public Class<?> functionClass = null;
}
