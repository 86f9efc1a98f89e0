/*
 * The caller fills table_code, table_id, token and type through the setters before sending.
 * problem_id has no setter and is assigned through its public field, and it stays 0 if never set.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

/** A message the Q&A screens send over TCP (as JSON): the table, the user's token and the message type. */
public class SendMessageBean implements Serializable {
    public int problem_id;
    public String table_code;
    public String table_id;
    public String token;
    public int type;

    public void setTable_code(String table_code) { this.table_code = table_code; }

    public void setTable_id(String table_id) { this.table_id = table_id; }

    public void setToken(String token) { this.token = token; }

    public void setType(int type) { this.type = type; }
}
