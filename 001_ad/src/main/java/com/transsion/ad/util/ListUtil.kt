/*
 * Tells whether two string lists share at least one element.
 */
package com.transsion.ad.util

object ListUtil {

    fun haveCommonElements(list1: List<String>, list2: List<String>): Boolean {
        return list1.intersect(list2.toSet()).isNotEmpty()
    }
}
