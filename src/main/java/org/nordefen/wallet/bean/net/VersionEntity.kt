package org.nordefen.wallet.bean.net

/**
 * The version address's reply, {"data": {"version": "0.4.0", "forceUpgrade": false}}.
 */
class VersionEntity {
    var data: Data? = null

    class Data {
        var version: String = ""
        var forceUpgrade: Boolean = false
    }
}
