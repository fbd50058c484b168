package org.nordefen.wallet.bean

/**
 * A version as main.sub.revision; compareTo gives 1 when this one is newer, -1 when older, 0 when
 * equal.
 */
data class UpdateBean(val main: Int, val sub: Int, val revision: Int) : Comparable<UpdateBean> {
    override fun compareTo(other: UpdateBean): Int {
        return Integer.signum(compareValuesBy(this, other, { it.main }, { it.sub }, { it.revision }))
    }
}
