/*
 * Plain holder of a card number, a time string and an optional path. DatabaseImpl fills time from
 * tm with a null path for card-open records, and fills time from picdate and path from picpath for
 * upload failures.
 */
package com.evravex.nfc.entity;

public class NfcCartStatic {
    private String  cartNum;
    private String time;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCartNum() {
        return cartNum;
    }

    public void setCartNum(String cartNum) {
        this.cartNum = cartNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public NfcCartStatic(){};

    public NfcCartStatic(String cartNum, String time, String path){
        this.cartNum=cartNum;
        this.time=time;
        this.path=path;
    }
}
