/*
 * Read-only employment details: job title, department, company name and company avatar.
 */
package com.lorvoza.app.entity;

public class CompanyInfo {

    private String title;
    private String department;
    private String company;
    private String company_avatar;

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public String getCompany() {
        return company;
    }

    public String getCompany_avatar() {
        return company_avatar;
    }
}
