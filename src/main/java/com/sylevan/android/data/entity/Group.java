/*
 * Row of the Groups table, mapped with javax.persistence annotations: an id, a name and a
 * selection flag.
 */
package com.sylevan.android.data.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Group of tracked objects; checked marks the group chosen as the map filter.
 */
@Table(name = "Groups")
public class Group {

    @Id
    @Column(name = "id")
    private int id;

    @Column(name = "name")
    private String name;

    /**
     * Stored as a column, so the choice is saved along with the group row.
     */
    @Column(name = "checked")
    private boolean checked;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
