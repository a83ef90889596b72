/*
 * Holds one student's six text fields and has no logic. It is filled either through the
 * six-argument constructor or field by field through the setters.
 */
package com.evravex.nfc.entity;

/**
 * One row of students_info: a student with the card number (IDNumber) that identifies a swipe.
 */
public class StudentEntity {
    /**
     * No field is checked. Each is stored and returned exactly as given, null included.
     */
    private String IDNumber;
    private String name;
    private String memberUid;
    private String companyName;
    private String className;
    private String pic;

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberUid() {
        return memberUid;
    }

    public void setMemberUid(String memberUid) {
        this.memberUid = memberUid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Every field stays null until its setter is called.
     */
    public StudentEntity(){};

    /**
     * The six strings are taken in the order the fields are declared. All are String, so arguments
     * passed in another order still compile but land in the wrong fields.
     */
    public StudentEntity(String IDNumber, String name, String memberUid, String companyName, String className, String pic){
        this.IDNumber=IDNumber;
        this.name=name;
        this.memberUid=memberUid;
        this.companyName=companyName;
        this.className=className;
        this.pic=pic;
    }
}
