/*
 * Row of the LoginInfo table holding what was returned for the current user. It carries the ids,
 * the login, name and title, and the debtor and dealer flags that LoginActivity uses to pick the
 * next screen.
 */
package com.sylevan.android.data.entity;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The single stored login. The display fields hold the identity shown in the drawer.
 */
@Table(name = "LoginInfo")
public class LoginInfo {

    /**
     * Generated key. It is userID, not this id, that shows whether the login is real.
     */
    @Id
    @GeneratedValue
    @Column(name = "id")
    private int id;

    /**
     * Zero means no user: LoginActivity treats a LoginInfo whose userID is 0 as a refused login.
     */
    @Column(name = "userID")
    private int userID;

    @Column(name = "firmID")
    private int firmID;

    /**
     * login, title and name each have a matching display field further down; this class keeps the
     * two sets apart.
     */
    @Column(name = "login")
    private String login;

    @Column(name = "title")
    private String title;

    @Column(name = "name")
    private String name;

    /**
     * The column name is given literally, so renaming the field does not change the stored column.
     */
    @Column(name = "deptor")
    private boolean deptor;

    /**
     * When true, LoginActivity opens the firm list instead of the master screen, but only after
     * the refused and debtor checks have passed.
     */
    @Column(name = "dealer")
    private boolean dealer;

    /**
     * The display fields are stored beside name, title and login, and nothing in this class ties
     * them to those values.
     */
    @Column(name = "displayName")
    private String displayName;

    @Column(name = "displayTitle")
    private String displayTitle;

    @Column(name = "displayLogin")
    private String displayLogin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getFirmID() {
        return firmID;
    }

    public void setFirmID(int firmID) {
        this.firmID = firmID;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDeptor() {
        return deptor;
    }

    public void setDeptor(boolean deptor) {
        this.deptor = deptor;
    }

    public boolean isDealer() {
        return dealer;
    }

    public void setDealer(boolean dealer) {
        this.dealer = dealer;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public String getDisplayLogin() {
        return displayLogin;
    }

    public void setDisplayLogin(String displayLogin) {
        this.displayLogin = displayLogin;
    }
}
