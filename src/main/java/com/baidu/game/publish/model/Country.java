/*
 * Holds one country entry's id, name, Chinese name, calling code and code as strings set through
 * setters; of these only the name and the calling code can be read back.
 */
package com.baidu.game.publish.model;

/**
 * A country of the phone-number country list.
 */
public class Country {
    private String id;
    private String name;
    private String chinese;
    private String call;
    private String code;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
