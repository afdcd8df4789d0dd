/*
 * Holds one person's profile for the scale as nine Strings and makes it Parcelable by packing all
 * nine into one String array. CREATOR unpacks that array by index, so writeToParcel and
 * createFromParcel must list the fields in the same order. Any field added to the class has to go
 * into both places, or it is lost when the object crosses a Parcel.
 */
package com.jalsaria.hardware.entity.balance;

import android.os.Parcel;
import android.os.Parcelable;

public class BalancePeopleListEntity implements Parcelable {

    private String people_id;
    private String people_name;
    private String people_avatar;
    private String people_birthday;
    private String people_height;
    private String people_sex;
    private String people_type;
    private String weight;
    /**
     * adc is stored and parceled like the other fields; nothing here interprets it.
     */
    private String adc;

    public String getPeople_id() {
        return people_id;
    }

    public void setPeople_id(String people_id) {
        this.people_id = people_id;
    }

    public String getPeople_name() {
        return people_name;
    }

    public void setPeople_name(String people_name) {
        this.people_name = people_name;
    }

    public String getPeople_avatar() {
        return people_avatar;
    }

    public void setPeople_avatar(String people_avatar) {
        this.people_avatar = people_avatar;
    }

    public String getPeople_birthday() {
        return people_birthday;
    }

    public void setPeople_birthday(String people_birthday) {
        this.people_birthday = people_birthday;
    }

    public String getPeople_height() {
        return people_height;
    }

    public void setPeople_height(String people_height) {
        this.people_height = people_height;
    }

    public String getPeople_sex() {
        return people_sex;
    }

    public void setPeople_sex(String people_sex) {
        this.people_sex = people_sex;
    }

    public String getPeople_type() {
        return people_type;
    }

    public void setPeople_type(String people_type) {
        this.people_type = people_type;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getAdc() {
        return adc;
    }

    public void setAdc(String adc) {
        this.adc = adc;
    }

    @Override
    public int describeContents() {
        // 0 means the parceled content has no file descriptors; it holds only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeStringArray writes a length and then each element, nulls included, so unset fields
        // travel as null. The position in this array is the index read in CREATOR: people_id is at
        // 0 and adc is at 8.
        parcel.writeStringArray(new String[]{people_id, people_name, people_avatar, people_birthday,
                people_height, people_sex, people_type, weight, adc});
    }

    /**
     * Android's Parcelable contract requires a public static field named exactly CREATOR; it is
     * looked up when unparceling.
     */
    public static final Parcelable.Creator<BalancePeopleListEntity> CREATOR = new Parcelable.Creator<BalancePeopleListEntity>() {
        @Override
        public BalancePeopleListEntity createFromParcel(Parcel parcel) {
            // This reads the length-prefixed array written by writeToParcel, which has nine
            // elements. A new field means extending both that array and the index reads below.
            String[] v = parcel.createStringArray();
            BalancePeopleListEntity entity = new BalancePeopleListEntity();
            // The fields are assigned directly instead of through the setters; for example, v[7]
            // becomes weight and v[8] becomes adc.
            entity.people_id = v[0];
            entity.people_name = v[1];
            entity.people_avatar = v[2];
            entity.people_birthday = v[3];
            entity.people_height = v[4];
            entity.people_sex = v[5];
            entity.people_type = v[6];
            entity.weight = v[7];
            entity.adc = v[8];
            return entity;
        }

        @Override
        public BalancePeopleListEntity[] newArray(int size) {
            // Returns an array of nulls with the requested size, for the framework to fill.
            return new BalancePeopleListEntity[size];
        }
    };
}
