/*
 * Holds a count and a type code as a mutable data-class event.
 */
package com.bramerel.vaulty.event

data class OverNumEvent(var num: Int, var type: Int)
