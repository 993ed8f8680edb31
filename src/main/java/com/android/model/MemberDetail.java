/*
 * Carries the buyer of a sale between screens as one serializable object. It holds the member and
 * introducer ids and names, the address, the transaction id, the wallet balance, the chosen
 * franchise row and the sale date. UserSaleActivity2 reads the name, the franchise's paydate and
 * current_date, so those must be set before the object is passed on.
 */
package com.android.model;

import java.io.Serializable;

/** The member a sale is for, with the franchise and date chosen for it. */
public class MemberDetail implements Serializable {
    /**
     * Wallet balance and date are plain strings, kept as set; nothing here parses or checks them.
     */
    private String memberid, membername, introid, introname, address, transactionId, walletbalance, current_date;
    /**
     * msrno has a setter but no getter, so this class never hands it back.
     */
    private int msrno;
    /**
     * A ClosingModel, itself Serializable, so it travels with this object; if it is left null,
     * UserSaleActivity2's getPaydate call on it throws.
     */
    private ClosingModel selectedFranchise;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public void setMsrno(int msrno) {
        this.msrno = msrno;
    }

    public String getIntroid() {
        return introid;
    }

    public void setIntroid(String introid) {
        this.introid = introid;
    }

    public String getIntroname() {
        return introname;
    }

    public void setIntroname(String introname) {
        this.introname = introname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getWalletbalance() {
        return walletbalance;
    }

    public void setWalletbalance(String walletbalance) {
        this.walletbalance = walletbalance;
    }

    public ClosingModel getSelectedFranchise() {
        return selectedFranchise;
    }

    public void setSelectedFranchise(ClosingModel selectedFranchise) {
        this.selectedFranchise = selectedFranchise;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }
}
