package com.sylarix.cs.common.model;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * A reply of the API server: {success, messages[], data}.
 */
public class ResponseBean {
    private String success;
    private List<String> messages;
    private JsonElement data;
}
