/*
 * Plain holder pairing an axg student id with a user id. Either one can be left null when the
 * no-argument constructor is used.
 */
package com.soldador.studycenter.data;

public class CourseVerifyWebParams {
    private String axgStudentId;
    private String userId;

    public CourseVerifyWebParams(String axgStudentId, String userId) {
        this.axgStudentId = axgStudentId;
        this.userId = userId;
    }

    /**
     * The no-argument form leaves both fields null until their setters are called.
     */
    public CourseVerifyWebParams() {
    }

    public String getAxgStudentId() {
        return axgStudentId;
    }

    public void setAxgStudentId(String axgStudentId) {
        this.axgStudentId = axgStudentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
