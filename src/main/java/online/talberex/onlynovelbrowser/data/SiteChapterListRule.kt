/*
 * Holds, for one site, the rules for reading a catalog page. These are the charset, the id regex
 * and its group index, the url division, the cover path, and the paths to the chapter items and to
 * each chapter's name and url. It is Parcelable so it travels with a SiteData, and the read and
 * write orders must match field for field.
 */
package online.talberex.onlynovelbrowser.data

import android.arch.persistence.room.Ignore
import android.os.Parcel
import android.os.Parcelable

/**
 * How a site's catalog page is read. novelWithCatalogIdRegex takes the id that fills
 * chapterPageTemplate from each chapter link.
 */
data class SiteChapterListRule(
    var chapterListPageCharset: String?,
    var novelWithCatalogIdRegex: String,
    var novelWithCatalogIdRegexMatcherIndex: Int,
    var chapterListPageUrlPrePathDivision: Int?,
    var chapterListPageCoverUrlPath: String?,
    var chapterItemsPath: String,
    var chapterNamePath: String?,
    var chapterUrlPath: String?
) : Parcelable {
    /**
     * Gives the required regex and items path empty values and sets the group index to 0.
     */
    @Ignore
    constructor() : this(null, "", 0, null, null, "", null, null)

    /**
     * The nullable Int is read through readValue and cast back, so a missing division comes back
     * as null, not 0.
     */
    @Ignore
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chapterListPageCharset)
        parcel.writeString(novelWithCatalogIdRegex)
        // A plain int, since the group index always has a value.
        parcel.writeInt(novelWithCatalogIdRegexMatcherIndex)
        // writeValue boxes the nullable Int and records a null, which readInt could not do.
        parcel.writeValue(chapterListPageUrlPrePathDivision)
        parcel.writeString(chapterListPageCoverUrlPath)
        parcel.writeString(chapterItemsPath)
        parcel.writeString(chapterNamePath)
        parcel.writeString(chapterUrlPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SiteChapterListRule> {
        override fun createFromParcel(parcel: Parcel): SiteChapterListRule {
            return SiteChapterListRule(parcel)
        }

        override fun newArray(size: Int): Array<SiteChapterListRule?> {
            return arrayOfNulls(size)
        }
    }
}
