/*
 * Wraps a list of BalancePeopleListEntity so it can be passed through an Android Parcel.
 * writeToParcel writes the list with Parcel.writeList, and CREATOR builds a new BalanceUserList
 * and reads the list back with readArrayList. The parcel holds only this one list, so the write
 * and the read must stay in step. A new field would have to be written and read in the same order
 * in both places.
 */
package com.jalsaria.hardware.entity.balance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BalanceUserList implements Parcelable {
    /**
     * A null list is written by writeList as null and read back as null. Each element must be a
     * type Parcel.writeValue supports, or writing fails.
     */
    List<BalancePeopleListEntity> peopleList;

    public List<BalancePeopleListEntity> getPeopleList() {
        return peopleList;
    }

    public void setPeopleList(List<BalancePeopleListEntity> peopleList) {
        this.peopleList = peopleList;
    }

    @Override
    public int describeContents() {
        // Returning 0 flags no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(peopleList);
    }

    /**
     * CREATOR uses the raw Parcelable.Creator type, so createFromParcel and newArray are declared
     * to return Object and Object[]. The helpers readUserList and createArray build the actual
     * BalanceUserList values.
     */
    public static final Parcelable.Creator<BalanceUserList> CREATOR = new
            Parcelable.Creator() {
                @Override
                public Object createFromParcel(Parcel parcel) {
                    return readUserList(parcel);
                }

                @Override
                public Object[] newArray(int i) {
                    return createArray(i);
                }

                public BalanceUserList[] createArray(int i) {
                    return new BalanceUserList[i];
                }

                public BalanceUserList readUserList(Parcel parcel) {
                    BalanceUserList list = new BalanceUserList();
                    // The class loader of BalancePeopleListEntity lets the parcel resolve the
                    // element class while reading. readArrayList returns an untyped ArrayList,
                    // which is stored without any check of its element types.
                    list.setPeopleList(parcel.readArrayList(BalancePeopleListEntity.class.getClassLoader()));
                    return list;
                }
            };
}
