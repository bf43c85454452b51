/*
 * Holds one set of loan figures for a stock entry in plain mutable fields. Each field has its own
 * getter and setter, with no checks, no derived values and no links between fields. No constructor
 * is declared, so a new instance has every int at 0, both doubles at 0.0 and all three strings
 * null until a setter runs. Unlike the other holders in this package, it does not implement
 * Serializable.
 */
package com.veldadex.android.research.bean;

public class FinanciaDEBean {
	private int stockId;
	/**
	 * Kept as a String while the debit rate below is a double, so callers must parse it before
	 * doing arithmetic, and it is null until set.
	 */
	private String effectiveinterestrate;
	/**
	 * An int holds whole units only, so a value such as 249.99 has to be rounded or truncated by
	 * the caller before setMonthlyrate can take it.
	 */
	private int monthlyrate;
	private int period;
	private int deposit;
	private int closingrate;
	private int financefeature;
	/**
	 * The gross amount is a double but the net amount further down is an int, so the two are
	 * stored at different precision, and the class never computes one from the other.
	 */
	private double grossloanamount;
	private int graduationfees;
	private int installmentinsurance;
	private int netloanamount;
	private String providerbank;
	private double debitinterestrate;
	private int typeoftargetinterestrate;
	private String termsfinancingproposal;

	public int getStockId() {
		return stockId;
	}

	public void setStockId(int stockId) {
		this.stockId = stockId;
	}

	public String getEffectiveinterestrate() {
		return effectiveinterestrate;
	}

	public void setEffectiveinterestrate(String effectiveinterestrate) {
		this.effectiveinterestrate = effectiveinterestrate;
	}

	public int getMonthlyrate() {
		return monthlyrate;
	}

	public void setMonthlyrate(int monthlyrate) {
		this.monthlyrate = monthlyrate;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getDeposit() {
		return deposit;
	}

	public void setDeposit(int deposit) {
		this.deposit = deposit;
	}

	public int getClosingrate() {
		return closingrate;
	}

	public void setClosingrate(int closingrate) {
		this.closingrate = closingrate;
	}

	public int getFinancefeature() {
		return financefeature;
	}

	public void setFinancefeature(int financefeature) {
		this.financefeature = financefeature;
	}

	public double getGrossloanamount() {
		return grossloanamount;
	}

	public void setGrossloanamount(double grossloanamount) {
		this.grossloanamount = grossloanamount;
	}

	public int getGraduationfees() {
		return graduationfees;
	}

	public void setGraduationfees(int graduationfees) {
		this.graduationfees = graduationfees;
	}

	public int getInstallmentinsurance() {
		return installmentinsurance;
	}

	public void setInstallmentinsurance(int installmentinsurance) {
		this.installmentinsurance = installmentinsurance;
	}

	public int getNetloanamount() {
		return netloanamount;
	}

	public void setNetloanamount(int netloanamount) {
		this.netloanamount = netloanamount;
	}

	public String getProviderbank() {
		return providerbank;
	}

	public void setProviderbank(String providerbank) {
		this.providerbank = providerbank;
	}

	public double getDebitinterestrate() {
		return debitinterestrate;
	}

	public void setDebitinterestrate(double debitinterestrate) {
		this.debitinterestrate = debitinterestrate;
	}

	public int getTypeoftargetinterestrate() {
		return typeoftargetinterestrate;
	}

	public void setTypeoftargetinterestrate(int typeoftargetinterestrate) {
		this.typeoftargetinterestrate = typeoftargetinterestrate;
	}

	public String getTermsfinancingproposal() {
		return termsfinancingproposal;
	}

	public void setTermsfinancingproposal(String termsfinancingproposal) {
		this.termsfinancingproposal = termsfinancingproposal;
	}

}
