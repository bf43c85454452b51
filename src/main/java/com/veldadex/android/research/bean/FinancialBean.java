/*
 * Wraps a result made of an int code, a message string and a list of entries of the inner Data
 * class. Each entry holds the amounts, rates, counts and identifiers of one quote. All state sits
 * in private fields behind plain getters and setters, with nothing validated or derived. Both the
 * wrapper and Data implement Serializable, and because Data is a non-static inner class, every
 * entry carries a hidden reference to the wrapper that created it. No serialVersionUID is
 * declared, so the serialization id is computed from the class shape and changes whenever fields
 * are added, removed or retyped.
 */
package com.veldadex.android.research.bean;

import java.io.Serializable;
import java.util.List;

public class FinancialBean implements Serializable {
    
    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through
     * getData. Serializing the wrapper works only if that list implementation is itself
     * Serializable.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Returns the stored reference itself, so it is null until setData runs, and any change a
     * caller makes to the returned list changes this bean.
     */
    public List<Data> getData() {
        return data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Declaring the fields after the accessors has no effect on behaviour; without a setter call,
     * code is 0 and data and msg are null.
     */
    private int code;
    private List<Data> data;
    private String msg;

    /**
     * Being an inner class rather than a static nested one, a Data can only be created through an
     * existing FinancialBean, as in bean.new Data(). Serializing a Data on its own also writes out
     * its enclosing bean.
     */
    public class Data implements Serializable {
        /**
         * Money amounts here are floats, which keep about seven significant digits: 16777217
         * cannot be represented and is stored as 16777216, and 0.1 is held only approximately.
         */
        private float totalPayable;
        private float regularPayment;
        private float apr;
        private int term;
        private float totalCashPrice;
        private float totalDeposit;
        private int annualDistanceQuoted;
        private float firstPayment;
        /**
         * An int count kept separately from term. The class does not check that the two agree, or
         * that firstPayment plus the regular and final payments add up to totalPayable.
         */
        private int numberOfRegularPayments;
        private float finalPayment;
        /**
         * Unlike the float amounts around it, this fee is an int, so fractional values cannot be
         * stored.
         */
        private int optionToPurchaseFee;
        private float interestCharges;
        private float interestRate;
        private String facilitatorCode;
        private String logoAddress;
        private float acceptanceFee;
        /**
         * The boolean getter for this flag uses the is prefix, isAcceptanceFeeSpread, rather than
         * get.
         */
        private boolean acceptanceFeeSpread;
        private int chargePerOverDistanceUnit;
        private String productUID;
        private String quoteeUid;
        private String quoteUID;
        private String facilityType;
        private int advance;
        private float totalCharges;
        private float aer;

        public float getTotalPayable() {
            return totalPayable;
        }

        public void setTotalPayable(float totalPayable) {
            this.totalPayable = totalPayable;
        }

        public float getRegularPayment() {
            return regularPayment;
        }

        public void setRegularPayment(float regularPayment) {
            this.regularPayment = regularPayment;
        }

        public float getApr() {
            return apr;
        }

        public void setApr(float apr) {
            this.apr = apr;
        }

        public int getTerm() {
            return term;
        }

        public void setTerm(int term) {
            this.term = term;
        }

        public float getTotalCashPrice() {
            return totalCashPrice;
        }

        public void setTotalCashPrice(float totalCashPrice) {
            this.totalCashPrice = totalCashPrice;
        }

        public float getTotalDeposit() {
            return totalDeposit;
        }

        public void setTotalDeposit(float totalDeposit) {
            this.totalDeposit = totalDeposit;
        }

        public int getAnnualDistanceQuoted() {
            return annualDistanceQuoted;
        }

        public void setAnnualDistanceQuoted(int annualDistanceQuoted) {
            this.annualDistanceQuoted = annualDistanceQuoted;
        }

        public float getFirstPayment() {
            return firstPayment;
        }

        public void setFirstPayment(float firstPayment) {
            this.firstPayment = firstPayment;
        }

        public int getNumberOfRegularPayments() {
            return numberOfRegularPayments;
        }

        public void setNumberOfRegularPayments(int numberOfRegularPayments) {
            this.numberOfRegularPayments = numberOfRegularPayments;
        }

        public float getFinalPayment() {
            return finalPayment;
        }

        public void setFinalPayment(float finalPayment) {
            this.finalPayment = finalPayment;
        }

        public int getOptionToPurchaseFee() {
            return optionToPurchaseFee;
        }

        public void setOptionToPurchaseFee(int optionToPurchaseFee) {
            this.optionToPurchaseFee = optionToPurchaseFee;
        }

        public float getInterestCharges() {
            return interestCharges;
        }

        public void setInterestCharges(float interestCharges) {
            this.interestCharges = interestCharges;
        }

        public float getInterestRate() {
            return interestRate;
        }

        public void setInterestRate(float interestRate) {
            this.interestRate = interestRate;
        }

        public String getFacilitatorCode() {
            return facilitatorCode;
        }

        public void setFacilitatorCode(String facilitatorCode) {
            this.facilitatorCode = facilitatorCode;
        }

        public String getLogoAddress() {
            return logoAddress;
        }

        public void setLogoAddress(String logoAddress) {
            this.logoAddress = logoAddress;
        }

        public float getAcceptanceFee() {
            return acceptanceFee;
        }

        public void setAcceptanceFee(float acceptanceFee) {
            this.acceptanceFee = acceptanceFee;
        }

        public boolean isAcceptanceFeeSpread() {
            return acceptanceFeeSpread;
        }

        public void setAcceptanceFeeSpread(boolean acceptanceFeeSpread) {
            this.acceptanceFeeSpread = acceptanceFeeSpread;
        }

        public int getChargePerOverDistanceUnit() {
            return chargePerOverDistanceUnit;
        }

        public void setChargePerOverDistanceUnit(int chargePerOverDistanceUnit) {
            this.chargePerOverDistanceUnit = chargePerOverDistanceUnit;
        }

        public String getProductUID() {
            return productUID;
        }

        public void setProductUID(String productUID) {
            this.productUID = productUID;
        }

        public String getQuoteeUid() {
            return quoteeUid;
        }

        public void setQuoteeUid(String quoteeUid) {
            this.quoteeUid = quoteeUid;
        }

        public String getQuoteUID() {
            return quoteUID;
        }

        public void setQuoteUID(String quoteUID) {
            this.quoteUID = quoteUID;
        }

        public String getFacilityType() {
            return facilityType;
        }

        public void setFacilityType(String facilityType) {
            this.facilityType = facilityType;
        }

        public int getAdvance() {
            return advance;
        }

        public void setAdvance(int advance) {
            this.advance = advance;
        }

        public float getTotalCharges() {
            return totalCharges;
        }

        public void setTotalCharges(float totalCharges) {
            this.totalCharges = totalCharges;
        }

        public float getAer() {
            return aer;
        }

        public void setAer(float aer) {
            this.aer = aer;
        }

        
    }
}
