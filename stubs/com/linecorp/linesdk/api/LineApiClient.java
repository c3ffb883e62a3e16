// Stand-in for the LINE SDK's LineApiClient (the project calls none of its API).
package com.linecorp.linesdk.api;

public interface LineApiClient {
}
