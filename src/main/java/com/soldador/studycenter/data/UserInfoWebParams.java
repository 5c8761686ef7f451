package com.soldador.studycenter.data;

/** The signed-in student as the course-code page reads it ("userInfo" of its page params). */
public class UserInfoWebParams {
    private String phone;
    private String studentName;
    private String truthName;

    public UserInfoWebParams(String phone, String studentName, String truthName) {
        this.phone = phone;
        this.studentName = studentName;
        this.truthName = truthName;
    }

    public UserInfoWebParams() {
    }

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getStudentName() { return studentName; }
    public void setStudentName(String studentName) { this.studentName = studentName; }
    public String getTruthName() { return truthName; }
    public void setTruthName(String truthName) { this.truthName = truthName; }
}
