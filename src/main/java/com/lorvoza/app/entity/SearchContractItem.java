/*
 * Carries one contact search result as fifteen strings and two ints, and can be passed through an
 * Android Parcel. writeToParcel writes all seventeen fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. A Parcel stores no
 * field names, so the two sequences must stay aligned. No no-argument constructor is declared, so
 * the Parcel constructor is the only way to build an instance.
 */
package com.lorvoza.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchContractItem extends BaseItem implements Parcelable {
    String avatar_path;
    String company;
    String company_group;
    String department;
    String name;
    String name_cn;
    String name_english;
    String tele_no;
    String title;
    String accid;
    /**
     * A primitive int, so it reads 0 rather than null when it was never set, and it travels with
     * writeInt and readInt instead of the string calls.
     */
    int user_id;
    String email;
    String name_en;
    /**
     * Also an int, so an unset value is carried through the parcel as 0.
     */
    int obj_type;
    String phone;
    String user_code;
    String username;

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany_group() {
        return company_group;
    }

    public void setCompany_group(String company_group) {
        this.company_group = company_group;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getName_english() {
        return name_english;
    }

    public void setName_english(String name_english) {
        this.name_english = name_english;
    }

    public String getTele_no() {
        return tele_no;
    }

    public void setTele_no(String tele_no) {
        this.tele_no = tele_no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public int getObj_type() {
        return obj_type;
    }

    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Reads the fields strictly in writeToParcel's order. Moving any read without the matching
     * write, for example reading email before user_id, misreads every value from that point on.
     * readString gives back null for a null that was written, so unset strings survive the round
     * trip.
     */
    protected SearchContractItem(Parcel in) {
        avatar_path = in.readString();
        company = in.readString();
        company_group = in.readString();
        department = in.readString();
        name = in.readString();
        name_cn = in.readString();
        name_english = in.readString();
        tele_no = in.readString();
        title = in.readString();
        accid = in.readString();
        // This is the first int in the stream, at position eleven of seventeen, and it must line
        // up with dest.writeInt(user_id).
        user_id = in.readInt();
        email = in.readString();
        name_en = in.readString();
        // This is the second int, at position fourteen, between name_en and phone on both sides.
        obj_type = in.readInt();
        phone = in.readString();
        user_code = in.readString();
        username = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit
        // is not set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar_path);
        dest.writeString(company);
        dest.writeString(company_group);
        dest.writeString(department);
        dest.writeString(name);
        dest.writeString(name_cn);
        dest.writeString(name_english);
        dest.writeString(tele_no);
        dest.writeString(title);
        dest.writeString(accid);
        // Changing this field's type means changing both this write and the matching readInt in
        // the constructor.
        dest.writeInt(user_id);
        dest.writeString(email);
        dest.writeString(name_en);
        dest.writeInt(obj_type);
        dest.writeString(phone);
        dest.writeString(user_code);
        dest.writeString(username);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances;
     * createFromParcel simply delegates to the Parcel constructor.
     */
    public static final Creator<SearchContractItem> CREATOR = new Creator<SearchContractItem>() {
        @Override
        public SearchContractItem createFromParcel(Parcel in) {
            return new SearchContractItem(in);
        }

        @Override
        public SearchContractItem[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new SearchContractItem[size];
        }
    };
}
