// Stand-in for the LINE SDK's LineApiResponseCode.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    /**
     * The real enum also has NETWORK_ERROR, SERVER_ERROR and AUTHENTICATION_AGENT_ERROR.
     */
    SUCCESS, CANCEL, INTERNAL_ERROR
}
