/*
 * Holds one shared Gson instance and helpers that convert JSON to lists or single entities and
 * back. The parse helpers catch exceptions and return an empty list or null.
 */
package com.bramerel.vaulty.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object PVGsonUtil {

    val gson = Gson()

    inline fun <reified T> string2List(content: String?) : ArrayList<T> {
        // Reified T hands the element type to Gson, so elements come back as T.
        val type = object : TypeToken<ArrayList<T>>() {}.type
        // Malformed JSON gives an empty ArrayList rather than an exception.
        return try {
            gson.fromJson<ArrayList<T>>(
                content,
                type
            )
        } catch (e: Exception) {
            return ArrayList<T>()
        }
    }

    /**
     * 转成实体
     */
    inline fun <reified T> string2Entity(content: String?) : T? {
        return try {
            // T::class.java drops any generic arguments of T, so string2List is used for list
            // types.
            gson.fromJson(content,T::class.java)
        } catch (e: Exception) {
            return null
        }
    }

    fun <T> entity2String(content: T?) : String {
        // Gson writes a null argument as the text "null".
        return gson.toJson(content)
    }

    fun <T> list2String(content: List<T>?) : String {
        return gson.toJson(content)
    }

}
