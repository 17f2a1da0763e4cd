// Stand-in for Huawei Scan Kit's scan result and scan options: only the members that limeScan calls.
package com.huawei.hms.ml.scan

import android.os.Parcel
import android.os.Parcelable

/** A scanned code: its text and its type, one of the *_SCAN_TYPE bits. */
class HmsScan(val originalValue: String, val scanType: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalValue)
        dest.writeInt(scanType)
    }

    companion object {
        const val QRCODE_SCAN_TYPE = 1
        const val AZTEC_SCAN_TYPE = 1 shl 1
        const val DATAMATRIX_SCAN_TYPE = 1 shl 2
        const val PDF417_SCAN_TYPE = 1 shl 3
        const val CODE39_SCAN_TYPE = 1 shl 4
        const val CODE93_SCAN_TYPE = 1 shl 5
        const val CODE128_SCAN_TYPE = 1 shl 6
        const val EAN13_SCAN_TYPE = 1 shl 7
        const val EAN8_SCAN_TYPE = 1 shl 8
        const val ITF14_SCAN_TYPE = 1 shl 9
        const val UPCCODE_A_SCAN_TYPE = 1 shl 10
        const val UPCCODE_E_SCAN_TYPE = 1 shl 11
        const val CODABAR_SCAN_TYPE = 1 shl 12

        @JvmField
        val CREATOR = object : Parcelable.Creator<HmsScan> {
            override fun createFromParcel(source: Parcel) = HmsScan(source.readString()!!, source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<HmsScan>(size)
        }
    }
}

/** The types a scan looks for (OR of *_SCAN_TYPE bits), with the scanner's view settings. */
class HmsScanAnalyzerOptions private constructor(val mode: Int, val errorCheck: Boolean, val viewType: Int) {
    class Creator {
        private var mode = 0
        private var errorCheck = false
        private var viewType = 0

        fun setHmsScanTypes(vararg types: Int) = apply { mode = types.fold(0) { all, type -> all or type } }

        fun setErrorCheck(errorCheck: Boolean) = apply { this.errorCheck = errorCheck }

        fun setViewType(viewType: Int) = apply { this.viewType = viewType }

        fun create() = HmsScanAnalyzerOptions(mode, errorCheck, viewType)
    }
}
