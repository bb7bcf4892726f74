/*
 * Holds a single passwd string behind a getter and setter; it stays null until set.
 */
package com.lanvevio.ientitybase.entity.live;

public class LiveEMPsdEntity {
    String passwd;

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
