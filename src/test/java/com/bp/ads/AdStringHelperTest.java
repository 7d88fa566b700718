/*
 * Checks AdStringHelper.resolveAdUnitId: ad types 1 to 5 return the given id unchanged, types 0
 * and 6 throw a RuntimeException, and a null or empty id gives an empty string for any type.
 */
package com.bp.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every ad load resolves its unit id by ad type first. */
@RunWith(RobolectricTestRunner.class)
public class AdStringHelperTest {

    @Test
    public void knownTypesKeepTheIdAndOthersThrow() {
        for (int type = 1; type <= 5; type++) {
            assertEquals("unit/1", AdStringHelper.resolveAdUnitId("unit/1", type));
        }
        for (int type : new int[]{0, 6}) {
            try {
                AdStringHelper.resolveAdUnitId("unit/1", type);
                fail("type " + type);
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void emptyIdIsEmptyWhateverTheType() {
        // Type 0 throws when the id is real but not here, so the empty check must come before the
        // type check.
        assertEquals("", AdStringHelper.resolveAdUnitId(null, 0));
        assertEquals("", AdStringHelper.resolveAdUnitId("", 1));
    }
}
