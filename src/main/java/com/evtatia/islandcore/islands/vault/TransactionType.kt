/*
 * Selects whether a vault item's lore offers a deposit or a withdrawal.
 */
package com.evtatia.islandcore.islands.vault

enum class TransactionType {
    DEPOSIT,
    WITHDRAW
}
