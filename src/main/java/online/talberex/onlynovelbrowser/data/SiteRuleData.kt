/*
 * Bundles the search, chapter-list and chapter-content rules into one value that Room stores as
 * embedded columns and that can be passed in a Parcel. Parcel reading and writing must use the
 * same order.
 */
package online.talberex.onlynovelbrowser.data

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Ignore
import android.os.Parcel
import android.os.Parcelable

data class SiteRuleData(
    @Embedded
    var novelSearchRule: SiteNovelSearchRule,
    @Embedded
    var chapterListRule: SiteChapterListRule,
    @Embedded
    var chapterContentRule: SiteChapterContentRule
) : Parcelable {

    @Ignore
    constructor(): this(SiteNovelSearchRule(), SiteChapterListRule(), SiteChapterContentRule())

    /**
     * Reads the rules back in the order writeToParcel wrote them.
     */
    @Ignore
    constructor(parcel: Parcel): this(
        parcel.readParcelable(SiteNovelSearchRule::class.java.classLoader),
        parcel.readParcelable(SiteChapterListRule::class.java.classLoader),
        parcel.readParcelable(SiteChapterContentRule::class.java.classLoader)){

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(novelSearchRule,flags)
        parcel.writeParcelable(chapterListRule,flags)
        parcel.writeParcelable(chapterContentRule, flags)
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SiteRuleData> {
        override fun createFromParcel(parcel: Parcel): SiteRuleData {
            return SiteRuleData(parcel)
        }

        override fun newArray(size: Int): Array<SiteRuleData?> {
            return arrayOfNulls(size)
        }
    }
}
