/*
 * Fills a subclass's fields from a JSON string by matching each declared field name to a JSON key
 * of the same name. handleString parses the text and keeps the parsed object in mJsonObj. It hands
 * each String, Number or Boolean value to setField as text, which converts it to the field's type.
 */
package com.lanvifen.studentshd.entity;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 实体继承此类  
 * 按成员变量名从json中取同名字段赋值
 * 
 */
public class CustomJsonBase {
	protected JSONObject mJsonObj;

	protected void handleString(String jsonString) {
		try {
			mJsonObj = new JSONObject(jsonString);
			// getDeclaredFields on the runtime class returns only that class's own fields, not
			// inherited ones such as mJsonObj or fields of an intermediate parent class.
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String fieldName = field.getName();
				if (mJsonObj.has(fieldName)) {// 如果含有本属性name，就赋值
					Object value = mJsonObj.get(fieldName);
					if(value instanceof String){ //字符串
						setField(field ,(String)value);
					}else if(value instanceof Number || value instanceof Boolean){//数字或者布尔型
						setField(field ,value.toString());
					}
				}
			}
		} catch (JSONException e) {
			// On malformed text the constructor throws before the assignment, so no field is
			// filled and mJsonObj keeps its previous value.
			e.printStackTrace();
		}
	}

	private void setField(Field field, String value) {
		Class<?> clazz = field.getType();
		try {
			// Only String, boolean, long, int, float and char fields are filled; other types such
			// as double or boxed Integer are ignored. A failed conversion throws
			// NumberFormatException, a subclass of IllegalArgumentException, which is caught. For
			// example, JSON 3.5 for an int field leaves the field unchanged. Boolean.valueOf is
			// true only for "true" in any case, so JSON 1 sets a boolean field false.
			if (clazz.equals(String.class)) {
				field.set(this, value);
			} else if (clazz.equals(boolean.class)) {
				field.setBoolean(this, Boolean.valueOf(value));
			} else if (clazz.equals(long.class)) {
				field.setLong(this, Long.valueOf(value));
			} else if (clazz.equals(int.class)) {
				field.setInt(this, Integer.valueOf(value));
			} else if (clazz.equals(float.class)) {
				field.setFloat(this, Float.valueOf(value));
			} else if (clazz.equals(char.class) && !value.isEmpty()) {
				field.setChar(this, value.charAt(0));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
