/*
 * Holds a person's company details: company name, company avatar, company group, department, main
 * company and job title, each as a string with a getter and a setter.
 */
package com.lorvoza.app.entity;

public class PersonCompanyInfo {

    /**
     * All six fields are package-private, so other classes in the entity package can read or write
     * them directly as well as through the accessors.
     */
    String company;
    String company_avatar;
    String company_group;
    String department;
    String main_company;
    /**
     * This is the title field. Like the other fields, it stays null until it is set.
     */
    String title;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany_avatar() {
        return company_avatar;
    }

    public void setCompany_avatar(String company_avatar) {
        this.company_avatar = company_avatar;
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

    public String getMain_company() {
        return main_company;
    }

    public void setMain_company(String main_company) {
        this.main_company = main_company;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
