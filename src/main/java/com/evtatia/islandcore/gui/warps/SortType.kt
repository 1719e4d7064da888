/*
 * Holds the three warp filters the warps menu cycles through.
 */
package com.evtatia.islandcore.gui.warps

enum class SortType { All, Private, Public }
