/*
 * Holds, for one site, the charset, content path and removal patterns used to read a chapter page.
 * It is Parcelable so it can travel with a SiteData inside intents.
 */
package online.talberex.onlynovelbrowser.data

import android.arch.persistence.room.Ignore
import android.os.Parcel
import android.os.Parcelable

/**
 * How a site's chapter page is read. chapterContentTrashRegex holds patterns joined by "!!" that are
 * removed from the text.
 */
data class SiteChapterContentRule(
    var chapterContentPageCharset: String?,
    var chapterContentPath: String,
    var chapterContentTrashRegex: String?
) : Parcelable {
    /**
     * With chapterContentPath empty and no charset or patterns set.
     */
    @Ignore
    constructor() : this(null, "", null)

    /**
     * The reads match the order of writeToParcel: charset, path, patterns. The path must not come
     * back null.
     */
    @Ignore
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()!!, parcel.readString())

    /**
     * The nullable charset and patterns are written as null strings, which readString returns as
     * null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chapterContentPageCharset)
        parcel.writeString(chapterContentPath)
        parcel.writeString(chapterContentTrashRegex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SiteChapterContentRule> {
        override fun createFromParcel(parcel: Parcel): SiteChapterContentRule {
            return SiteChapterContentRule(parcel)
        }

        override fun newArray(size: Int): Array<SiteChapterContentRule?> {
            return arrayOfNulls(size)
        }
    }
}
