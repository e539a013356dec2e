/*
 * Holds a person's profile as returned for the native screens: string fields for names, avatar,
 * title, company, location, department, phone numbers, email and data source, plus nested objects
 * for career, education, contact, display order, okr and company info. Every field has a getter
 * and a setter that store and return the value as given.
 */
package com.lorvoza.app.entity;

/**
 * get person info return result data
 */
public class PersonInfoForNativeItem extends BaseItem{

    /**
     * An int, so an unset user id reads as 0 and cannot be told apart from an id of 0.
     */
    int user_id;
    /**
     * name_cn, name_english and name are three separate fields. No accessor here derives one from
     * another.
     */
    String name_cn;
    String name_english;
    String avatar_path;
    String title;
    String company;
    String location;
    String department;
    /**
     * tele_no and landline_tele_no are separate string fields. Both are kept as text, so leading
     * zeros or symbols stay as given.
     */
    String tele_no;
    String email;
    String landline_tele_no;
    /**
     * The data source is a plain string that nothing in this class checks.
     */
    String data_source;
    String name;


    /**
     * Each nested object below is null until its setter runs, so callers must check before reading
     * into it.
     */
    PersonInfoCareerItem career;
    PersonInfoEducationItem education;
    PersonInfoContactItem contact;

    /**
     * Holds a PersonInfoShowOrderItem. This class only stores it and never uses it.
     */
    PersonInfoShowOrderItem show_order;
    /**
     * Holds the okr section, which is a title, a module type and a list of PersonInfoOkrData
     * entries.
     */
    PersonInfoOkrItem okr;

    /**
     * Typed PersonInfoCompanyData, while the flat company and department strings above are stored
     * separately.
     */
    PersonInfoCompanyData company_info;


    public PersonInfoOkrItem getOkr() {
        return okr;
    }

    public void setOkr(PersonInfoOkrItem okr) {
        this.okr = okr;
    }

    public PersonInfoShowOrderItem getShow_order() {
        return show_order;
    }

    public void setShow_order(PersonInfoShowOrderItem show_order) {
        this.show_order = show_order;
    }

    public PersonInfoContactItem getContact() {
        return contact;
    }

    public void setContact(PersonInfoContactItem contact) {
        this.contact = contact;
    }

    public PersonInfoCareerItem getCareer() {
        return career;
    }

    public void setCareer(PersonInfoCareerItem career) {
        this.career = career;
    }

    public PersonInfoEducationItem getEducation() {
        return education;
    }

    public void setEducation(PersonInfoEducationItem education) {
        this.education = education;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getTele_no() {
        return tele_no;
    }

    public void setTele_no(String tele_no) {
        this.tele_no = tele_no;
    }

    public String getData_source() {
        return data_source;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName_english() {
        return name_english;
    }

    public void setName_english(String name_english) {
        this.name_english = name_english;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getLandline_tele_no() {
        return landline_tele_no;
    }

    public void setLandline_tele_no(String landline_tele_no) {
        this.landline_tele_no = landline_tele_no;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public PersonInfoCompanyData getCompany_info() {
        return company_info;
    }

    public void setCompany_info(PersonInfoCompanyData company_info) {
        this.company_info = company_info;
    }
}
