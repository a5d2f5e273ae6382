package com.app.inreswait.admin.common

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Accepts only numbers with at most digitsBeforeDecimal digits before the point and
 * digitsAfterDecimal after it. With (4, 1), "98.6" and "1000." pass, "98.65" and "10000" do not.
 */
class DecimalDigitsInputFilter(digitsBeforeDecimal: Int, digitsAfterDecimal: Int) : InputFilter {

    private val pattern: Pattern = Pattern.compile(
        "[0-9]{0,$digitsBeforeDecimal}" +
                if (digitsAfterDecimal > 0) "(\\.[0-9]{0,$digitsAfterDecimal})?" else ""
    )

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = StringBuilder(dest.length + end - start)
            .append(dest, 0, dstart)
            .append(source, start, end)
            .append(dest, dend, dest.length)
        // null keeps the change; an empty string drops the typed text.
        return if (pattern.matcher(result).matches()) null else ""
    }
}
