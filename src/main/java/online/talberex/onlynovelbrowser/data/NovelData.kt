/*
 * A Room entity and Parcelable for a novel, passed between screens as an intent extra. The Parcel
 * constructor and writeToParcel must handle the fields in the same order. Unlike the database, the
 * parcel carries the attached sourceSite.
 */
package online.talberex.onlynovelbrowser.data

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable

/**
 * A novel found on a site. state: 0 searched, -1 history, 1 collected (on the bookshelf).
 * sourceSite is not stored; a novel read from the database gets it from siteDao().queryById(sourceSiteId).
 */
@Entity(
    tableName = "novel",
    foreignKeys = [ForeignKey(entity = SiteData::class, parentColumns = ["id"], childColumns = ["source_site_id"])]
)
data class NovelData(
    @PrimaryKey
    var id: String,
    var name: String?,
    var author: String?,
    var coverUrl: String?,
    var detailUrl: String,
    var catalogUrl: String,
    @ColumnInfo(name = "source_site_id")
    var sourceSiteId: String,
    @Ignore
    var sourceSite: SiteData = SiteData(),
    var state: Int = 0,
    var updateTime: Long = System.currentTimeMillis()
) : Parcelable {
    /**
     * Gives every non-null string field an empty value, and keeps the defaults for sourceSite,
     * state and updateTime.
     */
    @Ignore
    constructor() : this("", null, null, null, "", "", "")

    /**
     * The !! calls throw if a non-null field comes back as null. This can happen if a parcel was
     * not written by writeToParcel below.
     */
    @Ignore
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable(SiteData::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readLong()
    )

    /**
     * Keep this order in step with the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(author)
        parcel.writeString(coverUrl)
        parcel.writeString(detailUrl)
        parcel.writeString(catalogUrl)
        parcel.writeString(sourceSiteId)
        // Writes the whole site here, so the receiving screen has the site's rules without reading
        // the database.
        parcel.writeParcelable(sourceSite, flags)
        parcel.writeInt(state)
        parcel.writeLong(updateTime)
    }

    /**
     * No file descriptors are carried, so the flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR when it rebuilds a NovelData from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<NovelData> {
        override fun createFromParcel(parcel: Parcel): NovelData {
            return NovelData(parcel)
        }

        override fun newArray(size: Int): Array<NovelData?> {
            return arrayOfNulls(size)
        }
    }
}
