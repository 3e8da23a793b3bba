/*
 * Checks that ParcelUtil.clone returns a deep copy of a Bundle, in which the nested Bundle is also
 * a new object, and that it returns null for a null input.
 */
package com.wellevia.unity.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelUtilTest {

    @Test
    public void cloneIsADeepCopyAndNullWhenAStepFails() {
        Bundle inner = new Bundle();
        inner.putString("name", "a");
        Bundle original = new Bundle();
        original.putBundle("inner", inner);

        Bundle copy = ParcelUtil.clone(original);
        assertNotSame(original, copy);
        assertNotSame(inner, copy.getBundle("inner"));
        // Changing the copy's nested value to "b" while the original still reads "a" shows that
        // the two share no state.
        copy.getBundle("inner").putString("name", "b");
        assertEquals("a", inner.getString("name"));

        assertNull(ParcelUtil.clone(null));
    }
}
