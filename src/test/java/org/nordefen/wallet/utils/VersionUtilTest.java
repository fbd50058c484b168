/*
 * Checks VersionUtil.copareVersion, which is true only when the first version is strictly newer
 * than the second and false for input it cannot read.
 */
package org.nordefen.wallet.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {

    @Test
    public void onlyANewerVersionCounts() {
        assertTrue(VersionUtil.copareVersion("0.4.0", "0.3.6"));
        // Segments compare as numbers, so 10 beats 9 even though the string 10 sorts before 9, and
        // 1 beats 0.9.9 despite having fewer segments.
        assertTrue(VersionUtil.copareVersion("0.3.10", "0.3.9"));
        assertTrue(VersionUtil.copareVersion("1", "0.9.9"));
        assertFalse(VersionUtil.copareVersion("0.3.6", "0.3.6"));
        assertFalse(VersionUtil.copareVersion("0.3.5", "0.3.6"));
        assertFalse(VersionUtil.copareVersion("0.2.9", "0.3.0"));
    }

    @Test
    public void malformedVersionIsNotNewer() {
        // A leading letter or an empty string gives false rather than an exception.
        assertFalse(VersionUtil.copareVersion("v0.4.0", "0.3.6"));
        assertFalse(VersionUtil.copareVersion("", "0.3.6"));
    }
}
