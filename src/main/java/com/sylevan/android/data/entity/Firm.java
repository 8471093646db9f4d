/*
 * Row of the Firms table, mapped with javax.persistence annotations. firmID is the key and name is
 * the label.
 */
package com.sylevan.android.data.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Firm of the firms list: the firms under the dealer's firm.
 */
@Table(name = "Firms")
public class Firm {

    @Id
    @Column(name = "firmID")
    private int firmID;

    @Column(name = "name")
    private String name;

    public int getFirmID() {
        return firmID;
    }

    public void setFirmID(int firmID) {
        this.firmID = firmID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
