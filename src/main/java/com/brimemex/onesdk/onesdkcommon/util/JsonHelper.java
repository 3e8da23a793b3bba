/*
 * Serializes an object to JSON as the given class, writing only fields marked with @Expose, and
 * returns an empty string instead of null.
 */
package com.brimemex.onesdk.onesdkcommon.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonHelper {
	public static <T> String toJson(Object src, Class<T> clazz) {
		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.create();

		String jsonStr = gson.toJson(src, clazz);

		if (jsonStr == null) {
			jsonStr = "";
		}

		return jsonStr;
	}
}
