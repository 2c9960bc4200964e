// Stand-in for the Algolia Android client's AlgoliaException: the error a failed search reports.
package com.algolia.search.saas;

public class AlgoliaException extends Exception {
    public AlgoliaException(String message, Throwable cause) {
        super(message, cause);
    }
}
