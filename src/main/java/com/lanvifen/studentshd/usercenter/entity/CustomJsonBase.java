/*
 * Fills a subclass's fields from a JSON string by reflection. handleString parses the text, keeps
 * the result in mJsonObj and, for each field whose name matches a top-level key, turns the value
 * into text and passes it to setField. setField then parses that text into the field's type. Only
 * String, boolean, long, int, float and char fields are filled; other field types, nested objects,
 * arrays and JSON null are skipped, and failures are printed, not thrown.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsonBase {

    protected JSONObject mJsonObj;

    /**
     * getDeclaredFields returns only the runtime class's own fields, so fields declared in any
     * superclass are not visited. On malformed JSON the JSONObject constructor throws before the
     * assignment, so mJsonObj keeps its previous value and no field changes.
     */
    protected void handleString(String result){
        try {
            mJsonObj = new JSONObject(result);
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                if(mJsonObj.has(fieldName)) {
                    Object obj = mJsonObj.get(fieldName);
                    // Numbers and booleans go through toString, e.g. 12 becomes "12" and setField
                    // then stores 12 with setInt.
                    if(obj instanceof String)
                        setField(field,(String)obj);
                    else if(obj instanceof Number||obj instanceof Boolean)
                        setField(field,obj.toString());
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Text that does not parse, such as "9.5" for an int field, raises NumberFormatException, a
     * subclass of IllegalArgumentException, so it is caught and the field keeps its old value.
     * Boolean.valueOf gives false for any text other than "true" in any letter case, and an empty
     * string leaves a char field unchanged.
     */
    private void setField(Field field, String value){
        Class<?> cls = field.getType();
        try {
            if(cls.equals(String.class))
                field.set(this,value);
            else if(cls.equals(boolean.class))
                field.setBoolean(this,Boolean.valueOf(value));
            else if(cls.equals(long.class))
                field.setLong(this,Long.valueOf(value));
            else if(cls.equals(int.class))
                field.setInt(this,Integer.valueOf(value));
            else if(cls.equals(float.class))
                field.setFloat(this,Float.valueOf(value));
            else if(cls.equals(char.class) && !value.isEmpty())
                field.setChar(this,value.charAt(0));
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
