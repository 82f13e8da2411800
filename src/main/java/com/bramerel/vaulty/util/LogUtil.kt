/*
 * Declares a class whose companion object is empty.
 */
package com.bramerel.vaulty.util

class LogUtil {

    companion object {

    }

}
