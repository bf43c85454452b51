/*
 * Wraps an int code, a message and a single Data object rather than a list. Data holds one set of
 * price, rate and payment figures, each reached only through its own getter and setter, and
 * nothing is computed, validated or kept in step between fields. Both classes implement
 * Serializable without a serialVersionUID. Data is a non-static inner class, so it needs an
 * enclosing FinancialBrokerBean to be created and brings that bean along when serialized.
 */
package com.veldadex.android.research.bean;

import java.io.Serializable;

public class FinancialBrokerBean implements Serializable {
    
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
    /**
     * Null until setData runs, so a call such as getData().getApr() throws NullPointerException
     * before that.
     */
    private Data data;
    private String msg;

    public class Data implements Serializable{
        private float carPrice;
        private float apr;

        public float getCarPrice() {
            return carPrice;
        }

        public void setCarPrice(float carPrice) {
            this.carPrice = carPrice;
        }

        public float getApr() {
            return apr;
        }

        public void setApr(float apr) {
            this.apr = apr;
        }

        public float getAer() {
            return aer;
        }

        public void setAer(float aer) {
            this.aer = aer;
        }

        public float getTotalAdvance() {
            return totalAdvance;
        }

        public void setTotalAdvance(float totalAdvance) {
            this.totalAdvance = totalAdvance;
        }

        /**
         * Each TwoThird value is set on its own and is never derived from its counterpart, so
         * setting totalAdvance leaves totalAdvanceTwoThird unchanged.
         */
        public float getTotalAdvanceTwoThird() {
            return totalAdvanceTwoThird;
        }

        public void setTotalAdvanceTwoThird(float totalAdvanceTwoThird) {
            this.totalAdvanceTwoThird = totalAdvanceTwoThird;
        }

        public float getEffectiveInterestRateTwoThird() {
            return effectiveInterestRateTwoThird;
        }

        public void setEffectiveInterestRateTwoThird(float effectiveInterestRateTwoThird) {
            this.effectiveInterestRateTwoThird = effectiveInterestRateTwoThird;
        }

        public float getNominalInterestRateTwoThird() {
            return nominalInterestRateTwoThird;
        }

        public void setNominalInterestRateTwoThird(float nominalInterestRateTwoThird) {
            this.nominalInterestRateTwoThird = nominalInterestRateTwoThird;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public int getTerm() {
            return term;
        }

        public void setTerm(int term) {
            this.term = term;
        }

        public float getRegularPaymentTwoThird() {
            return regularPaymentTwoThird;
        }

        public void setRegularPaymentTwoThird(float regularPaymentTwoThird) {
            this.regularPaymentTwoThird = regularPaymentTwoThird;
        }

        /**
         * The fields of Data are declared in three groups among the accessors, which has no effect
         * on behaviour. Every float starts at 0.0, term at 0 and bankName at null.
         */
        private float aer;
        private float totalAdvance;
        private float totalAdvanceTwoThird;
        private float effectiveInterestRateTwoThird;
        private float nominalInterestRateTwoThird;
        private String bankName;
        private int term;
        private float regularPaymentTwoThird;

        public float getAdvance() {
            return advance;
        }

        public void setAdvance(float advance) {
            this.advance = advance;
        }

        public float getRegularPayment() {
            return regularPayment;
        }

        public void setRegularPayment(float regularPayment) {
            this.regularPayment = regularPayment;
        }

        /**
         * These two floats sit apart from their TwoThird counterparts and, like them, are not kept
         * in step by any code in this class.
         */
        private float advance;
        private float regularPayment;
    }
}
