/*
 * Carries finance choices between screens as one Serializable object: a new-or-used flag and four
 * strings for term, deposit, annual mileage and facility type. Each field has a plain getter and
 * setter.
 */
package com.veldadex.android.research.bean;

import java.io.Serializable;

/**
 * Finance choices (new or used, term, deposit, mileage, facility) handed to the example dialog.
 */
public class FinancialExtraBean implements Serializable {
    /**
     * False until setNew(true) is called.
     */
    private boolean isNew;
    /**
     * Kept as given; nothing here parses or checks these strings.
     */
    private String term;
    private String deposit;
    private String annualMileage;
    private String facilityType;

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getAnnualMileage() {
        return annualMileage;
    }

    public void setAnnualMileage(String annualMileage) {
        this.annualMileage = annualMileage;
    }

    public String getFacilityType() {
        return facilityType;
    }

    public void setFacilityType(String facilityType) {
        this.facilityType = facilityType;
    }

}
