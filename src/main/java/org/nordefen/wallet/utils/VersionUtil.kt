/*
 * Compares dotted version names by parsing each one into a three-part UpdateBean and comparing the
 * two beans; any parse failure makes the comparison report false.
 */
package org.nordefen.wallet.utils

import android.text.TextUtils
import org.nordefen.wallet.bean.UpdateBean

class VersionUtil {
    companion object{
        private fun getVersionBean(versionName: String): UpdateBean {
            // TextUtils.split treats the separator as a regex, hence the escaped dot; "1.2.3"
            // gives (1, 2, 3), "2" gives (2, 0, 0), parts after the third are ignored, and a
            // non-numeric part throws NumberFormatException.
            val strings = TextUtils.split(versionName, "\\.")
            var mainVersion = 0
            var subVersion = 0
            var revisionVersion = 0
            if (strings.isNotEmpty()) {
                mainVersion = strings[0].toInt()

                if (strings.size > 1) {
                    subVersion = strings[1].toInt()
                }

                if (strings.size > 2) {
                    revisionVersion = strings[2].toInt()
                }
                return UpdateBean(mainVersion, subVersion, revisionVersion)
            } else {
                return UpdateBean(mainVersion, subVersion, revisionVersion)
            }
        }


        @JvmStatic
        fun copareVersion(updateVersionName: String, nowVersionName: String): Boolean {
            try {
                // Returns true only when compareTo on the update version against the current one
                // returns exactly 1; parse errors are caught and give false.
                return getVersionBean(updateVersionName).compareTo(getVersionBean(nowVersionName)) == 1
            }catch (e:Exception){
                e.printStackTrace()
                return false
            }
        }
    }
}
