/*
 * Checks that NfcMessageParser reads a tag id as one unsigned big-endian decimal number, from
 * EXTRA_ID or from a Tag's id, and gives null when the intent has neither.
 */
package com.evravex.nfc.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcMessageParserTest {

    private static String card(Intent intent) {
        return new NfcMessageParser(intent).getTagMessage().get(0);
    }

    @Test
    public void theCardNumberIsTheTagIdAsOneUnsignedDecimal() {
        assertEquals("6699", card(new Intent().putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x1A, 0x2B})));
        // Four 0xFF bytes give 2^32 − 1 = 4294967295, not −1, so the id is read unsigned. Likewise
        // 0xABCD gives 43981.
        assertEquals("4294967295", card(new Intent().putExtra(NfcAdapter.EXTRA_ID, new byte[]{-1, -1, -1, -1})));
        Tag tag = Tag.createMockTag(new byte[]{(byte) 0xAB, (byte) 0xCD}, new int[0], new Bundle[0], 0);
        assertEquals("43981", card(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag)));
        assertNull(new NfcMessageParser(new Intent()).getTagMessage());
    }
}
