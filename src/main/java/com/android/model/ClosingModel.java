package com.android.model;

import java.io.Serializable;

/** A row of a spinner: a code, a name (paydate) and a state. */
public class ClosingModel implements Serializable {
    private String closingSno, paydate, state;

    public void setClosingSno(String closingSno) {
        this.closingSno = closingSno;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
