/*
 * Describes one novel site as a Room row in table site, with its parse rules flattened into the
 * same row through @Embedded, and lets the whole record pass between Android components as a
 * Parcelable. The parcel constructor reads fields in the same order that writeToParcel writes
 * them, and CREATOR is what Android calls to rebuild the record.
 */
package online.talberex.onlynovelbrowser.data

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable

@Entity(tableName = "site")
data class SiteData(
        @PrimaryKey
        var id: String,//站点id
        var name: String,//站点名称
        var rootUrl: String,//根站点
        var logoUrl: String,//logo
        var ua: String,
        @Embedded
        var ruleData: SiteRuleData,//解析规则
        var detailPageTemplate: String,//详细页模板
        var catalogPageTemplate: String?,//目录页模板
        var chapterPageTemplate: String//阅读页模板
) : Parcelable {
    /**
     * Builds an empty record with a default SiteRuleData; catalogPageTemplate is the only field
     * left null.
     */
    @Ignore
    constructor() : this("", "", "", "", "", SiteRuleData(), "", null, "")

    /**
     * Each non-null assertion throws if that field was written as null; only catalogPageTemplate
     * is read without one.
     */
    @Ignore
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readParcelable(SiteRuleData::class.java.classLoader)!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(rootUrl)
        parcel.writeString(logoUrl)
        parcel.writeString(ua)
        // Must stay sixth, since the parcel constructor reads the rule data in that position.
        parcel.writeParcelable(ruleData, flags)
        parcel.writeString(detailPageTemplate)
        parcel.writeString(catalogPageTemplate)
        parcel.writeString(chapterPageTemplate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SiteData> {
        override fun createFromParcel(parcel: Parcel): SiteData {
            return SiteData(parcel)
        }

        override fun newArray(size: Int): Array<SiteData?> {
            return arrayOfNulls(size)
        }
    }
}
