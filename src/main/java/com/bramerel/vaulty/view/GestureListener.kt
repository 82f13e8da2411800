/*
 * An interface with no members; implementing it adds no methods.
 */
package com.bramerel.vaulty.view

interface GestureListener
