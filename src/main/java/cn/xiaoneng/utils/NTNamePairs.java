/*
 * Carries one named value of type String, int, long, Boolean or File. The constructor overload
 * picks which of the five maps is created and holds the single key/value pair, and the other four
 * stay null. A caller finds the value's type by checking which getter returns a non-null map.
 */
package cn.xiaoneng.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Each map is non-null only when its constructor was used, and then it holds exactly one entry.
 */
public class NTNamePairs {
    Map<String,String> mMapString=null;
    Map<String,Integer> mMapInteger=null;
    Map<String,Long> mMapLong=null;
    Map<String,Boolean> mMapBoolean=null;
    Map<String,File> mMapFile=null;
    
    public NTNamePairs(String key,int param)
    {
        mMapInteger = new HashMap<String, Integer>();
        mMapInteger.put(key,param);
    }
    
    public NTNamePairs(String key,long param)
    {
        mMapLong = new HashMap<String, Long>();
        mMapLong.put(key,param);
    }
    
    public NTNamePairs(String key,File param)
    {
        mMapFile = new HashMap<String, File>();
        mMapFile.put(key,param);
    }
    
    public NTNamePairs(String key,Boolean param)
    {
        mMapBoolean = new HashMap<String, Boolean>();
        mMapBoolean.put(key,param);
    }
    
    public NTNamePairs(String key,String param)
    {
        mMapString = new HashMap<String, String>();
        mMapString.put(key,param);
    }
    
    public Map<String,String> getMapString()
    {
        return mMapString;
    }
    public Map<String,Integer> getMapInteger()
    {
        return mMapInteger;
    }
    public Map<String,Long> getMapLong()
    {
        return mMapLong;
    }
    public Map<String,Boolean> getMapBoolean()
    {
        return mMapBoolean;
    }
    public Map<String,File> getMapFile()
    {
        return mMapFile;
    }
}
