package com.evravex.nfc.card;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the card of an NFC intent.
 */
public class NfcMessageParser {
    private Intent intent;

    public NfcMessageParser(Intent intent) {
        this.intent = intent;
    }

    /**
     * @return null when the intent carries no tag; else a list whose first item is the card number:
     * the tag's ID read as one unsigned big-endian number, in decimal (ID 1A 2B gives "6699", the
     * number that the serial reader's hex text gives).
     */
    public List<String> getTagMessage() {
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag == null) {
                return null;
            }
            id = tag.getId();
        }
        List<String> message = new ArrayList<String>();
        message.add(new BigInteger(1, id).toString());
        return message;
    }
}
