// Stand-in for the LINE SDK's Scope.
package com.linecorp.linesdk;

/** A permission a login asks for. */
public final class Scope {

    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
