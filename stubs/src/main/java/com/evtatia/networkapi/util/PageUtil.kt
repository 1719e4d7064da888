// Stand-in for NetworkAPI's util.PageUtil (pages start at 1), written for IslandCore's calls.
package com.evtatia.networkapi.util

object PageUtil {
    fun <K, V> getPageItems(map: Map<K, V>, page: Int, perPage: Int): Map<K, V> =
        map.entries.drop((page - 1) * perPage).take(perPage).associate { it.key to it.value }

    fun <T> getPageItems(list: List<T>, page: Int, perPage: Int): List<T> = list.drop((page - 1) * perPage).take(perPage)

    fun isPageValid(map: Map<*, *>, page: Int, perPage: Int): Boolean = isPageValid(map.size, page, perPage)

    fun isPageValid(list: List<*>, page: Int, perPage: Int): Boolean = isPageValid(list.size, page, perPage)

    private fun isPageValid(size: Int, page: Int, perPage: Int) = page >= 1 && (page - 1) * perPage < size
}
