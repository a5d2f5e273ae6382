/*
 * Checks that a DecimalDigitsInputFilter of (4, 1) on an EditText drops any key that would break
 * the digit limits or the number format. Keys are appended one by one, so the filter judges each
 * key on its own.
 */
package com.app.inreswait.common;

import android.text.InputFilter;
import android.widget.EditText;

import com.app.inreswait.admin.common.DecimalDigitsInputFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The limits the guest-details temperature field puts on typing: 4 digits before the point, 1 after. */
@RunWith(RobolectricTestRunner.class)
public class DecimalDigitsInputFilterTest {

    private EditText field;

    @Before
    public void setUp() {
        field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4, 1)});
    }

    @Test
    public void keysPastTheDigitLimitsAreDropped() {
        // The fifth key '5' would make a second decimal digit, so it is dropped: "98.65" becomes
        // "98.6".
        type("98.65");
        assertEquals("98.6", field.getText().toString());

        field.setText("");
        // The fifth integer digit is dropped, but the point is still accepted: "10000." becomes
        // "1000.".
        type("10000.");
        assertEquals("1000.", field.getText().toString());

        // Inserting at the front would make five digits before the point, so the insert is refused
        // even though it is not typed at the end.
        field.getText().insert(0, "2");
        assertEquals("1000.", field.getText().toString());
    }

    @Test
    public void lettersAndASecondPointAreDropped() {
        // The 'a' and the second point are both dropped: "3a7.5." becomes "37.5".
        type("3a7.5.");
        assertEquals("37.5", field.getText().toString());
    }

    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // Each append passes one character through the filter, as one key press would.
            field.getText().append(key);
        }
    }
}
