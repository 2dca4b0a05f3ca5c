/*
 * Holds one customer booking as string fields with plain getters and setters: a main and an
 * alternative name and phone number, date and time, description, member count and an AC or non-AC
 * choice. Being Serializable lets the whole object be put into an Intent extra or a Bundle.
 */
package net.zenvenex.janani.janani;

import java.io.Serializable;

public class CustomerBooking implements Serializable {

    /**
     * Every field, including the date/time and the member count, is a String, so no format or
     * range is checked here. Each value stays null until its setter is called.
     */
    private String AcNonAc;
    private String cAlternativeMobileNo;
    private String cAlternativeName;
    private String cDateTime;
    private String cDescription;
    private String cMobileNo;
    private String cName;
    private String cTotalMmembers;

    public String getAcNonAc() {
        return AcNonAc;
    }

    public void setAcNonAc(String acNonAc) {
        AcNonAc = acNonAc;
    }

    public String getcAlternativeMobileNo() {
        return cAlternativeMobileNo;
    }

    public void setcAlternativeMobileNo(String cAlternativeMobileNo) {
        this.cAlternativeMobileNo = cAlternativeMobileNo;
    }

    public String getcAlternativeName() {
        return cAlternativeName;
    }

    public void setcAlternativeName(String cAlternativeName) {
        this.cAlternativeName = cAlternativeName;
    }

    public String getcDateTime() {
        return cDateTime;
    }

    public void setcDateTime(String cDateTime) {
        this.cDateTime = cDateTime;
    }

    public String getcDescription() {
        return cDescription;
    }

    public void setcDescription(String cDescription) {
        this.cDescription = cDescription;
    }

    public String getcMobileNo() {
        return cMobileNo;
    }

    public void setcMobileNo(String cMobileNo) {
        this.cMobileNo = cMobileNo;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getcTotalMmembers() {
        return cTotalMmembers;
    }

    public void setcTotalMmembers(String cTotalMmembers) {
        this.cTotalMmembers = cTotalMmembers;
    }
}
