/*
 * Checks the ARPAbet and IPA lookup tables in both directions, and the patterns that remove a
 * bracketed tag and spaces from a word.
 */
package com.lanvifen.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PhoneticMapsTest {
    @Test
    public void arpabetAndIpaMapBothWaysAndStripTags() {
        assertEquals("\u03b8", PhoneticMaps.arpaToIpa.get("th"));
        assertEquals("\u0254:r", PhoneticMaps.arpaToIpa.get("ao r"));
        // Keys must match exactly, so a doubled space inside a key finds nothing.
        assertNull(PhoneticMaps.arpaToIpa.get("ao  r"));
        assertEquals("hh", PhoneticMaps.ipaToArpa.get("h"));
        assertEquals("word", "word (s:1)".replaceAll(PhoneticMaps.tagPattern, "")
                .replaceAll(PhoneticMaps.spacePattern, ""));
    }
}
