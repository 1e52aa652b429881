package com.drabevik.max.cleaner.booster.support

import com.bridazo.test.R
import com.ihs.app.framework.HSApplication
import java.util.Locale

/**
 * A byte count split into its number and unit for display. Binary sizes step by 1024 by the rules
 * of ReadableSize; decimal sizes step by 1000 (storage makers' units).
 */
data class FormattedSize(val number: String, val unit: String, val bytes: Long) {
    val sizeWithUnit: String
        get() = "$number $unit"

    fun text(): String = sizeWithUnit

    fun toDisplayString(): String = sizeWithUnit

    companion object {
        @JvmStatic
        fun binary(bytes: Long): FormattedSize = ReadableSize(bytes).let { FormattedSize(it.value, it.unit, bytes) }

        @JvmStatic
        fun decimal(bytes: Long): FormattedSize {
            val units = intArrayOf(R.string.byteShort, R.string.kilobyteShort, R.string.megabyteShort,
                    R.string.gigabyteShort, R.string.terabyteShort)
            var value = bytes.toDouble()
            var index = 0
            while (value >= 1000 && index < units.size - 1) {
                value /= 1000
                index++
            }
            val number = if (index == 0) bytes.toString() else String.format(Locale.getDefault(), "%.1f", value)
            return FormattedSize(number, HSApplication.o0().getString(units[index]), bytes)
        }
    }
}

fun Long.format(): FormattedSize = FormattedSize.binary(this)

fun Int.format(): FormattedSize = FormattedSize.binary(this.toLong())

object SizeFormatter {
    @JvmStatic
    fun format(size: Long): FormattedSize = size.format()

    /** A speed in bytes per second as text, e.g. "1.50 MB/s" for 1,572,864. */
    @JvmStatic
    fun formatSpeed(bytesPerSecond: Long): SizeResult = SizeResult(bytesPerSecond.format().sizeWithUnit + "/s")

    class SizeResult(val formattedText: String)
}
