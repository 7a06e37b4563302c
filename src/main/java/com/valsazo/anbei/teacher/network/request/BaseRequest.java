/*
 * Gives every request class one toJson method that turns the object's public fields into a JSON
 * string with Gson.
 */
package com.valsazo.anbei.teacher.network.request;

import com.google.gson.Gson;

public class BaseRequest {


    /**
     * Gson reads the runtime class, so subclass fields and their preset defaults are included,
     * while fields still null are dropped under default settings; a fresh Gson is built on each
     * call.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
