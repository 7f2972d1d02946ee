package com.huawei.agconnect.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.huawei.agconnect.AGConnectTestSupport;
import com.huawei.agconnect.datastore.annotation.DefaultCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefUtilTest {
    private static final String FILE = "agc_test_prefs";
    /**
     * TYPES and VALUES pair by index. Point covers a type other than a primitive or String.
     */
    private static final Class<?>[] TYPES = {Integer.class, Long.class, Float.class, Boolean.class, String.class, Point.class};
    private static final Object[] VALUES = {42, 1234567890123L, 2.5f, true, "princess", new Point(3, 4)};

    private SharedPrefUtil prefs;

    @Before
    public void setUp() throws Exception {
        AGConnectTestSupport.restart();
        prefs = SharedPrefUtil.getInstance();
    }

    @Test
    public void putAndGetEachTypePlainAndEncrypted() {
        for (Class<?> crypto : new Class<?>[] {null, DefaultCrypto.class}) {
            for (int i = 0; i < TYPES.length; i++) {
                // The "-enc" suffix keeps plain and encrypted entries apart: 6 types × 2 = 12
                // keys.
                String key = "k" + i + (crypto == null ? "" : "-enc");
                prefs.put(FILE, key, TYPES[i], VALUES[i], crypto);
                // The key as message names the entry that failed.
                assertEquals(key, VALUES[i], prefs.get(FILE, key, TYPES[i], null, crypto));
            }
        }

        Map<String, ?> all = prefs.getAll(FILE);
        assertEquals(12, all.size());
        // Plain values are stored as they are, so the raw map holds the Integer itself.
        assertEquals(42, all.get("k0"));
        String stored = (String) all.get("k4-enc");
        // Encrypted values are stored as strings starting with "enc:", with no plaintext.
        assertTrue(stored.startsWith("enc:"));
        assertFalse(stored.contains("princess"));

        prefs.remove(FILE, "k4-enc");
        // After removal, the default is returned even on the encrypted path.
        assertEquals("gone", prefs.get(FILE, "k4-enc", String.class, "gone", DefaultCrypto.class));
        assertEquals(11, prefs.getAll(FILE).size());
    }

    @Test
    public void encryptedReadOfMissingKeyPassesTheDefaultThrough() {
        // For a missing key, the default is returned unchanged, not passed through decryption.
        assertEquals(7, prefs.get(FILE, "none", Integer.class, 7, DefaultCrypto.class));
        assertEquals(9L, prefs.get(FILE, "none", Long.class, 9L, DefaultCrypto.class));
        assertEquals(true, prefs.get(FILE, "none", Boolean.class, true, DefaultCrypto.class));
        assertNull(prefs.get(FILE, "none", Point.class, null, DefaultCrypto.class));
    }
}
