/*
 * Holds one query result; -1 means bytes not yet known.
 */
package org.nordefen.wallet.download

data class ProgressBean(
    var progress: Int = -1,
    var total: Int = -1,
    var status: Int = 0
)
