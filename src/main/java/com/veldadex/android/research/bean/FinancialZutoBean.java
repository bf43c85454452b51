/*
 * Wraps an int code, a message and one Data object describing a single quote, with amounts,
 * counts, a facility type and a loan case string. Access is only through plain getters and
 * setters, and no field is derived from another. Both classes implement Serializable without a
 * serialVersionUID. Data is a non-static inner class, so its instances need an enclosing
 * FinancialZutoBean and serialize it along with themselves.
 */
package com.veldadex.android.research.bean;

import java.io.Serializable;

public class FinancialZutoBean implements Serializable{
    
    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    private int code;
    private Data data;
    private String msg;

    public class Data implements Serializable{
        /**
         * These two use boxed Double, so unlike the primitive fields they start as null and can be
         * set back to null. Unboxing a null, as in double p = data.getTotalPayable(), throws
         * NullPointerException.
         */
        private Double totalPayable;
        private Double regularPayment;
        /**
         * The rate is a float while the other amounts are doubles or ints, so mixing them in
         * arithmetic widens to double; for example, apr + firstPayment gives a double.
         */
        private float apr;
        private int term;
        /**
         * Cash price, deposit, acceptance fee and advance are ints holding whole units only, while
         * payments and charges are doubles, so a price such as 12999.50 cannot be stored here.
         */
        private int totalCashPrice;
        private int totalDeposit;
        private double firstPayment;
        private double finalPayment;
        /**
         * The class does not check this count against term or against the payment amounts, so
         * callers must not assume that firstPayment plus the regular payments and finalPayment
         * equals totalPayable.
         */
        private int numberOfRegularPayments;
        private int optionToPurchaseFee;
        private double interestCharges;
        private String facilitatorCode;
        private String logoAddress;
        private int acceptanceFee;
        private String facilityType;
        private int advance;
        private double totalCharges;
        /**
         * Held as a free-form String; no set of allowed values is enforced here.
         */
        private String loanCase;

        /**
         * Returns the boxed value itself, which may be null.
         */
        public Double getTotalPayable() {
            return totalPayable;
        }

        public void setTotalPayable(Double totalPayable) {
            this.totalPayable = totalPayable;
        }

        public Double getRegularPayment() {
            return regularPayment;
        }

        /**
         * Accepts null as well as a number, so a caller can clear a value set earlier.
         */
        public void setRegularPayment(Double regularPayment) {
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

        public int getTotalCashPrice() {
            return totalCashPrice;
        }

        public void setTotalCashPrice(int totalCashPrice) {
            this.totalCashPrice = totalCashPrice;
        }

        public int getTotalDeposit() {
            return totalDeposit;
        }

        public void setTotalDeposit(int totalDeposit) {
            this.totalDeposit = totalDeposit;
        }

        public double getFirstPayment() {
            return firstPayment;
        }

        public void setFirstPayment(double firstPayment) {
            this.firstPayment = firstPayment;
        }

        public double getFinalPayment() {
            return finalPayment;
        }

        public void setFinalPayment(double finalPayment) {
            this.finalPayment = finalPayment;
        }

        public int getNumberOfRegularPayments() {
            return numberOfRegularPayments;
        }

        public void setNumberOfRegularPayments(int numberOfRegularPayments) {
            this.numberOfRegularPayments = numberOfRegularPayments;
        }

        public int getOptionToPurchaseFee() {
            return optionToPurchaseFee;
        }

        public void setOptionToPurchaseFee(int optionToPurchaseFee) {
            this.optionToPurchaseFee = optionToPurchaseFee;
        }

        public double getInterestCharges() {
            return interestCharges;
        }

        public void setInterestCharges(double interestCharges) {
            this.interestCharges = interestCharges;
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

        public int getAcceptanceFee() {
            return acceptanceFee;
        }

        public void setAcceptanceFee(int acceptanceFee) {
            this.acceptanceFee = acceptanceFee;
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

        public double getTotalCharges() {
            return totalCharges;
        }

        public void setTotalCharges(double totalCharges) {
            this.totalCharges = totalCharges;
        }

        public String getLoanCase() {
            return loanCase;
        }

        public void setLoanCase(String loanCase) {
            this.loanCase = loanCase;
        }
    }
}
