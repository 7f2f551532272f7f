/*
 * Holds how one site is searched: request method, url, keyword, page and extra parameters. It also
 * holds how its result page is read: item, detail url, name, author and cover paths, plus the id
 * regex and group index. It is Parcelable so it travels with a SiteData inside intents. The
 * fourteen fields are read in the Parcel constructor in exactly the order writeToParcel writes
 * them.
 */
package online.talberex.onlynovelbrowser.data

import android.arch.persistence.room.Ignore
import android.os.Parcel
import android.os.Parcelable

/**
 * How a site is searched and how its result page is read. novelAuthorPath may carry a regex after
 * "!!" that is removed from the author text; otherParams holds "name:value" pairs joined by "!!".
 */
data class SiteNovelSearchRule(
    var novelSearchPageCharset: String?,
    var novelSearchReqMethod: String,
    var novelIdRegex: String,
    var novelIdRegexMatcherIndex: Int,
    var novelDetailPageUrlPrePathDivision: Int?,
    var searchUrl: String,
    var keywordParamName: String,
    var pageParamName: String?,
    var otherParams: String?,
    var novelItemsPath: String,
    var novelDetailUrlPath: String,
    var novelNamePath: String,
    var novelAuthorPath: String?,
    var novelCoverUrlPath: String?
) : Parcelable {
    /**
     * Defaults the request method to "get" and sets every required string to empty.
     */
    @Ignore
    constructor() : this(null, "get", "", 0, null, "", "", null, null, "", "", "", null, null)

    /**
     * Each !! read throws if the parcel holds null where a required field is expected.
     */
    @Ignore
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(novelSearchPageCharset)
        parcel.writeString(novelSearchReqMethod)
        parcel.writeString(novelIdRegex)
        parcel.writeInt(novelIdRegexMatcherIndex)
        // The optional detail url division goes through writeValue, so a null stays null when read
        // back by readValue.
        parcel.writeValue(novelDetailPageUrlPrePathDivision)
        parcel.writeString(searchUrl)
        parcel.writeString(keywordParamName)
        parcel.writeString(pageParamName)
        parcel.writeString(otherParams)
        parcel.writeString(novelItemsPath)
        parcel.writeString(novelDetailUrlPath)
        parcel.writeString(novelNamePath)
        parcel.writeString(novelAuthorPath)
        parcel.writeString(novelCoverUrlPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SiteNovelSearchRule> {
        override fun createFromParcel(parcel: Parcel): SiteNovelSearchRule {
            return SiteNovelSearchRule(parcel)
        }

        override fun newArray(size: Int): Array<SiteNovelSearchRule?> {
            return arrayOfNulls(size)
        }
    }
}
