package edu.iu.uis.sit.util.directory;

import org.apache.commons.codec.binary.Base64;

/**
 * This class represents an individual iuEduJob ldap attribute
 * 
 */
public class IUEduJob {
    private String campusCode;
    private String appointmentType;
    private String org;
    private String chart;
    private String department;
    private boolean primary;

    /**
     * This object models the contents of an iuEduJob attribute String
     * 
     * @param eduJob the job attribute value as it is defined in the ldap
     */
    public IUEduJob(String eduJob) {
	if (eduJob != null) {
	    if (eduJob.indexOf(":") == -1) {
		// must be a base 64 encoded value
		try {
		    eduJob = new String(Base64.decodeBase64(eduJob.getBytes("UTF-8")));
		} catch (Exception ex) {
		    // keep the raw value if it cannot be decoded
		}
	    }
	}
	if (eduJob == null) {
	    return;
	}

	String[] job = eduJob.split(":");

	this.appointmentType = job[0];
	this.campusCode = job[1];
	this.department = job[2];
	this.primary = "P".equals(job[3]); // when true primary, when false
					   // secondary

	// the last field holds chart and org separated by the first dash
	this.chart = job[4].substring(0, job[4].indexOf("-"));
	this.org = job[4].substring(job[4].indexOf("-") + 1);
    }

    /**
     * @return the campus code
     */
    public String getCampusCode() {
	return campusCode;
    }

    /**
     * @param campusCode the campus code
     */
    public void setCampusCode(String campusCode) {
	this.campusCode = campusCode;
    }

    /**
     * @return The appointment type
     */
    public String getAppointmentType() {
	return appointmentType;
    }

    /**
     * @param appointmentType The appointment type
     */
    public void setAppointmentType(String appointmentType) {
	this.appointmentType = appointmentType;
    }

    /**
     * @return The organization code
     */
    public String getOrg() {
	return org;
    }

    /**
     * @param org The organization code
     */
    public void setOrg(String org) {
	this.org = org;
    }

    /**
     * @return The chart value
     */
    public String getChart() {
	return chart;
    }

    /**
     * @param chart The chart value
     */
    public void setChart(String chart) {
	this.chart = chart;
    }

    /**
     * @return true if the attribute represents a primary attribute according to the ldap
     */
    public boolean isPrimary() {
	return this.primary;
    }

    /**
     * @param primary indicate whether the attribute represents a primary attribute
     */
    public void setPrimary(boolean primary) {
	this.primary = primary;
    }

    /**
     * @return the department
     */
    public String getDepartment() {
	return department;
    }

    /**
     * @param department The department
     */
    public void setDepartment(String department) {
	this.department = department;
    }
}
