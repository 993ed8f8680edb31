/*
 * Holds a member's registration as a Serializable bean. That lets it ride in an intent extra and
 * be saved by AppController.setReg as Base64 of its Java serialization. Every field is a string:
 * the member id, panno1, the address-proof number and several image locations.
 */
package com.android.model;

import java.io.Serializable;

/** A member's registration, as the app keeps it. */
public class Registration implements Serializable {
    /**
     * All fields start null; the img_ fields hold URLs of stored images, which the upload test
     * opens with URL.openStream.
     */
    private String memberId, panno1, imageurl, img_address, img_cheq, img_pan, img_profilephoto, addressproofno;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getPanno1() {
        return panno1;
    }

    public void setPanno1(String panno1) {
        this.panno1 = panno1;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getImg_address() {
        return img_address;
    }

    public void setImg_address(String img_address) {
        this.img_address = img_address;
    }

    public String getImg_cheq() {
        return img_cheq;
    }

    public void setImg_cheq(String img_cheq) {
        this.img_cheq = img_cheq;
    }

    public String getImg_pan() {
        return img_pan;
    }

    public void setImg_pan(String img_pan) {
        this.img_pan = img_pan;
    }

    public String getImg_profilephoto() {
        return img_profilephoto;
    }

    public void setImg_profilephoto(String img_profilephoto) {
        this.img_profilephoto = img_profilephoto;
    }

    /**
     * Returns addressproofno under a different name; setAddressproofno and this getter are the
     * pair for that one field.
     */
    public String getAddressPNo() {
        return addressproofno;
    }

    public void setAddressproofno(String addressproofno) {
        this.addressproofno = addressproofno;
    }
}
