/*
 * Names the two directions a vault transaction can take: deposit or withdraw.
 */
package com.evtatia.islandcore.islands.handlers.vault

enum class TransactionType {
    DEPOSIT, WITHDRAW
}
