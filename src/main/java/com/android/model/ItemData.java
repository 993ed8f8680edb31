/*
 * Holds one saleable item's figures as a serializable bean. Only the item name has a getter; every
 * other field can be set but not read back through this class. Being Serializable, a list of these
 * can travel in an intent extra, as UserSaleActivity2 reads one.
 */
package com.android.model;

import java.io.Serializable;

/** An item that can be sold, with its prices and taxes. */
public class ItemData implements Serializable {
    /**
     * Integer fields stay 0 until their setter runs, so an unset stock or quantity reads as zero
     * rather than missing.
     */
    private int id, unitcode, groupcode, stock, qtyin, qtyout, openingqty, minQty, joining;
    /**
     * The GST rates and amounts are kept as text exactly as set, so they need parsing before any
     * arithmetic; unset ones stay null.
     */
    private String itemCode, itemname, hsn, CGSTrate, CGSTamt, SGSTrate, SGSTamt, IGSTrate, IGSTamt;
    /**
     * Money and rate fields are doubles, so sums of them carry binary rounding error; unset ones
     * are 0.0.
     */
    private double price, taxRate, MRP, dp, bv, pv, purchasePrice, discount, SPprice, memberPer, tax, taxprice;

    public void setID(int id) {
        this.id = id;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setUnitcode(int unitcode) {
        this.unitcode = unitcode;
    }

    public void setGroupcode(int groupcode) {
        this.groupcode = groupcode;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setQtyin(int qtyin) {
        this.qtyin = qtyin;
    }

    public void setQtyout(int qtyout) {
        this.qtyout = qtyout;
    }

    public void setOpeningqty(int openingqty) {
        this.openingqty = openingqty;
    }

    /**
     * taxRate, tax and taxprice are separate fields, and setting one never changes the others.
     */
    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public void setMRP(double MRP) {
        this.MRP = MRP;
    }

    public void setDp(double dp) {
        this.dp = dp;
    }

    public void setBv(double bv) {
        this.bv = bv;
    }

    public void setPv(double pv) {
        this.pv = pv;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setSPprice(double SPprice) {
        this.SPprice = SPprice;
    }

    public void setMinQty(int minQty) {
        this.minQty = minQty;
    }

    public void setMemberPer(double memberPer) {
        this.memberPer = memberPer;
    }

    public void setJoining(int joining) {
        this.joining = joining;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setHsn(String hsn) {
        this.hsn = hsn;
    }

    public void setTaxprice(double taxprice) {
        this.taxprice = taxprice;
    }

    /**
     * The rate is stored as given; no format or range is checked here.
     */
    public void setCGSTrate(String CGSTrate) {
        this.CGSTrate = CGSTrate;
    }

    public void setCGSTamt(String CGSTamt) {
        this.CGSTamt = CGSTamt;
    }

    public void setSGSTrate(String SGSTrate) {
        this.SGSTrate = SGSTrate;
    }

    public void setSGSTamt(String SGSTamt) {
        this.SGSTamt = SGSTamt;
    }

    public void setIGSTrate(String IGSTrate) {
        this.IGSTrate = IGSTrate;
    }

    public void setIGSTamt(String IGSTamt) {
        this.IGSTamt = IGSTamt;
    }
}
