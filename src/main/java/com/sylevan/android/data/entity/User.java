/*
 * Row of the Users table, mapped with javax.persistence annotations: name, title and login, the
 * firm the user belongs to, and two role flags.
 */
package com.sylevan.android.data.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One user of a firm under the dealer's firm.
 */
@Table(name = "Users")
public class User {

    /**
     * Set from the data, not generated, so the id must be set before saving.
     */
    @Id
    @Column(name = "id")
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "title")
    private String title;

    @Column(name = "login")
    private String login;

    /**
     * Same name and type as Firm.firmID and LoginInfo.firmID.
     */
    @Column(name = "firmID")
    private int firmID;

    /**
     * manager and writer are separate flags; nothing in this class ties one to the other.
     */
    @Column(name = "manager")
    private boolean manager;

    @Column(name = "writer")
    private boolean writer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public int getFirmID() {
        return firmID;
    }

    public void setFirmID(int firmID) {
        this.firmID = firmID;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public boolean isWriter() {
        return writer;
    }

    public void setWriter(boolean writer) {
        this.writer = writer;
    }
}
