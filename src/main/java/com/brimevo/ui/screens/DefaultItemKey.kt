/*
 * Item key function that returns null for every value it receives.
 */
package com.brimevo.ui.screens

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
